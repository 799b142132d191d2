/*
 * Runs one blocking HTTP exchange on the calling thread and packs the outcome into an
 * HttpResponse. get and post both open the connection through openConnection, set headers, then
 * call connect. After that, readResponse captures the code, length and streams. On any exception,
 * errorResponse disconnects and returns a response holding only the exception, with code left at
 * 0. Neither method throws. On success the connection is left open, so the caller can read the
 * streams.
 */
package com.quarevex.sdklib.http;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Package-private. HttpTask creates a new instance for each request on its worker thread.
 */
class HttpConnector {
    private static final String BOUNDARY = UUID.randomUUID().toString();

    HttpResponse get(String url, Map<String, String> headers) {

        HttpURLConnection con = null;

        try {

            // The connect timeout is 10 s and the read timeout is 15 s, both set in openConnection.
            con = openConnection(url, "GET");

            con.setDoInput(true);
            // Headers must be set before connect(). HttpURLConnection throws IllegalStateException
            // if request properties change after connecting.
            if (headers != null) applyHeaders(con, headers);
            con.connect();

            // The connection is not disconnected here, because ResponseHandler still reads the
            // returned streams.
            return readResponse(con);

        } catch (Exception e) {

            return errorResponse(con, e);

        }

    }

    /**
     * Blocking POST. The result has code 0 and a stored exception if connecting, writing or
     * reading fails.
     */
    HttpResponse post(String url, String body, String contentType, Map<String, String> headers) {

        HttpURLConnection con = null;

        try {

            con = openConnection(url, "POST");

            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            // The header is sent only when a type is given. The form-params path in HttpTask
            // passes null, so no Content-Type is set there.
            if (!TextUtils.isEmpty(contentType)) {
                con.setRequestProperty("Content-Type", contentType);
            }
            // Applied after Content-Type, so a Content-Type entry in headers replaces the value
            // set just above.
            if (headers != null) applyHeaders(con, headers);

            con.connect();

            // Write the request body to the output stream
            if (!TextUtils.isEmpty(body)) {
                // The body is encoded as UTF-8. Closing the writer closes the request stream, and
                // the request must be complete before readResponse asks for the status code.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }

            return readResponse(con);

        } catch (Exception e) {

            return errorResponse(con, e);

        }

    }

    private HttpURLConnection openConnection(String urlStr, String method) throws IOException {

        HttpURLConnection connection = null;

        URL url = new URL(urlStr);

        connection = (HttpURLConnection) url.openConnection();
        // Connect and read timeouts throw SocketTimeoutException. get and post catch it, so it
        // reaches the caller as HttpResponse.exception.
        connection.setConnectTimeout(10 * 1000);    // Set time out value in milliseconds
        connection.setReadTimeout(15 * 1000);
        connection.setRequestMethod(method);
        return connection;

    }

    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {

        if (headers == null) return;

        // The key set is walked in the map's own order. setRequestProperty replaces earlier
        // values, so each key is sent once.
        for (String key : headers.keySet()) connection.setRequestProperty(key, headers.get(key));

    }

    /**
     * For status 400 and up, HttpURLConnection.getInputStream throws, so only the error stream
     * is read: the caller gets the real status and the error body.
     */
    private HttpResponse readResponse(HttpURLConnection con) throws IOException {

        HttpResponse response = new HttpResponse();

        // getResponseCode blocks until the status line arrives. It gives -1 if the reply is not
        // valid HTTP.
        response.code = con.getResponseCode();
        // -1 when the server sends no Content-Length.
        response.contentLength = con.getContentLength();
        if (response.code < HttpURLConnection.HTTP_BAD_REQUEST) response.inputStream = con.getInputStream();
        // Null when there is no error body, for example on a 200.
        response.errorStream = con.getErrorStream();

        return response;

    }

    /**
     * code stays 0, so HttpTask's check for 200 fails and deliverError reports the exception
     * message.
     */
    private HttpResponse errorResponse(HttpURLConnection con, Exception e) {

        if (con != null) {
            con.disconnect();
        }

        e.printStackTrace();

        HttpResponse errorResp = new HttpResponse();
        errorResp.exception = e;

        return errorResp;

    }

}
