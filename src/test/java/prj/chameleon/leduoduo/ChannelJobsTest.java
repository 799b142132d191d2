/*
 * Tests of LeduoduoChannelAPI driven as the Chameleon framework drives it, against the local
 * backend with two accounts, on a plain Activity rather than the app's MainActivity. Every plugin
 * answer comes through cb, which appends its code to codes and keeps its JSON in json; call() runs
 * a step and returns the next code, so each assertion compares one code such as 0, 4, 11, 22 or
 * 25. listener counts the logouts the SDK announces to the framework. Login, purchase and exit go
 * through the SDK's own dialogs and pay screen, pressed by id from R.
 */
package prj.chameleon.leduoduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.quarevex.demo.R;
import com.quarevex.sdklib.dialog.LoginDialog;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.ui.HxPayActivity;
import com.quarevex.sdklib.util.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import testsupport.TestSupport;

/** The channel plugin as the Chameleon framework drives it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private BackendServer backend;
    private Activity activity;
    private LeduoduoChannelAPI plugin;
    /**
     * Codes in arrival order; call() returns the newest one.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Data from the latest cb call, overwritten by each report and read after call() returns.
     */
    private JSONObject json;
    private int logouts;
    private final IDispatcherCb cb = (code, data) -> {
        codes.add(code);
        json = data;
    };
    /**
     * Counts logouts the SDK announces itself, not the ones the framework asks for with logout().
     */
    private final IAccountActionListener listener = () -> logouts++;

    @Before
    public void setUp() {
        // Reset before each test, so hits and last parameters seen by the assertions come only
        // from that test.
        backend = TestSupport.backend();
        backend.addAccount("player1", "pass111", "13800000001");
        backend.addAccount("player2", "pass222", "13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A plain Activity keeps MainActivity's own start, and its SDK init, out of these tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new LeduoduoChannelAPI();
        // The config is set before onCreate, which runs before any test calls init.
        plugin.config.appID = "16";
        plugin.config.appKey = "demo_app_key";
        plugin.config.landscape = true;
        plugin.mChannelId = "leduoduo";
        plugin.onCreate(activity);
    }

    @Test
    public void initReportsZeroOrFour() {
        // With a network init gives 0; with the active network info cleared the same call gives 4.
        assertEquals(0, call(() -> plugin.init(activity, false, cb)));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(4, call(() -> plugin.init(activity, false, cb)));
    }

    @Test
    public void loginHandsOverAccountOrFails() throws Exception {
        call(() -> plugin.init(activity, false, cb));
        plugin.login(activity, cb, listener);
        // A wrong password gives 4; the next press fills the latest dialog with the right one and
        // gives 0.
        assertEquals(4, call(() -> pressLogin("player1", "wrong")));
        assertEquals(0, call(() -> pressLogin("player1", "pass111")));
        // uid is the account's open id as the backend knows it, and channel repeats mChannelId
        // from setUp.
        assertEquals(backend.openId("player1"), json.getString("uid"));
        assertFalse(json.getString("token").isEmpty());
        assertEquals("leduoduo", json.getString("channel"));
    }

    @Test
    public void switchesUserAfterLogoutOrFromSdk() throws Exception {
        logIn("player1");
        // a switch started in the SDK: the framework hears the logout, its next login gets the account
        GameSdkLogic.ChangeUser(activity);
        pressLogin("player2", "pass222");
        TestSupport.await(() -> logouts == 1);
        // Here login reports 0 with player2's account without any dialog being pressed.
        assertEquals(0, call(() -> plugin.login(activity, cb, listener)));
        assertEquals(backend.openId("player2"), json.getString("uid"));
        // the framework's logout, then login switches user
        assertEquals(22, call(() -> plugin.logout(activity, cb)));
        plugin.login(activity, cb, listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(0, call(() -> pressLogin("player2", "pass222")));
        assertEquals(backend.openId("player2"), json.getString("uid"));
        assertEquals(1, logouts);
    }

    @Test
    public void buyReportsPaidOrCancelled() {
        logIn("player1");
        PayParam param = new PayParam();
        param.setRealPayMoney(600);
        param.setPayInfo("gems");
        param.setProductID("p1");
        param.setOrderId("cp1");
        param.setServerId("s1");
        param.setRoleId("r1");
        param.setRoleName("hero");
        // PayTask answers 9000 for the next payV2 only, so the first purchase reports 0 and the
        // second, answered 6001, reports 11.
        PayTask.setNextResult("9000");
        assertEquals(0, call(() -> payByAlipay(param)));
        // Compared as a number, so realPayMoney 600 must arrive as 6 in whatever decimal form the
        // order request uses.
        assertEquals(6.0, Double.parseDouble(backend.lastParams("/pay/order").get("amount")), 0);
        assertEquals(11, call(() -> payByAlipay(param)));
    }

    @Test
    public void uploadUserDataReportsActionsOneAndThree() throws Exception {
        logIn("player1");
        // Action 2 is sent first and must reach neither endpoint: after actions 1 and 3 the server
        // should have one request at each.
        plugin.uploadUserData(activity, role(2));
        plugin.uploadUserData(activity, role(1));
        plugin.uploadUserData(activity, role(3));
        TestSupport.await(() -> backend.hits("/role/info") == 1 && backend.hits("/role/level") == 1);
        // The extra 300 ms lets a late request arrive before the total is checked.
        Thread.sleep(300);
        assertEquals(2, backend.hits("/role/info") + backend.hits("/role/level"));
        // rolelv carries the role level 12 set in role(), as text.
        assertEquals("12", backend.lastParams("/role/level").get("rolelv"));
    }

    @Test
    public void exitKeepsPlayingOrClosesSdk() throws Exception {
        logIn("player1");
        int before = codes.size();
        plugin.exit(activity, cb);
        // The positive button closes the dialog without any code, and the login flag stays "true".
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, codes.size());
        assertEquals("true", SharedPrefs.getValue(activity, "loginsuccess", ""));
        plugin.exit(activity, cb);
        // The neutral button reports 25 with msg 退出游戏 and content 32, and sets the login flag to
        // "false".
        assertEquals(25, call(() -> press(DialogInterface.BUTTON_NEUTRAL)));
        assertEquals("退出游戏", json.getString("msg"));
        assertEquals(32, json.getInt("content"));
        assertEquals("false", SharedPrefs.getValue(activity, "loginsuccess", ""));
    }

    /** Runs the call and waits for the next code the plugin reports. */
    private int call(Runnable action) {
        // Read before the action, so a code reported while it runs still counts as new; the await
        // also idles the main looper.
        int before = codes.size();
        action.run();
        TestSupport.await(() -> codes.size() > before);
        return codes.get(codes.size() - 1);
    }

    private void logIn(String name) {
        call(() -> plugin.init(activity, false, cb));
        plugin.login(activity, cb, listener);
        // Any name other than player1 gets pass222, so this works only for the two accounts from
        // setUp.
        assertEquals(0, call(() -> pressLogin(name, name.equals("player1") ? "pass111" : "pass222")));
    }

    private void pressLogin(String name, String password) {
        // Takes the latest dialog shown, which must be the login dialog holding these R ids;
        // otherwise findViewById gives null and the cast or click throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.account_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.password_input)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
    }

    private void payByAlipay(PayParam param) {
        plugin.buy(activity, param, cb);
        // buy starts the pay screen by intent; Robolectric only records it, so the screen is built
        // from that intent.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HxPayActivity pay = Robolectric.buildActivity(HxPayActivity.class, intent).setup().get();
        // pay_zhifubao picks Alipay before ll_pay pays.
        pay.findViewById(R.id.pay_zhifubao).performClick();
        pay.findViewById(R.id.ll_pay).performClick();
    }

    private void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // The dismissal runs on the main looper, so it is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static UserUploadParam role(int action) {
        // Every field is fixed except the action type; level 12 is what the role level report must
        // carry.
        UserUploadParam param = new UserUploadParam();
        param.setActionType(action);
        param.setServerId("s1");
        param.setServerName("server1");
        param.setRoleId("r1");
        param.setRoleName("hero");
        param.setRoleLevel(12);
        param.setVipLevel(1);
        return param;
    }
}
