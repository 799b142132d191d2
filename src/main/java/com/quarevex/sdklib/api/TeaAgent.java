/*
 * Wraps the AppLog analytics library behind a lazily created singleton, so game code can report
 * login, registration, level, role-creation and purchase events and bind a user id through one
 * object. Most reporting methods write a tag line to LogUtil, then forward to GameReportHelper or
 * AppLog. The pause and resume hooks only log.
 */
package com.quarevex.sdklib.api;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.quarevex.sdklib.util.LogUtil;

public class TeaAgent {

    private final String tag = TeaAgent.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TeaAgent instance;

    public static TeaAgent getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (TeaAgent.class) {
                if (instance == null) {
                    instance = new TeaAgent();
                }
            }
        }
        return instance;
    }

    public void onPause(Activity activity) {
        LogUtil.log(tag, "TeaAgent----onPause--》");
    }

    public void onResume(Activity activity) {
        LogUtil.log(tag, "TeaAgent----onResume--》");
    }


    /**
     * 调用登录事件 GameReportHelper.onEventLogin("DemoSDK", true);
     */
    public void setLogin() {
        LogUtil.log(tag, "TeaAgent----setLogin--》");
        GameReportHelper.onEventLogin("DemoSDK", true);
    }

    /**
     * 调用更新事件 GameReportHelper.onEventUpdateLevel(level);
     */
    public void setUpdateLevel(int level, int awarded) {
        LogUtil.log(tag, "TeaAgent----setUpdateLevel--》");
        GameReportHelper.onEventUpdateLevel(level);
    }

    /**
     * 调用角色信息服务类 GameReportHelper.onEventCreateGameRole(roleName);
     */
    public void createGameRole(String name) {
        GameReportHelper.onEventCreateGameRole(name);
    }

    /**
     * 调用注册事件 GameReportHelper.onEventRegister("DemoSDK", true);
     */
    public void setRegister() {
        LogUtil.log(tag, "TeaAgent----setRegister--》");
        GameReportHelper.onEventRegister("DemoSDK", true);
    }

    /**
     * 调用充值事件 GameReportHelper.onEventPurchase("", "flower", "008", 1, "sampleSDK", "",true,amout);
     */
    public void setPurchase(int amout) {
        LogUtil.log(tag, "TeaAgent----setPurchase--》");
        // Reports a successful purchase with fixed item details, so only the amount changes from
        // call to call.
        GameReportHelper.onEventPurchase("", "flower", "008", 1,"sampleSDK", "", true, amout);
    }

    public void setUserUniqueId(String id) {
        // Hands the id to AppLog as the unique user id for later reporting.
        AppLog.setUserUniqueID(id);
    }


}
