/*
 * Stores and reads typed values in the private share_data preferences file. The typed putter or
 * getter is chosen from the runtime type of the value or default passed in. Writes go through
 * EditorApplier, which calls apply when reflection finds it and commit otherwise.
 */
package com.quarevex.sdklib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefs {

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            sp.putString(key, (String) value);
        } else if (value instanceof Integer) {
            sp.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            sp.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            sp.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            sp.putLong(key, (long) value);
        } else {
            // Any other type is stored as its toString text, so it can only be read back with a
            // String default; a null value throws here.
            sp.putString(key, value.toString());
        }
        EditorApplier.apply(sp);
    }

    /**
     * 根据传入value类型获取对应值
     */
    public static Object getValue(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default's type must match how the key was stored, since the typed SharedPreferences
        // getters throw ClassCastException on a mismatch.
        if (value instanceof String) {
            return sp.getString(key, (String) value);
        }
        if (value instanceof Integer) {
            return sp.getInt(key, (int) value);
        }
        if (value instanceof Boolean) {
            return sp.getBoolean(key, (boolean) value);
        }
        if (value instanceof Float) {
            return sp.getFloat(key, (float) value);
        }
        if (value instanceof Long) {
            return sp.getLong(key, (long) value);
        }
        // A null default or an unsupported type such as Double returns null without reading.
        return null;
    }


    /**
     * 保留SharedPreferences.Editor对apply的兼容
     */
    private static class EditorApplier {
        /**
         * Looked up once at class load; null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
                // Fall through
            }
            // Reached when apply is missing or its invocation fails; commit writes synchronously.
            editor.commit();
        }
    }

}
