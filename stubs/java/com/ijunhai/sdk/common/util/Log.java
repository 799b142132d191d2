// Stand-in for Junhai's logger com.ijunhai.sdk.common.util.Log: writes to android.util.Log.
package com.ijunhai.sdk.common.util;

public class Log {
    private static final String TAG = "junhai";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
