/*
 * Response of the app-check call, nested as data.ismoni to follow the response's shape. The int
 * field stays 0 until it is assigned.
 */
package com.quarevex.sdklib.bean;

/**
 * 应用校验结果, data.ismoni 为 1 时允许模拟器
 */
public class IsMoniBean {

    private MoniData data;

    public MoniData getData() {
        return data;
    }

    public static class MoniData {
        private int ismoni;

        public int getIsmoni() {
            return ismoni;
        }
    }
}
