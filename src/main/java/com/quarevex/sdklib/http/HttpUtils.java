/*
 * Static entry points. Each call creates and starts one HttpTask on a new thread. The header-less
 * variants pass null headers, and results reach the handler on the main thread.
 */
package com.quarevex.sdklib.http;

import java.util.Map;

public class HttpUtils {

    public static void get(String url, Map<String, String> params, ResponseHandler handler) {
        getWithHeaders(url, params, null, handler);
    }

    public static void getWithHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseHandler handler) {
        new HttpTask("GET", url, params, headers, handler).start();
    }

    public static void post(String url, Map<String, String> params, ResponseHandler handler) {
        postWithHeaders(url, params, null, handler);
    }

    /**
     * Fire and forget: no handle is returned, so a started request cannot be cancelled through
     * this class.
     */
    public static void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseHandler handler) {
        new HttpTask("POST", url, params, headers, handler).start();
    }
}
