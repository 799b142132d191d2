/*
 * Carries one request's status code, body length and open streams, or the exception that stopped
 * it.
 */
package com.quarevex.sdklib.http;

import java.io.InputStream;

public class HttpResponse {
    public int code;
    public long contentLength;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
