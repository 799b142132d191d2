/*
 * Callback for a payment that is cancelled or succeeds with a message.
 */
package com.quarevex.sdklib.pay;

public interface PayCallback {
    void onCancel();

    void onSuccess(String message);
}
