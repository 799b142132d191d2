/*
 * Generic response shape. data is typed Object so that any payload shape can be parsed into it,
 * and callers convert it themselves. The error field has no getter.
 */
package com.quarevex.sdklib.bean;

/**
 * 通用返回: status, error, error_description, data 可为任意内容
 */
public class CommonResultBean {

    private int status;
    private String error;
    private String error_description;
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getError_description() {
        return error_description;
    }

    public Object getData() {
        return data;
    }
}
