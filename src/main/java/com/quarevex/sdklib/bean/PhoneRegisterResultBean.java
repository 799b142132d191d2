/*
 * Wraps a phone registration reply: status, error strings and a nested PhoneRegister. The nested
 * record holds account ids, the user name, a session token, timestamps and two int flags.
 * Everything is stored as given and read back by the getters. Neither class defines toString, so
 * printing one gives Object's default class name and hash code.
 */
package com.quarevex.sdklib.bean;

public class PhoneRegisterResultBean {

    private PhoneRegister data;
    private String error;
    private String error_description;
    private int status;

    public void setData(PhoneRegister data) {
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

    public PhoneRegister getData() {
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
     * Non-static inner class: build it through an enclosing bean as outer.new PhoneRegister().
     */
    public class PhoneRegister{

        /**
         * bindsate and old_user are ints that default to 0. bindsate keeps this exact spelling in
         * getBindsate and setBindsate.
         */
        private int bindsate;
        /**
         * client_id is a String here, while BindPhone in BindPhoneBean holds client_id as an int.
         */
        private String client_id;
        private String created_at;
        private int old_user;
        private String open_id;
        /**
         * session_token is held as an opaque String and returned unchanged.
         */
        private String session_token;
        private String updated_at;
        private String username;

        public void setOld_user(int old_user) {
            this.old_user = old_user;
        }

        public void setBindsate(int bindsate) {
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

        public void setSession_token(String session_token) {
            this.session_token = session_token;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getBindsate() {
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

        public String getSession_token() {
            return session_token;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUsername() {
            return username;
        }
    }

}
