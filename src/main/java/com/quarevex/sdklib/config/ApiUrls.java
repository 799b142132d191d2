/*
 * Builds each endpoint by appending a fixed path to SdkConstants.BASE_URL, which is read on every
 * call, so reassigning BASE_URL at runtime changes every address returned here. The release, test,
 * old and legacy variants return the same URL as their counterparts, so choosing one by
 * environment or mode does not change the address requested.
 */
package com.quarevex.sdklib.config;

/**
 * 接口地址, 都在 SdkConstants.BASE_URL 之下
 */
public class ApiUrls {

    private static String url(String path) {
        // This is plain concatenation, so each path starts with a slash. A BASE_URL ending in a
        // slash would give a double slash, as in base plus "/notice".
        return SdkConstants.BASE_URL + path;
    }

    // 应用校验 (是否允许模拟器)
    public static String getAppCheckUrl() { return url("/app/check"); }
    /**
     * The test variant returns the same URL as the release one.
     */
    public static String getAppCheckUrlTest() { return url("/app/check"); }

    // 设备注册 (ApiRequester.postDeviceInfo)
    public static String getDeviceInfoUrl() { return url("/device/register"); }
    public static String getDeviceInfoTestUrl() { return url("/device/register"); }

    // 公告
    public static String getNoticeUrl() { return url("/notice"); }
    public static String getNoticeUrlTest() { return url("/notice"); }

    // 版本
    public static String getVersionUrl() { return url("/version"); }
    public static String getVersionUrlTest() { return url("/version"); }
    /**
     * All four version getters resolve to the same /version path.
     */
    public static String getCheckVersionUrl() { return url("/version"); }
    public static String getSdkCheckVersionUrl() { return url("/version"); }

    // 账号登录 (ApiRequester.postAccountLogin)
    public static String getAccountLoginUrl() { return url("/user/login"); }
    public static String getAccountLoginTestUrl() { return url("/user/login"); }

    // 用户信息 (绑定手机, 实名)
    public static String getNewUserTypeUrl() { return url("/user/info"); }
    public static String getOldUserTypeUrl() { return url("/user/info"); }

    // 用户在线上报
    public static String getUserIdUrl() { return url("/user/online"); }
    public static String getUserIdTestUrl() { return url("/user/online"); }

    // 注册
    public static String getQuickRegisterUrl() { return url("/user/quick_register"); }
    /**
     * Both quick-register getters share /user/quick_register, while the release and debug register
     * getters below share /user/register.
     */
    public static String getSdkQuickRegisterUrl() { return url("/user/quick_register"); }
    public static String getReleaseRegisterUrl() { return url("/user/register"); }
    public static String getDebugRegisterUrl() { return url("/user/register"); }
    public static String getPhoneRegisterUrl() { return url("/user/phone_register"); }
    public static String getSmsCodeUrl() { return url("/sms/send"); }
    public static String getBindPhoneUrl() { return url("/user/bind_phone"); }
    public static String getRealNameUrl() { return url("/user/real_name"); }

    // 角色
    public static String getRoleInfoUrl() { return url("/role/info"); }
    /**
     * The old and test role getters match the current ones, and the level getters share
     * /role/level.
     */
    public static String getRoleInfoUrlOld() { return url("/role/info"); }
    public static String getRoleInfoTestUrl() { return url("/role/info"); }
    public static String getRoleLevelUrl() { return url("/role/level"); }
    public static String getRoleLevelUrlOld() { return url("/role/level"); }

    // 支付
    public static String getPayUrl() { return url("/pay/order"); }
    /**
     * Each payment getter has a twin returning the same URL. "/pay/order" (getPayUrl) and
     * "/pay/place" (payOrderUrl) are different paths despite the similar names.
     */
    public static String getPayUrlOld() { return url("/pay/order"); }
    public static String balanceUrl() { return url("/pay/balance"); }
    public static String legacyBalanceUrl() { return url("/pay/balance"); }
    public static String payOrderUrl() { return url("/pay/place"); }
    public static String legacyPayOrderUrl() { return url("/pay/place"); }
    public static String balancePayUrl() { return url("/pay/balance_pay"); }
    public static String legacyBalancePayUrl() { return url("/pay/balance_pay"); }
    public static String setPayPasswordUrl() { return url("/pay/set_password"); }
    public static String legacySetPayPasswordUrl() { return url("/pay/set_password"); }
}
