package com.quarevex.sdklib.helper;

/**
 * 渠道固定参数配置
 */

public class Constants {
    /**
     * 字节-激活事件id
     */
    public static long USER_ACTION_SET_ID = 2L;
    /**
     * 字节-激活AppSecret
     */
    public static String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
    /**
     * 热云key
     */
    public static String REYUN_KEY = "YOUR_REYUN_KEY";
}
