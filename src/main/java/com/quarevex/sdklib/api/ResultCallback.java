/*
 * Receives one of three outcomes, success, failure or cancel, each with a message.
 */
package com.quarevex.sdklib.api;

public interface ResultCallback {
    void onSuccess(String message);

    void onFailure(String message);

    void onCancel(String message);
}
