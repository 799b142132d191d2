/*
 * Tests the login and account dialogs that a game opens through GameSdkLogic after sdkInit,
 * against the test backend. setUp grants phone and storage permissions and registers a
 * LoginListerer that records each callback as a string in events. Tests call init, open dialogs
 * with sdkLogin, and fill fields and click buttons located by resource name through
 * ResourceHelper. They then wait with TestSupport.await for the next dialog, toast or event.
 * Finally they check backend hit counts, the stored user and the loginsuccess preference.
 */
package com.quarevex.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.AccountRegisterDialog;
import com.quarevex.sdklib.dialog.AutomaticLandingDialog;
import com.quarevex.sdklib.dialog.BindPhoneDialog;
import com.quarevex.sdklib.dialog.CommomDialog;
import com.quarevex.sdklib.dialog.LoginDialog;
import com.quarevex.sdklib.dialog.OneClickRegistrationDialog;
import com.quarevex.sdklib.dialog.PhoneRegisteAgreementDialog;
import com.quarevex.sdklib.dialog.PhoneRegisterDialog;
import com.quarevex.sdklib.dialog.RealDialog;
import com.quarevex.sdklib.dialog.RealNameDialog;
import com.quarevex.sdklib.helper.ExitCall;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.LoginListerer;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import testsupport.TestSupport;

/** Login and account screens, as a game drives them through GameSdkLogic after init. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * Each callback becomes "Success:uid", "change:message" or "Fail:code:msg", so a whole
     * sequence compares as one string. The list is copy-on-write so it can be read while callbacks
     * add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front so the SDK finds these permissions already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GameSdkLogic.OnCreate(activity, new LoginListerer() {
            public void Success(String uid, String userToken, String names) { events.add("Success:" + uid); }
            public void change(String message) { events.add("change:" + message); }
            public void Fail(int code, String msg) { events.add("Fail:" + code + ":" + msg); }
        });
    }

    private void init() {
        // checkInit is static, so it is cleared first; the await then waits until sdkInit's
        // asynchronous work sets it true again.
        GameSdkLogic.checkInit = false;
        GameSdkLogic.getInstance().sdkInit(activity, false, new InitListener() {
            public void Success(int code, String msg) { }
            public void Fail(int code, String msg) { }
        });
        TestSupport.await(() -> GameSdkLogic.checkInit);
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Dialog d, String id) {
        // The id is resolved from its name at run time; the cast is unchecked, so a wrong view
        // type only fails where the caller uses the result.
        return (T) d.findViewById(ResourceHelper.getIdId(activity, id));
    }

    private void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    private void click(Dialog d, String id) {
        view(d, id).performClick();
        // Idling runs anything the click posted to the main looper before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(String name) {
        // Expected texts come from the SDK's string resources, so the assertions follow those
        // resources rather than fixed text.
        return activity.getString(ResourceHelper.getStringId(activity, name));
    }

    /** Like TestSupport.await, but lets the main looper's clock run on (for postDelayed work). */
    private void awaitTicking(BooleanSupplier condition) {
        TestSupport.await(() -> {
            // Each poll moves the clock 200 ms, so a task posted with a 3 s delay runs after about
            // 15 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private Dialog openLogin() {
        GameSdkLogic.getInstance().sdkLogin(activity);
        // With no stored login to resume, sdkLogin shows LoginDialog; after a login it shows
        // AutomaticLandingDialog instead, as a later test checks.
        assertTrue(latest() instanceof LoginDialog);
        return latest();
    }

    private Dialog login(String name, String pass) {
        Dialog d = openLogin();
        type(d, "account_input", name);
        type(d, "password_input", pass);
        // The request finishes asynchronously, so callers await its outcome.
        click(d, "btn_login");
        return d;
    }

    @Test
    public void loginStoresAccountReportsSuccessThenOffersBindPhone() {
        backend.addAccount("player1", "pass1", null);
        init();
        Dialog d = login("player1", "pass1");
        // An account added without a phone number is offered BindPhoneDialog after logging in.
        TestSupport.await(() -> latest() instanceof BindPhoneDialog);
        // One Success carrying the backend's open id, then loginsuccess "true", name and password
        // saved in the database, and the login dialog closed.
        assertEquals("[Success:" + backend.openId("player1") + "]", events.toString());
        assertEquals("true", SharedPrefs.getValue(activity, "loginsuccess", ""));
        User user = DBhelper.QueryLoginData(activity);
        assertEquals("player1", user.getUsername());
        assertEquals("pass1", user.getPassword());
        assertFalse(d.isShowing());
    }

    @Test
    public void loginRefusesEmptyFieldAndReportsWrongPassword() {
        backend.addAccount("player1", "pass1", null);
        init();
        // An empty password is refused with the hx_check_input toast before any request reaches
        // /user/login.
        Dialog d = login("player1", "");
        assertEquals(string("hx_check_input"), toast());
        assertEquals(0, backend.hits("/user/login"));
        type(d, "password_input", "wrong");
        click(d, "btn_login");
        TestSupport.await(() -> !events.isEmpty());
        // The wrong-password answer arrives as Fail with code 900 and the server's message, which
        // is also toasted, and the dialog stays open for another try.
        assertEquals("[Fail:900:账号或密码错误]", events.toString());
        assertEquals("账号或密码错误", toast());
        assertTrue(d.isShowing());
    }

    @Test
    public void autoLoginAfterThreeSecondsAndChangeAccountStopsIt() {
        // This account has a phone number, so no BindPhoneDialog follows and the dialog simply
        // closes after login.
        backend.addAccount("player1", "pass1", "13800000000");
        init();
        login("player1", "pass1");
        TestSupport.await(() -> !latest().isShowing());
        events.clear();
        // A second sdkLogin after a stored login shows AutomaticLandingDialog with the stored
        // name.
        GameSdkLogic.getInstance().sdkLogin(activity);
        assertTrue(latest() instanceof AutomaticLandingDialog);
        assertEquals("player1", ((TextView) view(latest(), "user_account")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2.9 s the automatic login has not sent anything yet: the only /user/login hit is the
        // manual one.
        assertEquals(1, backend.hits("/user/login"));
        // Ticking past 3 s lets the delayed login run, giving the second /user/login hit and
        // another Success.
        awaitTicking(() -> !events.isEmpty());
        assertEquals("[Success:" + backend.openId("player1") + "]", events.toString());
        assertEquals(2, backend.hits("/user/login"));

        events.clear();
        GameSdkLogic.getInstance().sdkLogin(activity);
        // Clicking change_accout before the delay ends cancels the automatic login. After 4 s the
        // hit count is still 2, LoginDialog is shown, change is reported with an empty message and
        // the stored user has no id.
        click(latest(), "change_accout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, backend.hits("/user/login"));
        assertTrue(latest() instanceof LoginDialog);
        assertEquals("[change:]", events.toString());
        assertNull(DBhelper.QueryLoginData(activity).getId());
    }

    @Test
    public void accountRegisterChecksFieldsAndAgreementThenLogsIn() {
        init();
        click(openLogin(), "btn_register");
        Dialog r = latest();
        assertTrue(r instanceof AccountRegisterDialog);
        // btn_reset_password submits this form. It checks the fields and then the agreement,
        // toasting for each failure without calling /user/register.
        click(r, "btn_reset_password");
        assertEquals(string("hx_check_input"), toast());
        type(r, "account_input", "newbie");
        type(r, "surepassword_input", "pw123");
        click(r, "btn_reset_password");
        assertEquals(string("hx_useragreement"), toast());
        assertEquals(0, backend.hits("/user/register"));
        // Ticking the agreement lets the same click register and log in as newbie.
        click(r, "checkbox_xieyi");
        click(r, "btn_reset_password");
        TestSupport.await(() -> latest() instanceof BindPhoneDialog);
        assertEquals("[Success:" + backend.openId("newbie") + "]", events.toString());
        assertEquals("newbie", DBhelper.QueryLoginData(activity).getUsername());
        assertFalse(r.isShowing());
    }

    @Test
    public void oneClickRegistrationShowsSavesAndLogsIn() {
        init();
        click(openLogin(), "btn_quick_register");
        Dialog q = latest();
        assertTrue(q instanceof OneClickRegistrationDialog);
        // One-click registration takes no input and works through delayed tasks, so the clock is
        // ticked until an event arrives.
        awaitTicking(() -> !events.isEmpty());
        // The generated account name is read back from the dialog to look up its open id.
        String name = ((EditText) view(q, "account_input")).getText().toString();
        assertEquals("[Success:" + backend.openId(name) + "]", events.toString());
        assertEquals(name, DBhelper.QueryLoginData(activity).getUsername());
        // Besides the database save, exactly one insert through the content resolver is recorded.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        TestSupport.await(() -> latest() instanceof BindPhoneDialog);
    }

    @Test
    public void phoneRegisterSendsCodeCountsDownRegistersAndLogsIn() {
        init();
        click(openLogin(), "btn_register");
        // account_register switches to the phone form. Its agreement link opens an agreement
        // dialog whose back button returns to a PhoneRegisterDialog.
        click(latest(), "account_register");
        assertTrue(latest() instanceof PhoneRegisterDialog);
        click(latest(), "register_xieyi");
        assertTrue(latest() instanceof PhoneRegisteAgreementDialog);
        click(latest(), "btn_back");
        Dialog p = latest();
        assertTrue(p instanceof PhoneRegisterDialog);

        // A 7-digit number fails the phone check with hx_phone_error before /sms/send is called;
        // the 11-digit number below passes.
        type(p, "phone_input", "1390000");
        click(p, "btn_get_code");
        assertEquals(string("hx_phone_error"), toast());
        assertEquals(0, backend.hits("/sms/send"));
        type(p, "phone_input", "13900000001");
        click(p, "btn_get_code");
        TestSupport.await(() -> string("hx_code_sent").equals(toast()));
        Button code = view(p, "btn_get_code");
        // After the code is sent the button is disabled and counts down. It reads 58S after 2.5 s,
        // and 65 s later it is enabled again with its label restored.
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("58S", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        type(p, "code_input", "x");
        type(p, "password_input", "pw123");
        click(p, "checkbox_xieyi");
        click(p, "btn_register");
        // A wrong code only toasts. The code from backend.smsCode closes the dialog and logs in,
        // with the phone number as account name and the typed password stored.
        TestSupport.await(() -> "验证码错误".equals(toast()));
        type(p, "code_input", backend.smsCode("13900000001"));
        click(p, "btn_register");
        TestSupport.await(() -> !p.isShowing());
        assertEquals("[Success:" + backend.openId("13900000001") + "]", events.toString());
        assertEquals("pw123", DBhelper.QueryLoginData(activity).getPassword());
    }

    @Test
    public void bindPhoneSendsCodeAndBindsNumber() {
        backend.addAccount("player1", "pass1", null);
        init();
        login("player1", "pass1");
        TestSupport.await(() -> latest() instanceof BindPhoneDialog);
        Dialog b = latest();
        type(b, "phone_input", "13900000002");
        click(b, "btn_get_code");
        // The send request finishes asynchronously, so the test waits until the backend holds a
        // code for this number.
        TestSupport.await(() -> backend.smsCode("13900000002") != null);
        type(b, "code_input", "x");
        click(b, "btn_bind");
        TestSupport.await(() -> "验证码错误".equals(toast()));
        type(b, "code_input", backend.smsCode("13900000002"));
        click(b, "btn_bind");
        TestSupport.await(() -> !b.isShowing());
        assertEquals(string("hx_bind_success"), toast());
        // The bind request carries the logged-in account's open id.
        assertEquals(backend.openId("player1"), backend.lastParams("/user/bind_phone").get("open_id"));
    }

    @Test
    public void loginAnswered800OffersRealNameWhichSendsNameAndId() {
        // With the backend requiring real names, login still reports Success, then toasts and
        // shows RealDialog, whose submit opens RealNameDialog.
        backend.realNameRequired = 1;
        backend.addAccount("player2", "pass2", "13900000003");
        init();
        login("player2", "pass2");
        TestSupport.await(() -> latest() instanceof RealDialog);
        assertEquals("[Success:" + backend.openId("player2") + "]", events.toString());
        assertEquals("请进行实名认证", toast());
        click(latest(), "submit");
        Dialog n = latest();
        assertTrue(n instanceof RealNameDialog);
        type(n, "name_input", "张三");
        type(n, "idcard_input", "1101");
        click(n, "btn_submit");
        // A 4-digit ID is refused with a format toast; the 18-character ID is accepted and closes
        // the dialog with a success toast.
        TestSupport.await(() -> "身份证号格式错误".equals(toast()));
        type(n, "idcard_input", "110101199001011234");
        click(n, "btn_submit");
        TestSupport.await(() -> !n.isShowing());
        assertEquals("实名认证成功", toast());
    }

    @Test
    public void exitSwitchesAccountToLoginDialogWithStoredAccounts() {
        backend.addAccount("player1", "pass1", "13800000000");
        init();
        login("player1", "pass1");
        TestSupport.await(() -> !latest().isShowing());
        events.clear();
        // Exit during a login reports change with an empty message, shows LoginDialog, clears the
        // stored user id and sets loginsuccess to "false".
        GameSdkLogic.getInstance().Exit(activity);
        assertEquals("[change:]", events.toString());
        assertTrue(latest() instanceof LoginDialog && latest().isShowing());
        assertNull(DBhelper.QueryLoginData(activity).getId());
        assertEquals("false", SharedPrefs.getValue(activity, "loginsuccess", ""));
        // the stored accounts: choosing one fills the fields, deleting one removes it
        Dialog d = latest();
        click(d, "account_more");
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(ResourceHelper.getIdId(activity, "pay_list"));
        // The row is built straight from the adapter at position 0 rather than taken from the
        // list's laid-out children.
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(ResourceHelper.getIdId(activity, "account_name")).performClick();
        // Choosing an account closes the popup and fills both fields from the stored record.
        assertFalse(pop.isShowing());
        assertEquals("player1", ((EditText) view(d, "account_input")).getText().toString());
        assertEquals("pass1", ((EditText) view(d, "password_input")).getText().toString());
        item.findViewById(ResourceHelper.getIdId(activity, "account_delete")).performClick();
        // Deleting the row removes that account from the stored accounts.
        assertTrue(DBhelper.QueryData(activity).isEmpty());
    }

    @Test
    public void backAsksCommomDialogCancelThenConfirm() {
        init();
        ExitCall call = new ExitCall() {
            public void Confirm() { events.add("Confirm"); }
            public void Cancle() { events.add("Cancle"); }
        };
        // onBack shows CommomDialog with the exit question; cancel calls Cancle and dismisses it.
        GameSdkLogic.onBack(activity, call);
        Dialog c = latest();
        assertTrue(c instanceof CommomDialog);
        assertEquals("您确定退出游戏吗？", ((TextView) view(c, "title")).getText().toString());
        click(c, "cancel");
        assertEquals("[Cancle]", events.toString());
        assertFalse(c.isShowing());
        GameSdkLogic.onBack(activity, call);
        click(latest(), "submit");
        // Confirm is awaited because it may arrive later; by then /user/online has been hit
        // exactly once.
        TestSupport.await(() -> events.size() == 2);
        assertEquals("[Cancle, Confirm]", events.toString());
        assertEquals(1, backend.hits("/user/online"));
    }
}
