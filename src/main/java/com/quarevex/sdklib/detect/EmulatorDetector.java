/*
 * Four independent emulator checks. Each returns true as soon as it finds a sign, and none of them
 * calls another, so callers combine the results themselves. checkDevice, checkSystem and
 * checkHardware need no context, while checkWithContext reads the telephony service.
 */
package com.quarevex.sdklib.detect;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 模拟器检测: Build 字段, 运营商名, qemu 文件, 硬件名
 */
public class EmulatorDetector {

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    /**
     * Build 里的指纹, 机型, 厂商, 产品名
     */
    public static boolean checkDevice() {
        // The conditions are ORed with short-circuit evaluation, so the first match ends the
        // check. For example, a FINGERPRINT starting "generic" returns true at once. BRAND and
        // DEVICE must both start with "generic" to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_");
    }

    /**
     * 模拟器的运营商名为 Android
     */
    public static boolean checkWithContext(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service, a mismatched name or any exception all return false, so in those
            // cases the device counts as real.
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 模拟器特有的 qemu 文件
     */
    public static boolean checkSystem() {
        for (String path : QEMU_FILES) {
            // One existing path out of the list is enough to return true. If none exists the loop
            // falls through to false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 模拟器的硬件名 goldfish, ranchu, vbox86
     */
    public static boolean checkHardware() {
        String hardware = Build.HARDWARE;
        // These are substring matches, so any hardware name that contains one of the three words
        // matches.
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86");
    }
}
