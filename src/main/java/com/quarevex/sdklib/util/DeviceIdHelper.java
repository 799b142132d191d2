/*
 * Gathers device and app facts through one lazily made shared instance: network state, Wi-Fi MAC,
 * versionCode, IMEI, build brand, model and release, ANDROID_ID and the Google ad id. Several
 * getters catch failures and fall back to an empty string or 0 instead of throwing.
 * getDefaultDeviceId prefers ANDROID_ID and otherwise calls getDeviceId. getDeviceId prefers the
 * IMEI, and otherwise returns a random UUID kept in SharedPrefs under device_uuid, so later calls
 * get the same value back.
 */
package com.quarevex.sdklib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quarevex.sdklib.helper.AdvertisingIdClient;

import java.util.UUID;

/**
 * 设备信息: 网络, 版本号, imei, 品牌机型, android_id, 广告id
 */
public class DeviceIdHelper {

    /**
     * Volatile, so the double-checked locking in getInstance does not hand another thread a
     * half-built instance.
     */
    private static volatile DeviceIdHelper instance;

    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                // Checked again under the lock because two threads may both have passed the first
                // null check.
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有可用网络
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network at all, and an info that exists but is not connected
        // also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * wifi 的 mac 地址, 取不到时为空串
     */
    public String getMacIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用的 versionCode, 取不到时为 0
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * imei, 没有权限或取不到时为空串
     */
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throws when the app lacks phone-state permission, and the catch below turns that
            // into an empty string.
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Google 广告id, 失败时返回异常信息 (主线程调用时为 "Cannot call in the main thread, ...")
     */
    public String getGoogleAdId(Context context) {
        try {
            return AdvertisingIdClient.getGoogleAdId(context);
        } catch (Exception e) {
            // The caller gets the exception's message in place of an id, so a refusal text can
            // travel on as the device id.
            return e.getMessage();
        }
    }

    /**
     * 默认设备id: android_id, 没有时用 getDeviceId
     */
    public String getDefaultDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getDeviceId(context);
    }

    /**
     * 设备id: imei, 没有时用首次生成并保存的 uuid
     */
    public static String getDeviceId(Context context) {
        String imei = getInstance().getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // When there is no IMEI, the first call stores a fresh random UUID without dashes (32 hex
        // characters) under device_uuid, and later calls read that same value back.
        String uuid = SharedPrefs.getValue(context, "device_uuid", "").toString();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPrefs.putValue(context, "device_uuid", uuid);
        }
        return uuid;
    }
}
