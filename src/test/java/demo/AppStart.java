/*
 * Runs the whole start once and prints each step to standard output: the backend on the SDK's base
 * port, MainActivity set up as Android would start it, the splash hidden as the game's scripts do
 * it, a screenshot, then the channel plugin's init, login, purchase, role reports, logout and
 * exit. The plugin is the one SdkProxy built, read by reflection. Each plugin answer arrives
 * through cb, which appends its code to codes; call() notes the list size, runs a step and waits
 * until the list grows, so the steps run one after another. Waits advance both the main looper's
 * clock and real time, as replies come from other threads.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.dialog.OneClickRegistrationDialog;
import com.quarevex.sdklib.ui.HxPayActivity;
import com.quarevex.sdklib.ui.ResourceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import xai.SdkProxy;

/**
 * The start run (README): the backend stand-in on this machine, the app as Android starts it, then
 * the channel plugin's calls as the Chameleon framework makes them. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Every code cb has received, in arrival order; only its size is read, by call().
     */
    private final List<Integer> codes = new ArrayList<>();

    private final IDispatcherCb cb = (code, data) -> {
        codes.add(code);
        print("  IDispatcherCb " + code + " " + data);
    };

    @Test
    public void start() throws Exception {
        // The port comes from the SDK's own base URL so the SDK's requests reach this server;
        // unlike TestSupport.backend() the server is not reset here.
        BackendServer backend = BackendServer.start(URI.create(SdkConstants.BASE_URL).getPort());
        print("backend stand-in on " + SdkConstants.BASE_URL);
        // the player allows what the SDK asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first SdkProxy line is the init result the app passed on; it comes asynchronously,
        // hence the wait.
        await(() -> !ShadowLog.getLogsForTag("SdkProxy").isEmpty());
        print("SDK init reported to the channel plugin: " + ShadowLog.getLogsForTag("SdkProxy").get(0).msg);
        // The engine view is the content view's first child and holds a TextView with the game
        // URL.
        View engine = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print("engine view set: " + (engine != null) + ", game URL: "
                + ((TextView) ((ViewGroup) engine).getChildAt(0)).getText());
        print("AppLog started with " + AppLog.getInitConfig());
        print("splash showing: " + MainActivity.mSplashDialog.isShowing());
        // Called from another thread as the game's scripts would; the await then lets the main
        // looper run whatever hides the dialog.
        Thread scripts = new Thread(JSBridge::hideSplash);
        scripts.start();
        scripts.join();
        await(() -> !MainActivity.mSplashDialog.isShowing());
        print("the game's scripts call JSBridge.hideSplash(); splash showing: "
                + MainActivity.mSplashDialog.isShowing());
        // NATIVE graphics mode makes draw produce real pixels for the PNG; the target directory
        // must exist, or FileOutputStream throws.
        screenshot(activity.getWindow().getDecorView(), new File("target/start-screenshot.png"));

        SingleSDK plugin = plugin();
        print("init");
        call(() -> plugin.init(activity, false, cb));

        print("login: one-click registration");
        // login only opens the dialog; its code comes after the one-click button is pressed, so
        // call gets an empty action and just waits for the next code.
        plugin.login(activity, cb, () -> print("  onAccountLogout"));
        press(ShadowDialog.getLatestDialog(), "btn_quick_register");
        call(() -> { });

        print("buy: 6 yuan by Alipay (its stand-in answers unpaid)");
        PayParam pay = new PayParam();
        // 600 shows up as amount 6 on the server's order, as ChannelJobsTest checks, matching the
        // 6 yuan printed.
        pay.setRealPayMoney(600);
        pay.setPayInfo("60 gems");
        pay.setProductID("gems60");
        pay.setOrderId("cp-order-1");
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setRoleName("hero");
        plugin.buy(activity, pay, cb);
        // Robolectric only records the started activity, so the pay screen is built from that
        // intent by hand.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HxPayActivity payScreen = Robolectric.buildActivity(HxPayActivity.class, intent).setup().get();
        // Waits until the pay screen has asked the server for the balance before any button is
        // pressed.
        await(() -> backend.hits("/pay/balance") > 0);
        // Alipay is chosen, then ll_pay pays; PayTask answers resultStatus 6001 unless
        // setNextResult was called, so the code reported is the unpaid one.
        press(payScreen.findViewById(ResourceHelper.getIdId(payScreen, "pay_zhifubao")));
        call(() -> press(payScreen.findViewById(ResourceHelper.getIdId(payScreen, "ll_pay"))));

        // Action 1 goes with level 1 and action 3 with level 2; each is reported once, so the
        // server should see two role requests in all.
        for (int action : new int[]{1, 3}) {
            UserUploadParam role = new UserUploadParam();
            role.setActionType(action);
            role.setServerId("s1");
            role.setServerName("server 1");
            role.setRoleId("r1");
            role.setRoleName("hero");
            role.setRoleLevel(action == 1 ? 1 : 2);
            role.setVipLevel(0);
            plugin.uploadUserData(activity, role);
        }
        // Reports go out on other threads, so the total is awaited rather than read at once.
        await(() -> backend.hits("/role/info") + backend.hits("/role/level") == 2);
        print("uploadUserData 1 and 3: role info " + backend.hits("/role/info")
                + ", role level " + backend.hits("/role/level") + " report(s) on the server");

        print("logout");
        call(() -> plugin.logout(activity, cb));

        print("exit: 一会再玩");
        // exit shows an AlertDialog; the neutral button is pressed inside call so the code it
        // triggers is awaited.
        plugin.exit(activity, cb);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        call(() -> exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick());

        // Ends the run with the lifecycle steps a closing activity gets, after the plugin's exit.
        controller.pause().stop().destroy();
        print("MainActivity paused, stopped and destroyed");
    }

    /** The plugin the app made in SdkProxy, as the framework holds it. */
    private static SingleSDK plugin() throws Exception {
        // sdk is a private static field, so get takes null as its object.
        Field field = SdkProxy.class.getDeclaredField("sdk");
        field.setAccessible(true);
        return (SingleSDK) field.get(null);
    }

    private void call(Runnable action) {
        // The size is read before the action runs, so a code reported synchronously inside it
        // still counts as new.
        int before = codes.size();
        action.run();
        await(() -> codes.size() > before);
    }

    /** Lets the app's clock run as real time does until the condition holds, 20 s at most. */
    private static void await(BooleanSupplier condition) {
        // The condition is checked first, so one that already holds returns at once; with 50 ms
        // sleeps the 20 s limit allows about 400 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the main looper's clock 50 ms forward and runs what falls due, so
            // delayed posts run; the real sleep gives other threads time to answer.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void press(Dialog dialog, String id) {
        // The id is looked up by name through ResourceHelper in the dialog's context; a view the
        // dialog lacks leaves findViewById returning null, and press(View) then throws
        // NullPointerException.
        press(dialog.findViewById(ResourceHelper.getIdId(dialog.getContext(), id)));
    }

    private static void press(View view) {
        view.performClick();
    }

    private static void screenshot(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size; a view with width or height 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screenshot: " + file.getPath());
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
