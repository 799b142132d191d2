/*
 * Drives the SDK's floating menu through the static GameSdkLogic calls a game makes, and finds the
 * menu's views by their content descriptions in the activity's decor view. setUp resets
 * GameSdkLogic's static floatManager by reflection and registers a do-nothing login listener with
 * OnCreate. It then writes a user to the database and sets the loginsuccess, float switch and
 * discuss URL preferences. Each test shows the float, taps through it with tap, and checks which
 * views are visible or which activity or dialog was started.
 */
package com.quarevex.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.LoginDialog;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.LoginListerer;
import com.quarevex.sdklib.ui.HtmlActivity;
import com.quarevex.sdklib.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import testsupport.TestSupport;

/** The float menu, as a game drives it through GameSdkLogic. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // GameSdkLogic keeps its FloatManager in a static field: start each test without one
        Field field = GameSdkLogic.class.getDeclaredField("floatManager");
        field.setAccessible(true);
        // The target is null because the field is static; without this reset a FloatManager left
        // by an earlier test would carry over into this one.
        field.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkLogic.OnCreate(activity, new LoginListerer() {
            public void Success(String uid, String userToken, String names) { }
            public void change(String message) { }
            public void Fail(int code, String msg) { }
        });
        // stand-in for the login done elsewhere, and the server's buoy_status
        User user = new User();
        user.setId("10001");
        user.setUsername("player1");
        user.setToken("tok123");
        // The stored id 10001 and token tok123 come back below as open_id and session_token in the
        // URLs the menu items open.
        DBhelper.InsertData(activity, user);
        SharedPrefs.putValue(activity, "loginsuccess", "true");
        // Switch value "1" lets the float show; switchNotOneShowsNoFloat overwrites it with "0".
        SharedPrefs.putValue(activity, SdkConstants.FLOAT_SWITCH, "1");
        // The community URL expected below is built from this same BASE_URL + "/h5/discuss" value.
        SharedPrefs.putValue(activity, SdkConstants.KEY_DISCUSS_URL, SdkConstants.BASE_URL + "/h5/discuss");
    }

    /** The shown views whose content description is the text (the logo, the menu items). */
    private ArrayList<View> shown(String text) {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Views still attached but not currently shown are dropped, so a hidden menu counts as
        // absent.
        out.removeIf(v -> !v.isShown());
        return out;
    }

    private void tap(String text) {
        // Exactly one visible match is required, with the text as the failure message, so a click
        // never lands on an ambiguous view.
        assertEquals(text, 1, shown(text).size());
        shown(text).get(0).performClick();
        // Idling runs whatever the click posted to the main looper, such as opening the menu,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showfloatShowsLogoThatOpensThreeItems() {
        GameSdkLogic.showfloat(activity);
        assertEquals(1, shown("悬浮球").size());
        // Before the logo is tapped, none of the menu items is shown.
        assertTrue(shown("个人").isEmpty());
        tap("悬浮球");
        for (String title : new String[]{"个人", "社区", "切换"}) {
            assertEquals(title, 1, shown(title).size());
        }
    }

    @Test
    public void itemsOpenUserCentreCommunityAndLogin() {
        GameSdkLogic.showfloat(activity);
        tap("悬浮球");
        tap("个人");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SdkConstants.USER_CENTER_URL + "?session_token=tok123&open_id=10001", intent.getStringExtra("Url"));
        // The logo is tapped again before each item is chosen.
        tap("悬浮球");
        tap("社区");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        // Same session_token and open_id as the user centre, with platform=Android appended.
        assertEquals(SdkConstants.BASE_URL + "/h5/discuss?session_token=tok123&open_id=10001&platform=Android",
                intent.getStringExtra("Url"));
        tap("悬浮球");
        tap("切换");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Choosing "切换" shows a LoginDialog and also hides the logo.
        assertTrue(shown("悬浮球").isEmpty());
    }

    @Test
    public void closeHidesResumeShowsOnlyWhileLoggedInDestroyDestroys() {
        GameSdkLogic.showfloat(activity);
        GameSdkLogic.close(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("悬浮球").isEmpty());
        // Nothing has changed since close, and onResume leaves the float hidden.
        GameSdkLogic.onResume(activity);
        assertTrue(shown("悬浮球").isEmpty());
        SharedPrefs.putValue(activity, "loginsuccess", "true");
        // Storing loginsuccess as "true" again is what lets this onResume bring the logo back.
        GameSdkLogic.onResume(activity);
        assertEquals(1, shown("悬浮球").size());
        // onDestroy removes the float from this activity.
        GameSdkLogic.onDestroy(activity);
        assertTrue(shown("悬浮球").isEmpty());
        // the next activity, resumed after login, shows it again
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPrefs.putValue(activity, "loginsuccess", "true");
        GameSdkLogic.onResume(activity);
        assertEquals(1, shown("悬浮球").size());
    }

    @Test
    public void switchNotOneShowsNoFloat() {
        SharedPrefs.putValue(activity, SdkConstants.FLOAT_SWITCH, "0");
        GameSdkLogic.showfloat(activity);
        GameSdkLogic.onResume(activity);
        // With the switch set to "0", neither showfloat nor onResume shows the logo.
        assertTrue(shown("悬浮球").isEmpty());
    }
}
