/*
 * Global orientation flag, landscape by default. SdkInitializer.init overwrites it with the
 * inverse of its portrait argument.
 */
package com.quarevex.sdklib.config;

/**
 * 屏幕方向
 */
public class ScreenConfig {
    public static boolean isLandscape = true;
}
