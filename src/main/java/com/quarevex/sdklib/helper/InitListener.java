/*
 * Init result callback carrying a code and message for success or failure.
 */
package com.quarevex.sdklib.helper;

public interface InitListener {

    void Success(int code, String msg);

    void Fail(int code, String msg);
}
