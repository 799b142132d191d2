/*
 * Holds the response to placing an order; its data list carries the Alipay order string as the
 * first entry.
 */
package com.quarevex.sdklib.bean;

import java.util.List;

/**
 * 下单结果, data 第一项为支付宝的订单串
 */
public class AlipayBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
