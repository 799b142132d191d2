// Stand-in for Tencent MTA's StatConfig (com.tencent.stat): the stats settings, only logged here.
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    static final String TAG = "MTA";

    public static void setDebugEnable(boolean enable) {
        Log.d(TAG, "setDebugEnable " + enable);
    }

    public static void setAntoActivityLifecycleStat(boolean enable) {
        Log.d(TAG, "setAntoActivityLifecycleStat " + enable);
    }

    public static void setEnableAutoMonitorActivityCycle(boolean enable) {
        Log.d(TAG, "setEnableAutoMonitorActivityCycle " + enable);
    }
}
