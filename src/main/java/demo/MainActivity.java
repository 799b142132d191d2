/*
 * Hosts a game engine in a fullscreen Android activity. onCreate shows a splash, starts the SDK
 * helpers, statistics and crash reporting, then loads assets/config.ini and runs the network and
 * update check. The engine view is built only when that check reports 1; any other value finishes
 * the activity. Without a network, a settings dialog is shown and the check runs again from
 * onActivityResult. Lifecycle callbacks always go to SdkProxy, and go to the engine plugin only
 * once isLoad is set. A connectivity receiver is registered on each resume and unregistered on
 * each pause.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.io.InputStream;
import java.util.Properties;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import xai.SdkProxy;
import xai.XANetWorkStateReceiver;
import xai.XAiSdkHelper;

public class MainActivity extends Activity {
    /**
     * Static and public, so other code can reach the splash shown in onCreate; each onCreate
     * replaces it.
     */
    public static SplashDialog mSplashDialog;
    /**
     * Request code handed to settingNetwork; onActivityResult matches it to rerun the update
     * check.
     */
    public static final int AR_CHECK_UPDATE = 1;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only by initEngine; until then mPlugin is null, so each lifecycle call into the plugin
     * checks this first.
     */
    boolean isLoad = false;
    boolean isExit = false;

    /**
     * Created on the first resume and reused; each onResume registers it and each onPause
     * unregisters it, keeping the calls paired.
     */
    XANetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, which here happens later in
        // initEngine.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Publishes this activity through a static field so bridge code can call back into it.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        XAiSdkHelper.getInstance().init(this);
        SdkProxy.onCreate(this, savedInstanceState);
        SdkProxy.sdkInit(this);
        hideBottomMenu();


        StatConfig.setDebugEnable(false);
        StatConfig.setAntoActivityLifecycleStat(false);
        StatConfig.setEnableAutoMonitorActivityCycle(false);
        StatService.registerActivityLifecycleCallbacks(this.getApplication());

        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJavaCrashHandlerStatus(true);
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJniNativeCrashStatus(true);

        // A failed start of the statistics service is only logged; startup goes on to the update
        // check either way.
        try {
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.6.0");
            Log.d("MTA", "MTA初始化成功");
            StatService.trackCustomKVEvent(this, "MTA_INIT_SUCC", new Properties());
            StatHybridHandler.init(this);
        } catch (MtaSDkException mta) {
            Log.d("MTA", "MTA初始化失败" + mta);
        }
        // Last step of onCreate: engine creation waits on this check's callback.
        checkApkUpdate(this);
    }

    /**
     * Reached from the update-check callback with value 1. The runtime proxy and options are set
     * before game_plugin_init, and the plugin's view becomes the activity content.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", XAiSdkHelper.getInstance().getGameUrl());
        mPlugin.game_plugin_init(5);
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;
    }

    /**
     * Returns true without checking when config turns network checks off; otherwise it needs an
     * active network that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()
                && manager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a dialog that a touch outside cannot dismiss. The positive button opens wireless
     * settings with type as the request code, so the return lands in onActivityResult. The
     * negative button cancels the dialog and finishes the activity. Both buttons cast context, so
     * it must be an Activity.
     */
    public void settingNetwork(final Context context, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                try {

                    // Above API 10 the public settings action is used; on older versions the
                    // settings component is addressed directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    ((Activity) context).startActivityForResult(intent, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Without a network the callback is not called here; the settings dialog leads either to
     * finish or to a rerun via onActivityResult. With a network, an IsHandleUpdateAPK value other
     * than "0" hands the decision to AutoUpdateAPK, which relays its value to callback; otherwise
     * callback gets 1 at once. Example: property absent, default "0", callback(1), then
     * initEngine.
     */
    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if (!isOpenNetwork(context)) {
            settingNetwork(context, AR_CHECK_UPDATE);
        } else {
            if(!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0","==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("",">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }
            else{
                Log.e("0","==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }

        }
    }
    /**
     * Loads config.ini before the check, since isOpenNetwork and the update branch both read
     * config. Value 1 starts the engine; any other value finishes the activity.
     */
    public void checkApkUpdate(final Context context) {
        InputStream assetsInput = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(assetsInput);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                if (value == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AR_CHECK_UPDATE is the request code checkApkUpdate passes to settingNetwork, so coming back
        // from network settings repeats the check. SdkProxy still receives every result.
        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
        SdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps calls away from mPlugin until initEngine has created it.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        SdkProxy.onPause();
        // Pairs with the registerReceiver in onResume.
        unregisterReceiver(netWorkStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        SdkProxy.onResume();
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new XANetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        // Reapplied on each resume because the system can bring the bars back while the activity
        // is away.
        hideBottomMenu();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        SdkProxy.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkProxy.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkProxy.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxy.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkProxy.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkProxy.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void hideBottomMenu() {
        // From API 12 through 18, the decor view receives View.GONE as its visibility flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From KitKat on, the navigation and status bars are hidden with the sticky immersive
            // flag, so bars swiped into view hide again by themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
