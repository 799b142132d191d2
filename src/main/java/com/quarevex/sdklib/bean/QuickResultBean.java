/*
 * Wraps a reply with status, error strings and a nested QuickResult. The nested record holds
 * account ids, the user name, a password, a session token, timestamps, a bindsate value and an
 * old_user flag. Setters store values as passed and getters return them unchanged. Both classes
 * override toString, and the outer text embeds the inner one.
 */
package com.quarevex.sdklib.bean;

public class QuickResultBean {

    private QuickResult data;
    private String error;
    private String error_description;
    private int status;

    public void setData(QuickResult data) {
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

    public QuickResult getData() {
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
     * Concatenation calls QuickResult.toString, so the outer text contains every inner field; a
     * null data prints as data=null.
     */
    @Override
    public String toString() {
        return "QuickResultBean{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Non-static inner class, created through an enclosing bean as outer.new QuickResult().
     */
    public class QuickResult{

        /**
         * bindsate is a String here and reads null until set, while the int field of the same name
         * in PhoneRegister reads 0.
         */
        private String bindsate;
        private String client_id;
        private String created_at;
        /**
         * old_user is the only int field in this record and reads 0 until set.
         */
        private int old_user;
        private String open_id;
        /**
         * password is kept as given in a plain String field, and getPassword returns it unchanged.
         */
        private String password;
        private String session_token;
        private String updated_at;
        private String username;

        public void setOld_user(int old_user) {
            this.old_user = old_user;
        }

        public void setBindsate(String bindsate) {
            this.bindsate = bindsate;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSession_token(String session_token) {
            this.session_token = session_token;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getBindsate() {
            return bindsate;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getOld_user() {
            return old_user;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getPassword() {
            return password;
        }

        public String getSession_token() {
            return session_token;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Lists the fields in declaration order except old_user, which comes last and unquoted.
         * The String fields are quoted, so a fresh instance prints QuickResult{bindsate='null',
         * ..., old_user=0}. The output includes the full password and session_token values.
         */
        @Override
        public String toString() {
            return "QuickResult{" +
                    "bindsate='" + bindsate + '\'' +
                    ", client_id='" + client_id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", open_id='" + open_id + '\'' +
                    ", password='" + password + '\'' +
                    ", session_token='" + session_token + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", username='" + username + '\'' +
                    ", old_user=" + old_user +
                    '}';
        }
    }
}
