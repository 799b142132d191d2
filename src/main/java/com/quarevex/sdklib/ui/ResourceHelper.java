/*
 * Resolves resource ids by name and type in the host app's package through getIdentifier, so the
 * SDK's layouts, views and strings are found without compile-time R constants. Each public method
 * fixes the type, and an unknown name yields 0.
 */
package com.quarevex.sdklib.ui;

import android.content.Context;

/**
 * 按名字取应用包内的资源 id
 */
public class ResourceHelper {

    private static int getId(Context context, String name, String type) {
        // Uses the context's package name, so the resources must have been merged into that app's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }
}
