/*
 * Gathers the details of one purchase: amount, product id and name, the caller's order id, a
 * notify URL, extra data, server and role details, and a sign string. Each field has a plain
 * setter and getter. Nothing here computes sign or checks it against the other fields, so whatever
 * the caller sets comes back unchanged.
 */
package com.quarevex.sdklib.bean;

public class MVPPayBean {
    /**
     * amount is a float with about seven significant digits. For example, 123456.78f is stored as
     * 123456.78125 and 0.1f as 0.100000001490116. A fresh instance reports 0.0.
     */
    private float amount;
    private String cp_extend;
    private String cp_notify_url;
    private String cp_order_id;
    private String cp_role_id;
    private String cp_role_name;
    private String cp_server_id;
    private String cp_server_name;
    private String product_id;
    private String product_name;
    /**
     * sign is an opaque String, held exactly as given.
     */
    private String sign;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCp_notify_url(String cp_notify_url) {
        this.cp_notify_url = cp_notify_url;
    }

    public void setCp_extend(String cp_extend) {
        this.cp_extend = cp_extend;
    }

    public void setCp_server_id(String cp_server_id) {
        this.cp_server_id = cp_server_id;
    }

    public void setCp_server_name(String cp_server_name) {
        this.cp_server_name = cp_server_name;
    }

    public void setCp_role_id(String cp_role_id) {
        this.cp_role_id = cp_role_id;
    }

    public void setCp_role_name(String cp_role_name) {
        this.cp_role_name = cp_role_name;
    }

    public float getAmount() {
        return amount;
    }

    public String getCp_extend() {
        return cp_extend;
    }

    public String getCp_notify_url() {
        return cp_notify_url;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getCp_role_id() {
        return cp_role_id;
    }

    public String getCp_role_name() {
        return cp_role_name;
    }

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getCp_server_name() {
        return cp_server_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getSign() {
        return sign;
    }
}
