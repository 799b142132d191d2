/*
 * Singleton callback slots; GameSdkLogic sets and reads LoginListerer.
 */
package com.quarevex.sdklib.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.quarevex.sdklib.api.ApiRequester;
import com.quarevex.sdklib.api.AppSession;
import com.quarevex.sdklib.api.DataCache;
import com.quarevex.sdklib.api.SdkFacade;
import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.api.TeaAgent;
import com.quarevex.sdklib.bean.MVPPayBean;
import com.quarevex.sdklib.bean.MVPPlayerBean;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.CommomDialog;
import com.quarevex.sdklib.floattwo.FloatManager;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.FloatController;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SharedPrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameSdkLogic {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile GameSdkLogic sdkLogic;
    /**
     * Reassigned by sdkInit, bound to the calling thread's looper, and by close, bound to the main
     * looper.
     */
    public static Handler handler = null;


    /**
     * Null until showfloat or onResume first builds it, and again after onDestroy drops it;
     * runnableUi reads it too.
     */
    private static  FloatManager floatManager;

    /**
     * Gate for sdkLogin, sdkPay and subGameInfoMethod; while false they fail with "请先初始化".
     */
    public static boolean checkInit;//检查初始化


    /**
     * First check skips the lock once built; the second, inside the lock, stops two threads that
     * both saw null from creating two instances.
     */
    public static GameSdkLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (GameSdkLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }
        return sdkLogic;
    }


    /**
     * Runs facade init first, then registers the oaid observer, then starts the async ad-id
     * lookup; sdkInit returns before either id is stored.
     */
    public void sdkInit(final Activity context, boolean HENGSHU, InitListener callback) {
        // Handler() binds to the current thread's looper, so this must be called from a thread
        // that has one, normally the UI thread.
        handler = new Handler();
        final SdkFacade sdk = SdkFacade.getInstance();
        sdk.init(context, HENGSHU, callback);
        // 获取oaid
        setOaid(context.getBaseContext());
        // 获取GoogleID，长度不为32时使用设备id代替
        GameSdkLogic.getInstance().getGoogleID(context, new GoogleIdCall() {
            @Override
            public void onCall(String googleid) {
                LogUtil.log("", "@@-----googleid---" + googleid);
                // Only a 32-character id is kept. Any other length, including empty, stores the
                // device id. Where the lookup fails, getGoogleID's catch calls this with "".
                if (googleid.length() == 32) {
                    SharedPrefs.putValue(context, "googleid", googleid);
                } else {
                    SharedPrefs.putValue(context, "googleid", DeviceIdHelper.getDeviceId(context));
                }
            }
        });

    }

    /**
     * Writes the placeholder "oaid" first, so readers before the observer fires get that value
     * instead of no entry; each later onOaidLoaded overwrites it.
     */
    public void setOaid(Context context) {
        // 设置oaid获取前的默认值
        SharedPrefs.putValue(context, "oaid", "oaid");
        // 异步获取oaid
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final Oaid oaid) {
                LogUtil.log("log", "oaid---" + oaid.id);
                SharedPrefs.putValue(context, "oaid", oaid.id);
            }
        });
    }


    /**
     * Passes the stored login user's id to DBhelper.UpdateData when a user row exists, then close
     * hides the float and clears "loginsuccess".
     */
    public static void exit(Activity context) {
        User user = DBhelper.QueryLoginData(context);
        if (user != null) {
            DBhelper.UpdateData(context, user.getId());
        }
        close(context);
    }

    /**
     * Starts a new facade login and then hides the float, so the float stays hidden until the next
     * login marks success.
     */
    public static void ChangeUser(Activity context) {
        SdkFacade.getInstance().login(context);
        close(context);
    }

    public void sdkLogin(Activity context) {
        if (checkInit) {

            // Stores "ismoni" as "false" before every auto-login.
            SharedPrefs.putValue(context,"ismoni","false");//强制设置不是模拟器账户
            SdkFacade.getInstance().autoLogin(context);
        } else {
            // Delegate.LoginListerer comes from OnCreate or OnOneActivityCreate, so one of them
            // must run first.
            Delegate.LoginListerer.Fail(1001, "请先初始化");
        }

    }


    public void Exit(Activity context) {

        SdkFacade.getInstance().relogin(context);
        close(context);
    }

    /**
     * On confirm, posts the user id and calls Confirm whether the request succeeds or fails; only
     * success also clears the unique id and DataCache. On cancel only Cancle runs.
     */
    public static void onBack(final Activity activity, final ExitCall call) {
        new CommomDialog(activity, ResourceHelper.getStyleId(activity, "dialog"),
                "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    ApiRequester.getInstance().postUserId(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            call.Confirm();
                            TeaAgent.getInstance().setUserUniqueId("");
                            DataCache.getInstance().clear();
                        }

                        @Override
                        public void onError(int statusCode, String error) {

                            call.Confirm();

                        }
                    });


                } else {
                    call.Cancle();
                }
                // Dismissed right away, before the postUserId result arrives.
                dialog.dismiss();
            }
        }).setTitle("您确定退出游戏吗？").show();
    }

    public void sdkPay(final Activity context, MVPPayBean payBean, PayListener callback) {
        if (checkInit) {
            SdkFacade.getInstance().pay(context, payBean, callback);
        } else {
            callback.ErrorMsg("请先初始化");
        }

    }


    public void subGameInfoMethod(final Activity context, int type, MVPPlayerBean Bean,
                                  GameRoleCallBack gameRoleCallBack) {
        if (checkInit) {
            SdkFacade.getInstance().submitRole(context, type, Bean, gameRoleCallBack);

        } else {
            gameRoleCallBack.ErrorMsg("请先初始化");
        }

    }


    /**
     * Posted by close on the main looper so hideFloat runs on the UI thread; the null check covers
     * a manager already dropped by onDestroy.
     */
    public static Runnable runnableUi=new Runnable() {
        public void run() {
            if (floatManager!=null) {
                floatManager.hideFloat();
            }

        }
    };

    /**
     * Shows only when FLOAT_SWITCH is "1". The manager is created once and tied to the first
     * activity passed, then reused until onDestroy drops it.
     */
    public static  void showfloat(Activity context){
        LogUtil.log("","THREAD---"+Thread.currentThread().getName());
        // Default "" means a missing FLOAT_SWITCH entry counts as off.
        if ( SharedPrefs.getValue(context, SdkConstants.FLOAT_SWITCH, "").toString().equals("1")) {
            if (floatManager == null) {
                floatManager=new FloatManager(context);
                floatManager.SHOW(true);
            } else {
              floatManager.SHOW(true);
            }
        }
        }



    /**
     * A main-looper handler is built on each call, so close works from any thread. "loginsuccess"
     * is reset even when the float switch is off.
     */
    public static void close(Activity context) {
              handler = new Handler(Looper.getMainLooper());
        String floatSwitch = SharedPrefs.getValue(context, SdkConstants.FLOAT_SWITCH, "").toString();

        SharedPrefs.putValue(context, "loginsuccess", "false");
        if (floatSwitch.equals("1")) {
            handler.post(runnableUi);
        }

    }


    //---------------------------onResume方法--------------------------------
    public static void onResume(Activity activity) {
        // The cast relies on "loginsuccess" always being stored as a String ("true" or "false").
        String loginsuccess = (String) SharedPrefs.getValue(activity, "loginsuccess", "false");
        String floatSwitch = SharedPrefs.getValue(activity, SdkConstants.FLOAT_SWITCH, "").toString();

        // 展示弹窗
        if (floatSwitch.equals("1") && loginsuccess.equals("true")) {
            // Same build-or-reuse as showfloat, but also needs "loginsuccess" equal to "true".
            if (floatManager == null) {
                floatManager=new FloatManager(activity);
                floatManager.SHOW(true);
                } else {
                floatManager.SHOW(true);
                }
        }
        // The float controller, TeaAgent, StatsReporter and AppSession are resumed in this order
        // on every call, whether or not the float is shown.
        FloatController.getInstance().onResume(activity);
        //字节跳动reyun
        TeaAgent.getInstance().onResume(activity);
        //通用日志设置
        StatsReporter.getInstance().onResume();
        AppSession.getInstance().refresh();
    }

    //---------------------------onPause方法--------------------------------
    public static void onPause(Activity activity) {
        //字节跳动reyun
        TeaAgent.getInstance().onPause(activity);
    }

    //---------------------------onDestroy方法--------------------------------
    public static void onDestroy(Activity activity) {

        // Resets "loginsuccess" before reading it again, so the float stays hidden on the next
        // onResume until a login sets it back.
        String floatSwitch = SharedPrefs.getValue(activity, SdkConstants.FLOAT_SWITCH, "").toString();
        SharedPrefs.putValue(activity, "loginsuccess", "false");
        if (floatSwitch.equals("1")) {
            //销毁全局悬浮窗
            if (floatManager!=null) {
                // The destroyed manager is dropped, so a later showfloat or onResume makes a new one.
                floatManager.destroyFloat();
                floatManager = null;
            }
        }

        // Posts the user id on destroy; both callbacks are empty, so the result is ignored.
        ApiRequester.getInstance().postUserId(activity, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {

            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });

               FloatController.getInstance().onDestroy(activity);
    }


    /**
     * Only logs; it has no other effect.
     */
    public static void OnLaucherCreate(Activity context) {
        LogUtil.log("log", "OnLaucherCreate-------->");


    }

    /**
     * Both OnCreate and OnOneActivityCreate replace the shared listener; the last call wins.
     */
    public static void OnCreate(Activity context, LoginListerer loginListerer) {
        LogUtil.log("log", "OnCreate-------->");
        Delegate.LoginListerer = loginListerer;


    }

    public static void OnOneActivityCreate(Activity context, LoginListerer loginListerer) {

        LogUtil.log("log", "OnOneActivityCreate-------->");

        Delegate.LoginListerer = loginListerer;
    }

    /**
     * This and the hooks below are empty; calling them has no effect.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onNewIntent(Intent intent) {

    }

    public static void onRestart(Activity activity) {

    }

    public static void onStart() {


    }

    public static void onStop(Activity activity) {

    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }


    /**
     * Each call makes its own executor, shut down once the lookup is done. onCall runs on that
     * worker thread, so it must not touch views.
     */
    public  void getGoogleID(Context context, GoogleIdCall callback) {
        // A new single-thread executor for each call, so lookups never queue behind one another.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //子线程
                try {
                    String idstr = AdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
                    callback.onCall(idstr);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // On any failure onCall gets "", which sdkInit's length check turns into the
                    // device id.
                    callback.onCall("");
                }
            }
        });
        // shutdown lets the queued task finish but accepts no new work, so the thread ends after
        // one lookup.
        executor.shutdown();
    }


}
