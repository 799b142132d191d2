/*
 * Logging entry points with empty bodies, so every call does nothing.
 */
package com.quarevex.sdklib.util;

public class LogUtil {
    public static void log(String msg) {
    }

    public static void log(String msg, String value) {
    }
}
