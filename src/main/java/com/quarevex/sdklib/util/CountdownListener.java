/*
 * Callback that SmsCountdown invokes once its countdown reaches zero.
 */
package com.quarevex.sdklib.util;

public interface CountdownListener {
    void onFinish();
}
