/*
 * Holds a reply envelope with a status code, an error string, an error description and one nested
 * BindPhone record. That record carries the bound mobile number and the account identifiers. Each
 * field is a plain private value that its setter writes and its getter returns unchanged. Nothing
 * is validated, converted or derived.
 */
package com.quarevex.sdklib.bean;

public class BindPhoneBean {

    private BindPhone data;
    private String error;
    private String error_description;
    /**
     * A status that was never set reads 0, the int default, so an unset status looks the same as
     * one set to 0.
     */
    private int status;

    public void setData(BindPhone data) {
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

    public BindPhone getData() {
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
     * BindPhone is a non-static inner class, so creating one needs an enclosing BindPhoneBean,
     * written as bean.new BindPhone().
     */
    public class BindPhone{

        /**
         * bindstate and client_id are ints and read 0 until set; the String fields below read null
         * until set.
         */
        private int bindstate;
        private int client_id;
        /**
         * created_at and updated_at are kept as raw text, with no parsing or format check.
         */
        private String created_at;
        private String mobile;
        private String open_id;
        private String updated_at;
        private String username;

        public void setBindstate(int bindstate) {
            this.bindstate = bindstate;
        }

        public void setClient_id(int client_id) {
            this.client_id = client_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getBindstate() {
            return bindstate;
        }

        public int getClient_id() {
            return client_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUsername() {
            return username;
        }
    }

}
