/*
 * Startup path for the SDK. init stores the caller's listener and the screen orientation globally,
 * stops early with a failure if there is no network, copies the app id, key and channel id from
 * the manifest's meta-data into SharedPrefs, and then hands the app id and key read back through
 * SdkConfig to SdkApi.verifyAndInit. Because the copy happens before that read, verifyAndInit gets
 * the manifest values when they are present.
 */
package com.quarevex.sdklib.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.config.ScreenConfig;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;

/**
 * 初始化: 保存回调与屏幕方向, 检查网络, 从 manifest 的 meta-data 读取 app_id, app_key, channel_id 存入 SharedPrefs,
 * 然后做应用校验
 */
public class SdkInitializer {

    /**
     * @param portrait 竖屏 (游戏传入的 HENGSHU)
     */
    public static void init(Activity activity, boolean portrait, InitListener listener) {
        // The listener and orientation are saved before the network check, so they are set even
        // when init returns early.
        Delegate.InitListener = listener;
        ScreenConfig.isLandscape = !portrait;
        if (!DeviceIdHelper.getInstance().isNetworkAvailable(activity)) {
            // With no network the listener gets code 1 with a message, and verifyAndInit is not
            // called.
            listener.Fail(1, "请检查您的网络");
            return;
        }
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                copyMeta(activity, metaData, SdkConstants.APP_ID);
                copyMeta(activity, metaData, SdkConstants.APP_KEY);
                copyMeta(activity, metaData, SdkConstants.CHANNEL_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged. Verification still runs with whatever values were
            // saved earlier.
            e.printStackTrace();
        }
        SdkApi.getInstance().verifyAndInit(activity, SdkConfig.getInstance().getAppId(activity),
                SdkConfig.getInstance().getAppKey(activity), listener);
    }

    // meta-data 的值可能是数字, 统一转成字符串
    private static void copyMeta(Activity activity, Bundle metaData, String key) {
        // Meta-data values can be numbers. String.valueOf turns a value such as 10001 into
        // "10001". An absent key is skipped, so the value already saved under it stays.
        Object value = metaData.get(key);
        if (value != null) {
            SharedPrefs.putValue(activity, key, String.valueOf(value));
        }
    }
}
