/*
 * Login result callback; sdkLogin calls Fail with 1001 before initialization.
 */
package com.quarevex.sdklib.helper;

public interface LoginListerer<T> {

    void Success(String uid, String userToken, String names);

    void change(String message);

    void Fail(int code, String msg);
}
