/*
 * Robolectric tests that drive GameSdkLogic as a game would, against a local BackendServer from
 * TestSupport. They cover sdkInit with permission prompts, emulator refusal and network loss, the
 * notice and update dialogs, signed role reports, exit and destroy, and the Application's AppLog
 * start. Before each test, setUp clears GameSdkLogic's static float manager and checkInit flag so
 * one test's state cannot carry into the next, and it builds a fresh Activity. Answers that arrive
 * off the main thread are waited for with TestSupport.await. Dialog clicks idle the main looper so
 * that posted work has run before the asserts.
 */
package com.quarevex.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.config.ScreenConfig;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.NoticeDialog;
import com.quarevex.sdklib.dialog.UpdateAppDialog;
import com.quarevex.sdklib.helper.GameRoleCallBack;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.LDActionApplication;
import com.quarevex.sdklib.bean.MVPPlayerBean;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import testsupport.TestSupport;

/** Init, the update dialog, role reports, exit and the Application, as a game drives them. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * The permissions sdkInit is expected to ask for, in this order. Tests that skip the prompt
     * grant these up front.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Per-test backend: fields such as version, force and noticeDisplay shape its replies, and
     * hits and lastParams record the requests it got.
     */
    private BackendServer backend;
    private Activity activity;

    /** What an InitListener / GameRoleCallBack got, as text. */
    static class Got implements InitListener, GameRoleCallBack {
        String text;
        public void Success(int code, String msg) { text = "Success " + code; }
        public void Fail(int code, String msg) { text = "Fail " + code + " " + msg; }
        public void Success(int code) { text = "Success " + code; }
        public void ErrorMsg(String msg) { text = "ErrorMsg " + msg; }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // floatManager is a private static, so it is cleared by reflection to stop a float view
        // from an earlier test being reused.
        java.lang.reflect.Field field = GameSdkLogic.class.getDeclaredField("floatManager");
        field.setAccessible(true);
        field.set(null, null);
        // Reset so each test starts uninitialised; the first role report below depends on getting
        // "请先初始化".
        GameSdkLogic.checkInit = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The portrait flag drives ScreenConfig.isLandscape, so false is expected to leave it true and
     * true to leave it false.
     */
    private Got sdkInit(boolean portrait) {
        Got got = new Got();
        GameSdkLogic.getInstance().sdkInit(activity, portrait, got);
        return got;
    }

    /**
     * Granting the permissions first means no prompt appears. Success 200 is awaited because init
     * answers from another thread.
     */
    private Got initOk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        Got got = sdkInit(false);
        TestSupport.await(() -> got.text != null);
        assertEquals("Success 200", got.text);
        return got;
    }

    private void click(Dialog dialog, String id) {
        // The button is found by resource name through ResourceHelper. Idling the main looper then
        // runs whatever the click posted.
        dialog.findViewById(ResourceHelper.getIdId(activity, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sdkInitAsksPermissionsAndEitherAnswerGoesOn() {
        // a plain deny, which may be asked again; a deny for good, which opens the app's settings; a grant
        int[][] answers = {{PackageManager.PERMISSION_DENIED, 1}, {PackageManager.PERMISSION_DENIED, 0},
                {PackageManager.PERMISSION_GRANTED, 1}};
        // Each of the three answers runs a full sdkInit, so each endpoint is expected to be hit
        // three times at the end.
        for (int[] pair : answers) {
            int answer = pair[0];
            for (String name : ASKED) {
                // A deny while the rationale flag is false counts as denied for good, which is the
                // case where the app details settings should open.
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(name, pair[1] == 1);
            }
            Got got = sdkInit(false);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records the permission request as a started activity, and the intent's
            // extra lists the names asked for.
            Intent ask = shadowOf(activity).getNextStartedActivity();
            String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertEquals(Arrays.asList(ASKED), Arrays.asList(names));
            int[] results = new int[names.length];
            Arrays.fill(results, answer);
            // Feeds the same answer for every permission back as the result of the request, the
            // way the system would.
            shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            TestSupport.await(() -> got.text != null);
            assertEquals("Success 200", got.text);
            // Only the deny-for-good pair (rationale 0) should start the settings screen; in the
            // other cases nothing else is started.
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(pair[1] == 0 ? Settings.ACTION_APPLICATION_DETAILS_SETTINGS : null,
                    settings == null ? null : settings.getAction());
        }
        assertTrue(GameSdkLogic.checkInit);
        assertTrue(ScreenConfig.isLandscape);
        assertEquals("16", SdkConfig.getInstance().getAppId(activity));
        assertEquals("1002|16", SdkConfig.getInstance().getChannelId(activity));
        // Three inits times one call each to /app/check, /device/register, /notice and /version.
        for (String path : new String[]{"/app/check", "/device/register", "/notice", "/version"}) {
            assertEquals(path, 3, backend.hits(path));
        }
    }

    @Test
    public void refusesEmulatorUnlessAllowedAndNeedsNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // A generic fingerprint and goldfish hardware make the device look like an emulator, so
        // init must fail with the toast and never register the device.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        ShadowBuild.setHardware("goldfish");
        Got refused = sdkInit(false);
        TestSupport.await(() -> refused.text != null);
        assertEquals("Fail 200 不允许使用模拟器", refused.text);
        assertEquals("不允许使用模拟器", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.hits("/device/register"));
        // Having the backend allow emulators lets the same device through.
        backend.ismoni = 1;
        initOk();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // No await is needed here: with no active network, the failure is reported before sdkInit
        // returns, and fetchNotice below behaves the same way.
        assertEquals("Fail 1 请检查您的网络", sdkInit(false).text);
        Got notice = new Got();
        SdkApi.getInstance().fetchNotice(activity, notice);
        assertEquals("Fail 1 请检查您的网络", notice.text);
    }

    @Test
    public void versionWithoutNumberGoesOnAndNewerWithoutLinkFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // An empty server version is taken as no update, so init succeeds.
        backend.version = "";
        initOk();
        // A newer version with an empty APK link fails with code 100. With the notice turned on,
        // that same failure only comes after the notice is closed.
        backend.version = "2";
        backend.apkUrl = "";
        Got got = sdkInit(false);
        TestSupport.await(() -> got.text != null);
        assertEquals("Fail 100 更新地址为空", got.text);
        backend.noticeDisplay = 1;
        backend.noticeUrl = SdkConstants.BASE_URL + "/h5/community";
        Got fromNotice = sdkInit(false);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        click(ShadowDialog.getLatestDialog(), "close_btn");
        TestSupport.await(() -> fromNotice.text != null);
        assertEquals("Fail 100 更新地址为空", fromNotice.text);
    }

    @Test
    public void noticeCloseRunsVersionCheckThatShowsUpdate() {
        // The notice comes before the version check: /version is not requested until the notice is
        // closed. The update dialog that follows leaves init unfinished, with no callback and
        // checkInit still false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        backend.noticeDisplay = 1;
        backend.noticeUrl = SdkConstants.BASE_URL + "/h5/community";
        backend.version = "2";
        Got got = sdkInit(true);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertFalse(ScreenConfig.isLandscape);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(0, backend.hits("/version"));
        click(notice, "close_btn");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        assertFalse(notice.isShowing());
        assertNull(got.text);
        assertFalse(GameSdkLogic.checkInit);
    }

    @Test
    public void updateDownloadsApkToInstallerAndOtherButtonGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.version = "2";
        // A forced update whose download button starts a ProgressDialog. The test waits until the
        // process kills itself after the APK has been handed off.
        backend.force = 1;
        Got got = sdkInit(false);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        click(update, "btn_login");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(progress.getProgress() > 900);
        // The saved file download/game.apk on external storage reaches the installer as an
        // APK-typed content URI under the app's provider.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.quarevex.demo.provider/download/download/game.apk", install.getData().toString());
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "download/game.apk").length());
        // Even with force set, the other button stays visible, and clicking it finishes init with
        // Success 200.
        View later = update.findViewById(ResourceHelper.getIdId(activity, "btn_quick_reg"));
        assertEquals(View.VISIBLE, later.getVisibility());
        click(update, "btn_quick_reg");
        assertEquals("Success 200", got.text);
        assertTrue(GameSdkLogic.checkInit);
    }

    @Test
    public void roleReportsNeedInitAndLoginAndAreSigned() {
        Got got = new Got();
        MVPPlayerBean role = new MVPPlayerBean();
        role.setRoleid("r1");
        role.setRolename("hero");
        role.setRolelv("5");
        role.setRolevip("0");
        role.setServerid("s1");
        role.setServername("server one");
        // A role report before init is refused with "请先初始化".
        GameSdkLogic.getInstance().subGameInfoMethod(activity, 0, role, got);
        assertEquals("ErrorMsg 请先初始化", got.text);
        initOk();
        GameSdkLogic.getInstance().subGameInfoMethod(activity, 0, role, got);
        // After init but before login, the report fails with an empty message.
        assertEquals("ErrorMsg ", got.text);
        logIn();
        // Type 0 is checked on /role/info and type 1 on /role/level below; each answers Success
        // 200 once its request returns.
        for (int type = 0; type < 2; type++) {
            got.text = null;
            GameSdkLogic.getInstance().subGameInfoMethod(activity, type, role, got);
            TestSupport.await(() -> got.text != null);
            assertEquals("Success 200", got.text);
        }
        assertEquals("player1", backend.lastParams("/role/info").get("username"));
        // The server name reaches the backend with its space removed.
        assertEquals("serverone", backend.lastParams("/role/info").get("servername"));
        assertEquals("5", backend.lastParams("/role/level").get("rolelv"));
        // A wrong stored APP_KEY makes the backend reject the report with "签名错误".
        SharedPrefs.putValue(activity, SdkConstants.APP_KEY, "wrong_key");
        got.text = null;
        GameSdkLogic.getInstance().subGameInfoMethod(activity, 1, role, got);
        TestSupport.await(() -> got.text != null);
        assertEquals("ErrorMsg 签名错误", got.text);
    }

    /**
     * Registers the account on the backend, stores a matching local user row under the backend's
     * open id, and sets the loginsuccess flag.
     */
    private void logIn() {
        backend.addAccount("player1", "secret1", null);
        User user = new User();
        user.setId(backend.openId("player1"));
        user.setUsername("player1");
        user.setPassword("secret1");
        DBhelper.InsertData(activity, user);
        SharedPrefs.putValue(activity, "loginsuccess", "true");
    }

    @Test
    public void exitStopsAutoLoginAndClosesFloatAndDestroyPostsUserId() {
        initOk();
        logIn();
        // onDestroy posts the logged-in user's open id to /user/online, and the request is
        // awaited.
        GameSdkLogic.onDestroy(activity);
        TestSupport.await(() -> backend.hits("/user/online") == 1);
        assertEquals(backend.openId("player1"), backend.lastParams("/user/online").get("user_id"));
        SharedPrefs.putValue(activity, "loginsuccess", "true");
        GameSdkLogic.showfloat(activity);
        ArrayList<View> logo = new ArrayList<>();
        // The float view is found through its content description "悬浮球".
        activity.getWindow().getDecorView().findViewsWithText(logo, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(logo.get(0).isShown());
        // exit must log the user out, set loginsuccess to "false" and hide the float.
        GameSdkLogic.exit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SdkConfig.getInstance().isLoggedIn(activity));
        assertEquals("false", SharedPrefs.getValue(activity, "loginsuccess", ""));
        assertFalse(logo.get(0).isShown());
    }

    /** The app's Application (demo.MyApplication) hands its lifecycle on to LDActionApplication. */
    @Test
    public void applicationStartsAppLogAndPostsUserIdOnLowMemory() {
        // Robolectric has already created the app's Application, and the AppLog aid and channel
        // read here come from that start.
        assertEquals("100001", AppLog.getInitConfig().getAid());
        assertEquals("demo", AppLog.getInitConfig().getChannel());
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // onLowMemory and onTrimMemory each post the user id, hence two hits.
        app.onLowMemory();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        TestSupport.await(() -> backend.hits("/user/online") == 2);
        assertEquals(backend.openId("player1"), backend.lastParams("/user/online").get("user_id"));
        // an app whose manifest gives no meta-data still starts
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        LDActionApplication bare = new LDActionApplication();
        // attachBaseContext is protected in ContextWrapper, so reflection attaches the app context
        // before onCreate, as the system would.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, bare, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        bare.onCreate();
        // With no meta-data, the aid falls back to "0" instead of failing.
        assertEquals("0", AppLog.getInitConfig().getAid());
    }
}
