/*
 * Concrete floating-ball hint whose toast text is the hx_float_hint string resource, resolved by
 * name on the held activity.
 */
package com.quarevex.sdklib.floattwo;

import android.app.Activity;

import com.quarevex.sdklib.ui.ResourceHelper;

public class MyFloatDialog extends BaseFloatDailog {

    public MyFloatDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getHint() {
        return activity.getString(ResourceHelper.getStringId(activity, "hx_float_hint"));
    }
}
