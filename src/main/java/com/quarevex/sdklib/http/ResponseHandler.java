/*
 * Bridges HttpTask's worker thread and the main thread. deliverSuccess parses the response on the
 * worker thread and posts onSuccess. deliverError reads whichever stream or exception message is
 * present and posts onFailure with the HTTP code. Subclasses supply parseResponse.
 * StringResponseHandler returns the body as text.
 */
package com.quarevex.sdklib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ResponseHandler<T> {
    /**
     * One shared Handler bound to the main looper, so every onSuccess and onFailure runs on the
     * main thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public abstract T parseResponse(HttpResponse response);

    public abstract void onSuccess(T data);

    public abstract void onFailure(int statusCode, String errorMessage);

    void deliverSuccess(final HttpResponse response) {
        // Parsing runs on the calling worker thread, before posting, so the stream is read off the
        // main thread.
        final T result = parseResponse(response);

        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    void deliverError(final HttpResponse response) {

        String error = "";
        // inputStream is set only for codes below 400, such as 201. The errorStream is used for
        // codes of 400 and up, and the exception message is used when nothing was received. That
        // message can itself be null.
        if (response.inputStream != null) error = readStream(response.inputStream);
        else if (response.errorStream != null) error = readStream(response.errorStream);
        else if (response.exception != null) error = response.exception.getMessage();

        final String message = error;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // response.code is 0 when the request threw before getting a status.
                onFailure(response.code, message);
            }
        });
    }

    /**
     * Returns null on any read failure, including a null stream. Each line gets "\n" appended, so
     * "ok" comes back as "ok\n" and CRLF becomes LF.
     */
    private static String readStream(InputStream is) {
        try (InputStream closing = is) {
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line + '\n');
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static abstract class StringResponseHandler extends ResponseHandler<String> {

        @Override
        public String parseResponse(HttpResponse response) {
            return readBody(response);
        }

        public String readBody(HttpResponse response) {

            String result = null;

            try {
                // readStream catches its own failures, so result is null when inputStream is
                // missing or unreadable, and that null is passed on to onSuccess.
                result = readStream(response.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }

            return result;

        }
    }
}
