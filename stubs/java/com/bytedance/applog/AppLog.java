// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog). Nothing is sent anywhere; calls are
// logged. init keeps its InitConfig, which getInitConfig() hands back. This device has no OAID
// provider, so the OAID observer is kept but never called.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    private static boolean enableLog;
    private static InitConfig initConfig;
    private static IOaidObserver oaidObserver;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        log("init " + config);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    /** 最近一次 init 拿到的配置 */
    public static InitConfig getInitConfig() {
        return initConfig;
    }

    static void log(String msg) {
        if (enableLog) {
            Log.d(TAG, msg);
        }
    }
}
