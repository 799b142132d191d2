/*
 * Wraps a login reply in which status, error and error_description sit beside a nested
 * LoginResult. That nested record carries the session token, open id, user name, a bindstate value
 * and new-user and old-user flags. Setters store values as passed and getters return them
 * unchanged.
 */
package com.quarevex.sdklib.bean;

public class MVPLoginResultBean {

    private LoginResult data;
    private String error;
    private String error_description;
    private int status;

    public void setData(LoginResult data) {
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

    public LoginResult getData() {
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
     * Non-static inner class, created through an enclosing bean as bean.new LoginResult(). The int
     * fields bindstate and old_user default to 0, while the String is_new defaults to null, so the
     * two kinds of flag need different unset checks.
     */
    public class LoginResult{

        private int bindstate;
        /**
         * is_new is text while old_user is an int, so comparing the two needs a conversion chosen
         * by the caller.
         */
        private String is_new;
        private int old_user;
        private String open_id;
        private String session_token;
        private String user_name;

        public void setOld_user(int old_user) {
            this.old_user = old_user;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setBindstate(int bindstate) {
            this.bindstate = bindstate;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setSession_token(String session_token) {
            this.session_token = session_token;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getBindstate() {
            return bindstate;
        }

        public String getIs_new() {
            return is_new;
        }

        public int getOld_user() {
            return old_user;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getSession_token() {
            return session_token;
        }

        public String getUser_name() {
            return user_name;
        }
    }

}
