/*
 * Robolectric tests of what the app does as Android starts it: the Bugly channel string,
 * MainActivity's start of the SDK, config and game engine view, the splash the game's scripts
 * hide, the no-network dialog and its retry, and lifecycle calls passed on to the SDK and engine.
 * Each test checks the app only through what it leaves behind: Bugly's kept strategy, the content
 * view tree, registered receivers, toasts, dialogs and lines in ShadowLog. setUp runs before each
 * test, so every test starts with the backend reset and the three permissions already granted.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.TestSupport;
import xai.XANetWorkStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private static final String GAME_URL = "http://localhost/game/index.html";

    @Before
    public void setUp() {
        // The returned server is not kept; only the side effect matters, a backend running and
        // reset to its defaults before the app's requests reach it.
        TestSupport.backend();
        // Granted before any activity is built, so the app never meets these three permissions as
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void appStartHandsBuglyTheChannel() throws Exception {
        // Reads the strategy kept when the application started for this test: with the full assets
        // the channel is two version parts joined by '#'.
        assertEquals("1.0#2.3", CrashReport.getUserStrategy().getAppChannel());
        // the same app where only channel_config.json is among the assets
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel_config.json"));
            zip.write("{\"version\": \"2.3\"}".getBytes("UTF-8"));
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden API, so both are
        // reached by reflection; the temp APK is a plain zip whose one entry sits under assets/.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // getApplicationContext returns the wrapper itself, so code that reads assets through the
        // application context also sees only this APK, not the full assets.
        ContextWrapper base = new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        MyApplication app = new MyApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called reflectively;
        // Method.invoke dispatches virtually, so an override in MyApplication runs with the
        // wrapper as its base.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        // With no other asset present the part before '#' is empty, where the full app gave 1.0.
        assertEquals("#2.3", app.getSDKVersion());
    }

    @Test
    public void mainActivityStartsSdkAndEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window flags, so it is masked out rather than compared
        // with the whole value.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals(activity, JSBridge.mMainActivity);
        // Both lines must equal a logged message exactly; a changed wording in the app fails these
        // checks.
        assertTrue(logged("junhai", "乐多多初始化 landscape = true"));
        assertTrue(logged("MTA", "MTA初始化成功"));
        // The null default means a property that was never set fails this check too.
        assertEquals("0", layaair.game.config.config.GetInstance().getProperty("IsHandleUpdateAPK", null));
        // The engine view's inner TextView holds the URL it was given (see engineText).
        assertEquals(GAME_URL, engineText(activity));
        // SDK init answers on another thread, so the test waits, idling the main looper, for the
        // result logged under SdkProxy.
        TestSupport.await(() -> logged("SdkProxy", "init: 0"));
    }

    @Test
    public void scriptsHideTheSplash() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // hideSplash is called off the main thread, as the game's scripts would; the join plus a
        // looper idle make sure any work it queued on the main thread has run before the check.
        Thread engine = new Thread(JSBridge::hideSplash);
        engine.start();
        engine.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void noNetworkOffersSettingsAndChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Saved before it is cleared, so the same network can be restored for the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());
        // null means the content view has no child, so the engine was never set up.
        assertNull(engineText(activity));
        // The broadcast reaches the receiver the activity registered; with no network it shows the
        // disconnect toast once the looper runs.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());

        // The positive button opens wireless settings for a result with request code 1;
        // Robolectric only records that start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(1, started.requestCode);
        // The network is back before the result arrives, so the check the result triggers finds it
        // and the engine view appears.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(activity).receiveResult(started.intent, 0, null);
        assertEquals(GAME_URL, engineText(activity));

        shadowOf(cm).setActiveNetworkInfo(null);
        // A second activity, still without network: its negative button finishes it instead of
        // retrying.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void lifecycleReachesSdkProxyAndEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The network receiver is registered while the activity runs and is gone after pause.
        assertTrue(hasNetworkReceiver());
        // Cleared so only the lifecycle calls from this pause on are counted.
        ShadowLog.clear();
        controller.pause();
        assertFalse(hasNetworkReceiver());
        controller.stop().restart().resume().newIntent(new Intent())
                .configurationChange(controller.get().getResources().getConfiguration())
                .pause().stop().destroy();
        // The expected lists have no entry for newIntent or the configuration change; GameEngine
        // hears only pause, resume and destroy, and its strings must match the logged text
        // exactly, spelling included.
        assertEquals(joined("onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                messages("junhai"));
        assertEquals(joined("onPause", "onResume", "onPause", "onDestory"), messages("GameEngine"));
    }

    private static String engineText(MainActivity activity) {
        // Expects the engine as the content view's first child, a FrameLayout whose first child is
        // a TextView; another layout makes the casts throw ClassCastException, and no child at all
        // gives null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() == 0) {
            return null;
        }
        FrameLayout engine = (FrameLayout) content.getChildAt(0);
        return ((TextView) engine.getChildAt(0)).getText().toString();
    }

    private static boolean hasNetworkReceiver() {
        // True if any registered receiver is an XANetWorkStateReceiver; how many there are is not
        // checked.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof XANetWorkStateReceiver) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String tag, String msg) {
        // True when any line under the tag equals msg exactly; a line that only contains it does
        // not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static String messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // && binds before ||, so junhai lines count only with the '乐多多 on' prefix and
            // GameEngine lines with 'on'; '乐多多 onPause' becomes 'onPause', while '乐多多初始化 landscape
            // = true' is left out as it lacks the space.
            if (item.msg.startsWith("乐多多 on") || tag.equals("GameEngine") && item.msg.startsWith("on")) {
                out.add(item.msg.replace("乐多多 ", ""));
            }
        }
        // Joined with commas, the same form joined() builds, so two lists compare as one string.
        return String.join(",", out);
    }

    private static String joined(String... parts) {
        return String.join(",", parts);
    }
}
