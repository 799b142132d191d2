/*
 * Payment result callback; sdkPay calls ErrorMsg when not yet initialized.
 */
package com.quarevex.sdklib.helper;

public interface PayListener {

    void Success(String msg);

    void Cancel();

    void ErrorMsg(String msg);
}
