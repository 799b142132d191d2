/*
 * Gives the game its entry points for initialisation, login, payment and role reporting, routing
 * each to SdkInitializer, a login dialog or SdkApi. Init always resets the stored login flag
 * before anything else. Pay and submitRole go ahead only when SdkConfig reports a logged-in user,
 * and otherwise they answer the listener with an empty error message.
 */
package com.quarevex.sdklib.api;

import android.app.Activity;

import com.quarevex.sdklib.base.SdkInitializer;
import com.quarevex.sdklib.bean.MVPPayBean;
import com.quarevex.sdklib.bean.MVPPlayerBean;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.AutomaticLandingDialog;
import com.quarevex.sdklib.dialog.LoginDialog;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.GameRoleCallBack;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.PayListener;
import com.quarevex.sdklib.helper.PerssionListener;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.PermissionHelper;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;

public class SdkFacade {

    private static volatile SdkFacade instance;

    public static SdkFacade getInstance() {
        if (instance == null) {
            synchronized (SdkFacade.class) {
                if (instance == null)
                    instance = new SdkFacade();
            }
        }
        return instance;
    }

    public void init(Activity activity, boolean portrait, InitListener listener) {
        // The loginsuccess preference is set to the string false first, so it reads false until
        // some later step writes it again.
        SharedPrefs.putValue(activity, "loginsuccess", "false");
        if (PermissionHelper.getInstance().hasPhonePermission(activity)) {
            SdkInitializer.init(activity, portrait, listener);
        } else {
            // Both the granted and the refused outcome call SdkInitializer.init, so initialisation
            // runs whether or not the permissions are given.
            PermissionHelper.getInstance().requestPhoneAndStorage(activity, new PerssionListener() {
                @Override
                public void Success(String msg) {
                    SdkInitializer.init(activity, portrait, listener);
                }

                @Override
                public void ErrorMsg(String msg) {
                    SdkInitializer.init(activity, portrait, listener);
                }
            });
        }

    }

    public void login(Activity activity) {
        // Before the dialog opens, the stored login record, if there is one, is updated by its id,
        // and the login listener's change is called with an empty string.
        User user = DBhelper.QueryLoginData(activity);
        if (user != null) {
            DBhelper.UpdateData(activity,user.getId());
        }
        Delegate.LoginListerer.change("");
        new LoginDialog(activity).show();
    }

    /**
     * Follows exactly the same steps as login.
     */
    public void relogin(Activity activity) {
        User user = DBhelper.QueryLoginData(activity);
        if (user != null) {
            DBhelper.UpdateData(activity,user.getId());

        }
        Delegate.LoginListerer.change("");
        new LoginDialog(activity).show();
    }

    public void autoLogin(Activity activity) {
        // There are three outcomes: logged in with a network shows the automatic login dialog,
        // logged in without a network fails with code 900, and not logged in shows the normal
        // login dialog.
        if (SdkConfig.getInstance().isLoggedIn(activity)) {
            // 在此自动登录账号
            if (DeviceIdHelper.getInstance().isNetworkAvailable(activity)) {
                new AutomaticLandingDialog(activity).show();
            } else {
                Delegate.LoginListerer.Fail(900, "请检查您的网络");
            }
        } else {
            new LoginDialog(activity).show();
        }
    }

    /**
     * 启动支付
     *
     * @param activity
     * @param orderInfo 请参考 MVPPayBean 说明
     */
    public void pay(Activity activity, MVPPayBean orderInfo, PayListener listener) {
        if (SdkConfig.getInstance().isLoggedIn(activity)) {
            SdkApi.getInstance().pay(activity, orderInfo, listener);
            // The listener is stored in Delegate only after SdkApi.pay returns, so any read of
            // Delegate.payListener during that call still sees the previous listener.
            Delegate.payListener = listener;
        } else {
            listener.ErrorMsg("");
        }
    }


    public void submitRole(Activity activity, int type, final MVPPlayerBean playerBean, GameRoleCallBack callBack) {
        if (SdkConfig.getInstance().isLoggedIn(activity)) {
            // A type of 0 submits role info, and every other value, such as 1, submits a level
            // update instead.
            if (type == 0) {
                SdkApi.getInstance().submitRoleInfo(activity, playerBean, callBack);
            } else {
                SdkApi.getInstance().submitRoleLevel(activity, playerBean, callBack);
            }
        }else{
            callBack.ErrorMsg("");
        }
    }
}
