/*
 * Global settings shared across the SDK: server base URL, environment and mode switches, the
 * device model sent as a request header, string keys for SharedPrefs and manifest meta-data, and
 * the user-center page addresses.
 */
package com.quarevex.sdklib.config;

/**
 * SDK 固定参数配置
 */
public class SdkConstants {
    /**
     * 服务器地址, 可用系统属性 sdk.base.url 指向其他服务器
     */
    public static String BASE_URL = System.getProperty("sdk.base.url", "http://localhost:8686");
    /**
     * 1 正式环境, 其他为测试环境
     */
    public static int envType = 1;
    /**
     * 1 测试模式
     */
    public static int sdkMode = 0;
    /**
     * 1 使用 SDK 注册接口
     */
    public static int sdkType = 0;
    /**
     * 请求头 dyzyphone
     */
    public static String phone = android.os.Build.MODEL;

    // SharedPrefs 键
    public static final String FLOAT_SWITCH = "buoy_status";
    public static final String KEY_ACCOUNT_URL = "account_url";
    public static final String KEY_DISCUSS_URL = "discuss_url";
    /**
     * These three keys serve both as manifest meta-data names and as SharedPrefs keys, because
     * SdkInitializer copies each value under the same name.
     */
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String CHANNEL_ID = "channel_id";

    // manifest meta-data
    public static final String TODAY_ID = "TODAY_ID";
    public static final String TODAY_NAME = "TODAY_NAME";

    // 用户中心
    public static String USER_CENTER_URL = BASE_URL + "/h5/user_center";
    /**
     * Both user-center URLs are built once, when the class loads. Reassigning BASE_URL later
     * leaves them pointing at the old base, unlike ApiUrls, which reads BASE_URL on each call.
     */
    public static String USER_CENTER_URL_ALT = BASE_URL + "/h5/user_center_alt";
    public static int USER_CENTER_URL_SWITCH = 0;
}
