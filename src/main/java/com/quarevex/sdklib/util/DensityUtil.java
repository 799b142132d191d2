/*
 * Turns a dp length into whole pixels as dp times screen density plus 0.5, truncated, so 10dp at
 * density 1.5 gives 15.
 */
package com.quarevex.sdklib.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
