/*
 * Application subclass that sets up AppLog once at process start from the TODAY_ID and TODAY_NAME
 * manifest meta-data. It also posts the user id through ApiRequester whenever the system reports
 * low memory or asks to trim memory, ignoring the result.
 */
package com.quarevex.sdklib.helper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.quarevex.sdklib.api.ApiRequester;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.floattwo.BaseFloatDailog;
import com.quarevex.sdklib.util.LogUtil;

public class LDActionApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // Needs TODAY_ID and TODAY_NAME meta-data in the manifest. Bundle.getInt returns 0 when
        // TODAY_ID is absent, also when the application has no meta-data at all.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 从meta-data读取AppLog的appId和渠道
        Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
        int today_id = metaData.getInt(SdkConstants.TODAY_ID);
        String today_name = metaData.getString(SdkConstants.TODAY_NAME);
        LogUtil.log("log", "today_id-------" + today_id);
        LogUtil.log("log", "today_name-------" + today_name);
        // InitConfig takes the app id as a string, so an id of 12345 becomes "12345"; a missing
        // TODAY_NAME passes null as the channel.
        final InitConfig config = new InitConfig(String.valueOf(today_id), today_name);
        config.setUriConfig(0);
        // Logging is switched on before init, so AppLog's own start-up messages are printed as
        // well.
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);

        try {
            // Any exception from init is caught with no action, so the app keeps starting without
            // analytics.
            AppLog.init(this, config);
        } catch (java.lang.Exception e) {

        }

    }

    @Override
    public void onTerminate() {
        // Logs under the float dialog's tag so these lifecycle lines sit with the float logs.
        Log.d(BaseFloatDailog.TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d(BaseFloatDailog.TAG, "onLowMemory");
        try {
            // The result is ignored, and a NullPointerException from the request is caught so
            // super.onLowMemory still runs.
            ApiRequester.getInstance().postUserId(this, new RequestCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {

                }

                @Override
                public void onError(int statusCode, String error) {

                }
            });
        } catch (NullPointerException e) {

        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(BaseFloatDailog.TAG, "onTrimMemory");
        try {
            // Posts for every trim level, since level is never checked; the same catch keeps
            // super.onTrimMemory reachable.
            ApiRequester.getInstance().postUserId(this, new RequestCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {

                }

                @Override
                public void onError(int statusCode, String error) {

                }
            });
        } catch (NullPointerException e) {

        }

        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs before handing the change to super.
        Log.d(BaseFloatDailog.TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
