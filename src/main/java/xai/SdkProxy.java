package xai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.leduoduo.LeduoduoChannelAPI;

/**
 * The app's link to its one channel plugin. onCreate hands the plugin the activity and its
 * settings (app_id, app_key, channel_id from the manifest's meta-data, landscape from the
 * activity's orientation), sdkInit runs the plugin's init, and each lifecycle call goes to the
 * plugin's hook of the same name. Calls the plugin has no hook for do nothing.
 */
public class SdkProxy {
    private static final String TAG = "SdkProxy";
    private static final SingleSDK sdk = new LeduoduoChannelAPI();
    private static Activity mActivity;

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                // aapt stores a number-only value as an int, so each value is read as an object
                sdk.config.appID = valueOf(meta.get("app_id"));
                sdk.config.appKey = valueOf(meta.get("app_key"));
                sdk.mChannelId = valueOf(meta.get("channel_id"));
            }
            // the orientation the manifest gives the activity
            int orientation = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
            sdk.config.landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sdk.onCreate(activity);
    }

    private static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static void sdkInit(Activity activity) {
        sdk.init(activity, false, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG, "init: " + retCode);
            }
        });
    }

    public static void onStart() {
        sdk.onStart(mActivity);
    }

    public static void onResume() {
        sdk.onResume(mActivity);
    }

    public static void onPause() {
        sdk.onPause(mActivity);
    }

    public static void onStop() {
        sdk.onStop(mActivity);
    }

    public static void onRestart() {
        sdk.onRestart(mActivity);
    }

    public static void onDestroy() {
        sdk.onDestroy(mActivity);
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(mActivity, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(mActivity, newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
