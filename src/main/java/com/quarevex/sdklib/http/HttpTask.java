/*
 * Turns one GET or POST into a worker thread. The constructor chooses startGet or startPost, which
 * only create the thread, and start() launches it. On the thread, HttpConnector makes the blocking
 * call. A 200 is sent to handler.deliverSuccess, and anything else, including code 0 from an
 * exception, goes to deliverError. GET params are encoded into the URL, and POST params into a
 * form body.
 */
package com.quarevex.sdklib.http;

import android.text.TextUtils;

import com.quarevex.sdklib.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

class HttpTask {

    private Thread thread;

    /**
     * A method other than "GET" or "POST" leaves thread null. start() then does nothing and the
     * handler is never called. A null method throws NullPointerException in the switch.
     */
    HttpTask(String method, final String url, Map<String, String> params, final Map<String, String> headers, final ResponseHandler handler) {

        switch (method) {
            case "GET":
                startGet(url, params, headers, handler);
                break;

            case "POST":
                // The body argument is null, so the POST content always comes from params.
                startPost(url, params, null, headers, handler);
                break;
        }

    }

    private void startGet(final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseHandler handler) {

        // The thread is only created here. Nothing runs until start().
        thread = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpConnector connector = new HttpConnector();
                HttpResponse response = connector.get(buildUrl(url, params), headers);

                // Only exactly 200 is success. For 201 or 204, deliverError gets a response whose
                // inputStream is set, because readResponse opens it for codes below 400.
                if (response.code == HttpURLConnection.HTTP_OK) handler.deliverSuccess(response);
                else handler.deliverError(response);

            }

        });

    }

    private void startPost(final String url, final Map<String, String> params, final String body, final Map<String, String> headers, final ResponseHandler handler) {

        thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Built on the worker thread, so encoding cost stays off the caller's thread.
                final String content = buildBody(params, body);
                String con = contentType(params, body);
                HttpConnector connector = new HttpConnector();

                HttpResponse response = connector.post(url, content, con, headers);
                LogUtil.log("log","response----->"+response.code);
                if (response.code == HttpURLConnection.HTTP_OK) handler.deliverSuccess(response);

                else handler.deliverError(response);

            }
        });

    }

    /**
     * Build the Get Url
     */
    private String buildUrl(String url, Map<String, String> params) {

        // Keys and values are URL-encoded as UTF-8, in the map's iteration order. {a:"1",
        // b:"x y"} gives url?a=1&b=x+y. An empty map gives back url, because the cut removes the "?".
        if (params == null) return url;

        url = url + "?";

        try {
            // String.valueOf turns a null value into the text "null" rather than skipping the key.
            for (String key : params.keySet()) url = url + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&";
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException(uee);
        }

        // Drops the trailing "&", or the lone "?" when the map was empty.
        return url.substring(0, url.length() - 1);

    }

    /**
     * Build the HTTP Body
     */
    private String buildBody(Map<String, String> params, String json) {

        // A non-null params map wins even when empty. It gives an empty body, which
        // HttpConnector.post then does not write.
        if (params != null) {
            return encodeParams(params);

        } else if (!TextUtils.isEmpty(json)) {
            return json;

        } else return null;

    }

    private String encodeParams(Map<String, String> params) {

        StringBuilder encodedParams = new StringBuilder();
        String paramsEncoding = "UTF-8";

        try {

            boolean firstParam = true;

            // "&" is added before every entry after the first, even when that entry is skipped. In
            // order {a:"", b:"2"}, a adds nothing, then b adds "&b=2", so the body is "&b=2".
            for (Map.Entry<String,String> entry : params.entrySet()) {

                if (firstParam) firstParam = false;
                else encodedParams.append("&");

                boolean hasKey = entry.getKey() != null & !TextUtils.isEmpty(entry.getKey());
                boolean hasValue = entry.getValue() != null;

                // Entries with a null or empty key or value are left out entirely.
                if (hasKey & hasValue & !TextUtils.isEmpty(entry.getValue())) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append("=");
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                }

            }

            return encodedParams.toString();

        } catch (UnsupportedEncodingException uee) {
            // A null body makes HttpConnector.post send the request without writing content.
            return null;
        }

    }

    /**
     * Get the Content Type of the "Post"
     */
    private String contentType(Map<String, String> params, String json) {

        // Form params return null, so no Content-Type header is set. The JSON type applies only
        // when params is null and json is non-empty.
        if (params != null) return null;
        else if (!TextUtils.isEmpty(json)) return "application/json;charset=utf-8";
        else return null;

    }

    void start() {
        // Calling start twice throws IllegalThreadStateException from Thread.start. Each task is
        // meant for a single run.
        if (thread != null) thread.start();
    }

}
