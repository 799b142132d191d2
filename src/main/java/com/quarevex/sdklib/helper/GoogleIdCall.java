/*
 * Receives the looked-up ad id, or "" when the lookup fails.
 */
package com.quarevex.sdklib.helper;

public interface GoogleIdCall {


    void onCall(String googleid);
}
