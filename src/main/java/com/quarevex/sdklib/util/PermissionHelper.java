/*
 * Requests groups of Android runtime permissions through PermissionManager's builder and turns its
 * granted and denied callbacks into PerssionListener Success or ErrorMsg calls with fixed Chinese
 * messages. One lazily created shared instance serves callers. Each request method only sets up
 * the request, and the outcome arrives later through the callback. The has* methods ask
 * PermissionManager about permissions that are already held.
 */
package com.quarevex.sdklib.util;

import android.Manifest;
import android.app.Activity;

import com.quarevex.sdklib.helper.PerssionListener;
import com.quarevex.sdklib.permission.PermissionCallback;
import com.quarevex.sdklib.permission.PermissionManager;

import java.util.List;

public class PermissionHelper {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed object;
     * the lock is taken only while the instance is still null.
     */
    private static volatile PermissionHelper instance = null;

    public static PermissionHelper getInstance() {
        if(instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for phone state and both storage permissions in one request; each callback branch makes
     * a single Success or ErrorMsg call.
     */
    public void requestPhoneAndStorage(Activity context, PerssionListener listener) {
        LogUtil.log("context-------"+context);
        PermissionManager.with(context)
                .permissions(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                //添加请求结果回调接口
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant (all false) is reported through ErrorMsg, the same as a
                        // denial.
                        if (all) {
                            listener.Success("获取权限成功");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions,boolean never) {
                        // When never is true, PermissionManager.openInstallSettings is called with
                        // the activity before ErrorMsg; otherwise only ErrorMsg is called.
                        if (never) {
                            PermissionManager.openInstallSettings(context);
                            listener.ErrorMsg("获取权限失败");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }
                });
    }


    /**
     * Same flow as requestPhoneAndStorage for the two storage permissions, except that a denial
     * never opens settings: both onDenied branches only call ErrorMsg.
     */
    public void requestStoragePermission(Activity context, PerssionListener listener) {
        PermissionManager.with(context)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                //添加请求结果回调接口
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // 如果全部权限获取成功
                            listener.Success("获取权限成功");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions,boolean never) {
                        if (never) {
                            listener.ErrorMsg("获取权限失败");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Requests REQUEST_INSTALL_PACKAGES alone and handles results like requestPhoneAndStorage,
     * including the openInstallSettings call when never is true.
     */
    public void requestInstallPermission(Activity context, PerssionListener listener) {
        PermissionManager.with(context)
                .permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                //添加请求结果回调接口
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            listener.Success("获取权限成功");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions,boolean never) {
                        if (never) {
                            PermissionManager.openInstallSettings(context);
                            listener.ErrorMsg("获取权限失败");
                        } else {
                            listener.ErrorMsg("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Looks only at READ_PHONE_STATE.
     */
    public boolean hasPhonePermission(Activity context) {
        return PermissionManager.hasPermission(context,Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Passes both storage permissions in one hasPermission call; phone state is not part of this
     * check.
     */
    public boolean hasStoragePermission(Activity context) {
        return PermissionManager.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
