// Stand-in for Tencent MTA's StatCrashReporter (com.tencent.stat): its crash report switches, only
// logged here.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatCrashReporter {
    private static StatCrashReporter instance;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean enable) {
        Log.d(StatConfig.TAG, "setJavaCrashHandlerStatus " + enable);
    }

    public void setJniNativeCrashStatus(boolean enable) {
        Log.d(StatConfig.TAG, "setJniNativeCrashStatus " + enable);
    }
}
