// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport). Nothing is reported to
// Tencent; initCrashReport keeps the strategy it is given, which getUserStrategy() hands back.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static UserStrategy userStrategy;

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        userStrategy = strategy;
        Log.d("Bugly", "initCrashReport " + appId + " channel=" + (strategy == null ? null : strategy.getAppChannel()));
    }

    /** 最近一次 initCrashReport 拿到的策略 */
    public static UserStrategy getUserStrategy() {
        return userStrategy;
    }
}
