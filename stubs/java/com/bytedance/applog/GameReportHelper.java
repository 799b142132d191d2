// Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog): game events, logged by
// AppLog and sent nowhere.
package com.bytedance.applog;

/**
 * Each event only reaches AppLog.log, written to logcat only after setEnableLog(true); the
 * library's helper reports it as an AppLog event.
 */
public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("onEventUpdateLevel " + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("onEventCreateGameRole " + roleId);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("onEventPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
