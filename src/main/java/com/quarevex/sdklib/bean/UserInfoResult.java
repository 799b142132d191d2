/*
 * Holds a user-info response: status, error and error_description, plus a nested UserInfo data
 * object. The two toString methods nest, so logging the outer object prints the user fields too.
 * Setters store values as given, and unset fields stay null or 0.
 */
package com.quarevex.sdklib.bean;

/**
 * 获取用户信息
 */

public class UserInfoResult {

    /**
     * Null until setData is called. toString then prints data=null rather than failing.
     */
    private UserInfo data;
    private String error;
    private String error_description;
    private int status;

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public UserInfo getData() {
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
     * Non-static inner class, so each UserInfo is tied to an enclosing UserInfoResult. Code
     * outside the outer class must create it as outer.new UserInfo().
     */
    public class UserInfo {

        private String username;
        private String mobile;
        /**
         * The only int field here. The rest are Strings, including coin, which is a String here
         * but an int in ResponsePtBean's CoinBean.
         */
        private int is_real_name;
        private String bindstate;
        private String nickname;
        private String coin;
        private String reg_at;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setIs_real_name(int is_real_name) {
            this.is_real_name = is_real_name;
        }

        public void setBindstate(String bindstate) {
            this.bindstate = bindstate;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setReg_at(String reg_at) {
            this.reg_at = reg_at;
        }

        public String getBindstate() {
            return bindstate;
        }

        public String getCoin() {
            return coin;
        }

        public int getIs_real_name() {
            return is_real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReg_at() {
            return reg_at;
        }

        public String getUsername() {
            return username;
        }

        @Override
        public String toString() {
            // Null fields print as null inside quotes, and the int is_real_name is also wrapped in
            // quotes, so the output only looks like JSON.
            return "UserInfo{" +
                    "username='" + username + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", is_real_name='" + is_real_name + '\'' +
                    ", bindstate='" + bindstate + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", coin='" + coin + '\'' +
                    ", reg_at='" + reg_at + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The label is QuickResultBean, not the class name, so logs show that prefix. data is
        // expanded through UserInfo.toString.
        return "QuickResultBean{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", status=" + status +
                '}';
    }
}
