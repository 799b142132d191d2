/*
 * Lazily made shared hook that the host calls when an activity resumes or is destroyed. Both calls
 * only write a log line tagged with the class's simple name and leave the activity untouched.
 */
package com.quarevex.sdklib.util;

import android.app.Activity;

/**
 * 悬浮窗生命周期回调
 */
public class FloatController {

    private final String tag = FloatController.class.getSimpleName();
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FloatController instance;

    public static FloatController getInstance() {
        if (instance == null) {
            synchronized (FloatController.class) {
                if (instance == null) {
                    instance = new FloatController();
                }
            }
        }
        return instance;
    }

    public void onResume(Activity activity) {
        LogUtil.log(tag, "FloatController----onResume--》");
    }

    public void onDestroy(Activity activity) {
        LogUtil.log(tag, "FloatController----onDestroy--》");
    }
}
