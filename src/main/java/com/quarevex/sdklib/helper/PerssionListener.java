/*
 * Callback that reports one message, either through Success or ErrorMsg.
 */
package com.quarevex.sdklib.helper;

public interface PerssionListener {
    void Success(String msg);

    void ErrorMsg(String msg);
}
