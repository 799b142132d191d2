/*
 * Wraps a notice reply: status, error strings and a nested NotiveResult. The nested record holds
 * display, is_show and is_real_name flags, a url, a client id and a buoy_status string. All values
 * pass through setters and getters unchanged.
 */
package com.quarevex.sdklib.bean;

public class NoticeResultBean {

    private NotiveResult data;
    private String error;
    private String error_description;
    private int status;

    public void setData(NotiveResult data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NotiveResult getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Non-static inner class, so a new one is made through an enclosing bean as bean.new
     * NotiveResult().
     */
    public class NotiveResult{

        /**
         * buoy_status is text, while display, is_real_name and is_show are ints that default to 0,
         * so an unset int flag looks the same as one set to 0.
         */
        private String buoy_status;
        private String client_id;
        private int display;
        private int is_real_name;
        private int is_show;
        private String url;

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public void setBuoy_status(String buoy_status) {
            this.buoy_status = buoy_status;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public void setIs_real_name(int is_real_name) {
            this.is_real_name = is_real_name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBuoy_status() {
            return buoy_status;
        }

        public String getClient_id() {
            return client_id;
        }

        public int getDisplay() {
            return display;
        }

        public int getIs_real_name() {
            return is_real_name;
        }

        public int getIs_show() {
            return is_show;
        }

        public String getUrl() {
            return url;
        }
    }
}
