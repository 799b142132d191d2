/*
 * Receives a request's outcome: success code and body, or error code and message.
 */
package com.quarevex.sdklib.http;

public interface RequestCallback {
    void onSuccess(int code, String response);
    void onError(int code, String message);
}
