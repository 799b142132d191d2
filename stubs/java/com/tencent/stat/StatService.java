// Stand-in for Tencent MTA's StatService (com.tencent.stat): the stats service. Nothing is sent
// anywhere; calls are only logged. Starting without an app key fails, as a start can.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.d(StatConfig.TAG, "registerActivityLifecycleCallbacks");
    }

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("appKey is empty");
        }
        Log.d(StatConfig.TAG, "startStatService " + appKey + " " + sdkVersion);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(StatConfig.TAG, "trackCustomKVEvent " + eventId + " " + properties);
    }
}
