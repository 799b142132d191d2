/*
 * Tests payment as a game starts it with sdkPay after init and login, against the test backend.
 * setUp initialises the SDK and adds the account payer with a phone number. login writes that
 * account to the database directly instead of going through the login dialog. payScreen calls
 * sdkPay, builds HxPayActivity from the intent that call starts, and waits for the balance to
 * load. Tests then choose a payment method on that screen or answer the password dialog through
 * answerDialog. The PayListener keeps its last callback in heard, which tests clear and then
 * await.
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quarevex.sdklib.bean.MVPPayBean;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.PayListener;
import com.quarevex.sdklib.ui.HtmlActivity;
import com.quarevex.sdklib.ui.HxPayActivity;
import com.quarevex.sdklib.ui.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.TestSupport;

/** Payment, from GameSdkLogic.sdkPay as a game calls it after init and login. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private BackendServer backend;
    private Activity game;
    /**
     * Declared volatile so a value set by a callback is seen by the polling await.
     */
    private volatile String heard;

    private final PayListener listener = new PayListener() {
        public void Success(String msg) { heard = "Success " + msg; }
        public void Cancel() { heard = "Cancel"; }
        public void ErrorMsg(String msg) { heard = "ErrorMsg " + msg; }
    };

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // checkInit is static, so it is cleared before init and then awaited until sdkInit sets it
        // again.
        GameSdkLogic.checkInit = false;
        GameSdkLogic.getInstance().sdkInit(game, false, new InitListener() {
            public void Success(int code, String msg) { }
            public void Fail(int code, String msg) { }
        });
        TestSupport.await(() -> GameSdkLogic.checkInit);
        backend.addAccount("payer", "secret1", "13800000000");
    }

    private void login() {
        User user = new User();
        user.setUsername("payer");
        user.setPassword("secret1");
        // The backend's open id for payer, which later requests carry as open_id.
        user.setId(backend.openId("payer"));
        user.setToken("token");
        DBhelper.InsertData(game, user);
    }

    private void sdkPay() {
        heard = null;
        MVPPayBean bean = new MVPPayBean();
        // Amount 6 appears later as "6元" in need_price and in the password dialog.
        bean.setAmount(6f);
        bean.setProduct_id("p60");
        bean.setProduct_name("60元宝");
        bean.setCp_order_id("cp1");
        bean.setCp_role_id("r1");
        bean.setCp_role_name("role");
        GameSdkLogic.getInstance().sdkPay(game, bean, listener);
    }

    /** sdkPay, then the HxPayActivity it starts, once its balance has loaded. */
    private HxPayActivity payScreen() {
        sdkPay();
        // The start request appears asynchronously, so the test waits for it before taking it.
        TestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric does not launch started activities, so the screen is built from the captured
        // intent.
        HxPayActivity pay = Robolectric.buildActivity(HxPayActivity.class, intent).setup().get();
        // Waiting for the balance prefix in total makes sure the balance request has finished
        // before the test interacts.
        TestSupport.await(() -> text(pay, "total").startsWith("余额"));
        return pay;
    }

    private String text(Activity a, String id) {
        return ((TextView) a.findViewById(ResourceHelper.getIdId(a, id))).getText().toString();
    }

    private void click(Activity a, String id) {
        a.findViewById(ResourceHelper.getIdId(a, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest DialogView dialog and presses confirm (or cancel). */
    private Dialog answerDialog(String password, boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(ResourceHelper.getIdId(game, "pay_dialog_pass"))).setText(password);
        // Ids are resolved against game's resources; confirm or cancel is chosen by the flag.
        d.findViewById(ResourceHelper.getIdId(game, confirm ? "pay_dialog_confirm" : "pay_dialog_cancel")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private void setPayPassword(HxPayActivity pay, String password) {
        click(pay, "tv_setpass");
        // Confirming closes the dialog at once; the success toast only arrives after the request
        // returns.
        assertFalse(answerDialog(password, true).isShowing());
        TestSupport.await(() -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderIsMadeAndScreenShowsProductPriceAndBalance() {
        login();
        backend.credit("payer", 30);
        HxPayActivity pay = payScreen();
        // The order request carries the product name from the bean.
        assertEquals("60元宝", backend.lastParams("/pay/order").get("product_name"));
        assertEquals("60元宝", text(pay, "product_name"));
        assertEquals("6元", text(pay, "need_price"));
        // The 30 credited before the screen opened shows as "余额:30".
        assertEquals("余额:30", text(pay, "total"));
    }

    @Test
    public void wechatOpensPayPageWhereAppLinksAndApksLeave() {
        login();
        HxPayActivity pay = payScreen();
        click(pay, "ll_pay");
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        // The default method sends pay_ment 2 to /pay/place, opens HtmlActivity and finishes the
        // pay screen.
        assertEquals("2", backend.lastParams("/pay/place").get("pay_ment"));
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(pay.isFinishing());

        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
        WebView web = html.findViewById(ResourceHelper.getIdId(html, "webview"));
        assertEquals(page.getStringExtra("Url"), shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The page URL carries the order_id that the pay screen received.
        assertTrue(page.getStringExtra("Url").contains("/h5/pay?order_id=" + pay.getIntent().getStringExtra("order_id")));
        WebViewClient client = shadowOf(web).getWebViewClient();
        String wx = "weixin://wap/pay?prepayid=1", ali = "alipays://platformapi/startApp?appId=1";
        // Without WeChat installed or an Alipay handler, each scheme toasts an install prompt and
        // nothing is started.
        client.shouldOverrideUrlLoading(web, wx);
        assertEquals("请先安装手机微信", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, ali);
        assertEquals("请先安装手机支付宝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(html).getNextStartedActivity());

        // Installing the WeChat package and registering a resolver for the alipays scheme lets the
        // same URLs start an activity with the URL as its data.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(html.getPackageManager()).installPackage(wechat);
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(html.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        client.shouldOverrideUrlLoading(web, wx);
        assertEquals(wx, shadowOf(html).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, ali);
        assertEquals(ali, shadowOf(html).getNextStartedActivity().getDataString());
        String apk = SdkConstants.BASE_URL + "/apk/game.apk";
        // An .apk URL is handed to an outside activity marked CATEGORY_BROWSABLE instead of
        // loading in the WebView.
        client.shouldOverrideUrlLoading(web, apk);
        Intent browser = shadowOf(html).getNextStartedActivity();
        assertEquals(apk, browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void alipayUnpaidIsHeardAndPaidSucceeds() {
        login();
        HxPayActivity pay = payScreen();
        // pay_zhifubao selects Alipay, which is sent as pay_ment 1.
        click(pay, "pay_zhifubao");
        click(pay, "ll_pay");
        TestSupport.await(() -> heard != null);
        assertEquals("1", backend.lastParams("/pay/place").get("pay_ment"));
        assertEquals("Cancel", heard);   // the stand-in answers unpaid (6001, cancelled)
        // Cancel leaves the pay screen open so payment can be retried.
        assertFalse(pay.isFinishing());

        heard = null;
        // After PayTask.setNextResult("9000"), the second attempt reports Success and finishes the
        // screen.
        PayTask.setNextResult("9000");
        click(pay, "ll_pay");
        TestSupport.await(() -> heard != null);
        assertEquals("Success 支付成功", heard);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balanceTooLowThenPaysWithPayPassword() {
        login();
        HxPayActivity pay = payScreen();
        click(pay, "pay_ptb");
        click(pay, "ll_pay");
        // The balance of 0 is below the price of 6, so pay_ptb is refused locally with a toast and
        // no /pay/balance_pay request is made.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.hits("/pay/balance_pay"));

        backend.credit("payer", 10);
        // A credit of 10 covers the price of 6; a new pay screen is opened so the new balance is
        // loaded.
        HxPayActivity second = payScreen();
        setPayPassword(second, "246810");
        click(second, "pay_ptb");
        click(second, "ll_pay");
        // The balance payment first shows a password dialog with the price; the typed password is
        // then sent as pay_pwd.
        assertEquals("6元", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResourceHelper.getIdId(game, "pay_dialog_money"))).getText().toString());
        assertFalse(answerDialog("246810", true).isShowing());
        TestSupport.await(() -> heard != null);
        assertEquals("Success 支付成功", heard);
        assertEquals("246810", backend.lastParams("/pay/balance_pay").get("pay_pwd"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void setPassLinkSetsPayPasswordAndShowsServerMessage() {
        login();
        HxPayActivity pay = payScreen();
        click(pay, "tv_setpass");
        // Cancelling the dialog closes it without a /pay/set_password request.
        assertFalse(answerDialog("111111", false).isShowing());
        assertEquals(0, backend.hits("/pay/set_password"));

        setPayPassword(pay, "135790");
        assertEquals("135790", backend.lastParams("/pay/set_password").get("pwd"));
        // The set request carries the password as pwd and the account's open id.
        assertEquals(backend.openId("payer"), backend.lastParams("/pay/set_password").get("open_id"));
    }

    @Test
    public void closeCancelsAndPayNeedsInitAndLogin() {
        GameSdkLogic.checkInit = false;
        sdkPay();
        // Without init, sdkPay reports ErrorMsg with an init prompt.
        assertEquals("ErrorMsg 请先初始化", heard);
        GameSdkLogic.checkInit = true;
        sdkPay();
        // With init but no stored user it reports ErrorMsg with an empty message; neither case
        // reaches /pay/order.
        assertEquals("ErrorMsg ", heard);
        assertEquals(0, backend.hits("/pay/order"));

        login();
        HxPayActivity pay = payScreen();
        click(pay, "pay_close");
        // pay_close reports Cancel and finishes the screen.
        assertEquals("Cancel", heard);
        assertTrue(pay.isFinishing());
    }
}
