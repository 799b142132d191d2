/*
 * Fluent runtime permission request: with stores the activity, permissions stores the list, and
 * callback checks each one. When all are held it answers at once with onGranted. Otherwise it adds
 * a headless RequestFragment carrying only the missing permissions and the callback. The fragment
 * asks the system in onCreate, turns the reply into a single onGranted or onDenied, then removes
 * itself.
 */
package com.quarevex.sdklib.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请: PermissionManager.with(activity).permissions(...).callback(...)
 * 已全部授予时立即回调; 否则由一个不可见的 Fragment 申请并接收结果
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "sdk_permission_fragment";
    /**
     * The fragment handles only replies that carry this code.
     */
    private static final int REQUEST_CODE = 1025;

    private final Activity activity;
    /**
     * Empty by default, so callback with no permissions set reports onGranted with an empty list.
     */
    private String[] permissions = new String[0];

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void callback(PermissionCallback callback) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            // The fast path reports the full requested list.
            callback.onGranted(Arrays.asList(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = notGranted.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the request start even after the activity saved its state;
        // the fragment has no view and is found only by its tag.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 是否已授予全部权限, 6.0 以下安装时即授予
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // With no permissions passed the loop is skipped and true is returned.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开本应用的设置页, 让用户手动开启权限
     */
    public static void openInstallSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 不可见的 Fragment: 申请权限并接收 onRequestPermissionsResult
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are plain fields rather than arguments, so an instance recreated by the
            // system has both null.
            if (permissions == null || callback == null) {
                // 被系统重建时没有回调, 直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // never turns true if any denied permission no longer shows a rationale, which is the
            // case once the user has chosen not to be asked again.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }
            // The callback is taken and cleared before removal, so a second result for this
            // fragment cannot report again.
            PermissionCallback result = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // All granted: the list reported is the result array, meaning only the permissions
            // that were missing, not those already held.
            if (denied.isEmpty() && permissions.length > 0) {
                result.onGranted(Arrays.asList(permissions), true);
            } else {
                // An empty result array is treated as a denial of every permission the fragment
                // asked for, with never left false.
                if (denied.isEmpty()) {
                    // 申请被打断 (结果为空), 按拒绝处理
                    denied.addAll(Arrays.asList(this.permissions));
                }
                result.onDenied(denied, never);
            }
        }
    }
}
