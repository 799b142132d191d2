/*
 * Wraps a payment reply: status, error strings and a nested PayRusult. The nested record holds the
 * amount, the caller's order id, a separate order_id, the open id, the product name and a url.
 * Accessors pass values through unchanged. Both classes override toString, so the outer text
 * embeds the inner one.
 */
package com.quarevex.sdklib.bean;

public class PayRusultBean {

    private PayRusult data;
    private String error;
    private String error_description;
    private int status;

    public void setData(PayRusult data) {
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

    public PayRusult getData() {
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
     * data is joined through its own toString, and a null data prints as data=null.
     */
    @Override
    public String toString() {
        return "PayRusultBean{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Non-static inner class, created as outer.new PayRusult().
     */
    public class PayRusult{

        /**
         * Unlike the float amount in MVPPayBean, amount here is a String, so it keeps whatever
         * text it was given; for example "6.00" stays "6.00" with no rounding. Turning it into a
         * number is left to the caller.
         */
        private String amount;
        /**
         * cp_order_id and order_id are separate fields, and nothing here links one to the other or
         * checks them.
         */
        private String cp_order_id;
        private String open_id;
        private String order_id;
        private String product_name;
        private String url;

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCp_order_id(String cp_order_id) {
            this.cp_order_id = cp_order_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAmount() {
            return amount;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Prints all six fields in declaration order, each quoted; unset fields show as 'null'.
         */
        @Override
        public String toString() {
            return "PayRusult{" +
                    "amount='" + amount + '\'' +
                    ", cp_order_id='" + cp_order_id + '\'' +
                    ", open_id='" + open_id + '\'' +
                    ", order_id='" + order_id + '\'' +
                    ", product_name='" + product_name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
