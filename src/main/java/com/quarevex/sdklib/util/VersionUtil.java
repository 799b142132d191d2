/*
 * Compares dot-separated numeric version strings segment by segment and converts milliseconds to
 * whole seconds; a lazily created shared instance exists, though both methods are static.
 */
package com.quarevex.sdklib.util;

import android.util.Log;

public class VersionUtil {

    private static volatile VersionUtil instance = null;
    public String tag = VersionUtil.class.getSimpleName();

    public static VersionUtil getInstance() {
        if(instance == null) {
            synchronized (VersionUtil.class) {
                if (instance == null) {
                    instance = new VersionUtil();
                }
            }
        }
        return instance;
    }

    private VersionUtil() {}

    /**
     * 比较版本号
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * 如果是version1>version2，返回1，是version1<version2，反之输出-1，否则输出0
     */
    public static int compareVersion(String version1,String version2) {
        // Identical strings return 0 without parsing.
        if (version1.equals(version2)) {
            return 0;
        }
        // An empty version2 makes any different version1 count as newer.
        if(version2.isEmpty()){
            return 1;
        }

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        Log.d("HomePageActivity","version1Array=="+version1Array.length);
        Log.d("HomePageActivity","version2Array=="+version2Array.length);

        int index = 0;

        int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值
        int diff = 0;

        Log.d("HomePageActivity","verTag2=2222="+version1Array[0]);

        // Stops at the first unequal segment, comparing as integers so that 1.10 beats 1.9; a
        // non-numeric segment throws NumberFormatException.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // All shared segments are equal: the longer version wins only if one of its trailing
        // segments is positive, so 1.2.0 equals 1.2 while 1.2.1 is greater.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 毫秒转秒
     */
    public static String toSeconds(long millis) {
        // Integer division truncates, e.g. 1999 becomes 1.
        return String.valueOf(millis / 1000);
    }
}
