/*
 * Base for hints shown when the floating ball appears: subclasses supply the text through getHint,
 * and show displays it as a short toast on the held activity.
 */
package com.quarevex.sdklib.floattwo;

import android.app.Activity;
import android.widget.Toast;

/**
 * 悬浮球出现时给玩家的提示
 */
public abstract class BaseFloatDailog {
    public static final String TAG = "FloatDailog";
    protected Activity activity;

    public BaseFloatDailog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 提示文字
     */
    protected abstract String getHint();

    public void show() {
        Toast.makeText(activity, getHint(), Toast.LENGTH_SHORT).show();
    }
}
