/*
 * Holds a recharge response as plain objects: a top-level status, error and error_description,
 * plus a data object that nests order, coin and account objects. Each class is only fields with
 * one setter and one getter per field. Nothing is validated or converted. Unset fields keep Java
 * defaults: 0 for int and null for objects and strings.
 */
package com.quarevex.sdklib.bean;

/**
 * 充值
 */
public class ResponsePtBean {

    /**
     * Null until setData is called, so callers must null-check getData before reading order, coin
     * or account.
     */
    private DataBean data;
    /**
     * Plain int with default 0, so a bean whose status was never set reads as 0, not as an error
     * code.
     */
    private int status;
    private String error;
    private String error_description;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public DataBean getData() {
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
     * Static nested class, so it can be created without a ResponsePtBean instance. Its three
     * object fields are null until their setters run.
     */
    public static class DataBean {

        private OrderBean order;
        private int amount;
        private int circle_id;
        /**
         * Not an int count: a CoinBean object that carries its own int coin plus app_name.
         */
        private CoinBean coin;
        /**
         * Kept as raw text. No date parsing happens here, so any format check is up to the reader.
         */
        private String enddate;
        /**
         * Int flag with no boolean conversion, so callers compare it with explicit numbers and an
         * unset value reads 0.
         */
        private int isFirst;
        private String open_id;
        private AccountBean account;

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCircle_id(int circle_id) {
            this.circle_id = circle_id;
        }

        public void setCoin(CoinBean coin) {
            this.coin = coin;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public OrderBean getOrder() {
            return order;
        }

        public int getAmount() {
            return amount;
        }

        public int getCircle_id() {
            return circle_id;
        }

        public CoinBean getCoin() {
            return coin;
        }

        public String getEnddate() {
            return enddate;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public String getOpen_id() {
            return open_id;
        }

        public AccountBean getAccount() {
            return account;
        }

        /**
         * The field, setter and getter all use the spelling platfrom, so any code that refers to
         * it must match that spelling exactly.
         */
        public static class OrderBean {

            private int app_id;
            private String order_id;
            private int platfrom;
            private String product_name;
            /**
             * The price is a String, not a number. Any arithmetic needs the caller to parse it and
             * handle bad text.
             */
            private String real_price;

            public void setApp_id(int app_id) {
                this.app_id = app_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public void setPlatfrom(int platfrom) {
                this.platfrom = platfrom;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public void setReal_price(String real_price) {
                this.real_price = real_price;
            }

            public int getApp_id() {
                return app_id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public int getPlatfrom() {
                return platfrom;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getReal_price() {
                return real_price;
            }
        }

        public static class CoinBean {

            /**
             * Same name as DataBean.coin but an int inside this object, so
             * data.getCoin().getCoin() reaches the number.
             */
            private int coin;
            private String app_name;

            public void setCoin(int coin) {
                this.coin = coin;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public int getCoin() {
                return coin;
            }

            public String getApp_name() {
                return app_name;
            }
        }

        /**
         * The three values are ints. The is_ names are flags, yet they are not booleans, so
         * callers test them against numbers.
         */
        public static class AccountBean {

            private int account_balance;
            private int is_free_pwd;
            private int is_pwd;

            public void setAccount_balance(int account_balance) {
                this.account_balance = account_balance;
            }

            public void setIs_free_pwd(int is_free_pwd) {
                this.is_free_pwd = is_free_pwd;
            }

            public void setIs_pwd(int is_pwd) {
                this.is_pwd = is_pwd;
            }

            public int getAccount_balance() {
                return account_balance;
            }

            public int getIs_free_pwd() {
                return is_free_pwd;
            }

            public int getIs_pwd() {
                return is_pwd;
            }
        }
    }
}
