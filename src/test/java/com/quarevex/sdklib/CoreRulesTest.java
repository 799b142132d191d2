/*
 * Robolectric tests for the rules the SDK's core jobs rest on: version comparison, sorted and
 * encoded query building with MD5 signing, and HttpManager's split of replies into success, code
 * 800 and errors. They also cover the SMS countdown, DBhelper's user table, and device ids that
 * depend on the channel. The HTTP test talks to the local BackendServer from TestSupport and waits
 * with TestSupport.await for callbacks that arrive off the main thread.
 */
package com.quarevex.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.http.RequestParams;
import com.quarevex.sdklib.http.SignUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;
import com.quarevex.sdklib.util.SmsCountdown;
import com.quarevex.sdklib.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import testsupport.TestSupport;

/** The rules the core jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void compareVersion() {
        assertEquals(1, VersionUtil.compareVersion("2", "1"));
        assertEquals(0, VersionUtil.compareVersion("1", "1"));
        // Parts are compared as numbers, so 2 < 10 gives -1 here. Missing parts count as zero, so
        // "1.0" equals "1.0.0", and "1" is above "".
        assertEquals(-1, VersionUtil.compareVersion("1.2", "1.10"));
        assertEquals(1, VersionUtil.compareVersion("1.0.1", "1.0"));
        assertEquals(0, VersionUtil.compareVersion("1.0", "1.0.0"));
        assertEquals(1, VersionUtil.compareVersion("1", ""));
    }

    @Test
    public void sortedQueryAndSign() {
        Map<String, String> map = new HashMap<>();
        map.put("b", "1");
        map.put("A", "x y");
        map.put("c", "a*~");
        map.put("", "skipped");
        // Keys come out lowercased and sorted, and the empty key is dropped. A space becomes %20
        // and * becomes %2A, while ~ stays as it is.
        String query = RequestParams.buildSortedQuery(map, "UTF-8", true);
        assertEquals("a=x%20y&b=1&c=a%2A~", query);
        map.put("d", null);
        // A single null value makes the whole query empty.
        assertEquals("", RequestParams.buildSortedQuery(map, "UTF-8", true));
        // The sign is the MD5 hex of the input; the value shown is MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
    }

    @Test
    public void httpManagerSplitsStatus200And800AndErrors() {
        BackendServer backend = TestSupport.backend();
        backend.addAccount("u1", "pw1", null);
        List<String> got = new ArrayList<>();
        RequestCallback callback = new RequestCallback() {
            public void onSuccess(int code, String response) { got.add("ok " + code); }
            public void onError(int code, String message) { got.add(code + " " + message); }
        };
        // The three logins are a good one (200, onSuccess), a bad password (401 with the backend's
        // message), then a good one with real-name check on. The last one answers 800 and goes to
        // onError with its raw JSON body.
        String[][] logins = {{"u1", "pw1"}, {"u1", "bad"}, {"u1", "pw1"}};
        for (int i = 0; i < logins.length; i++) {
            if (i == 2) {
                backend.realNameRequired = 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", logins[i][0]);
            map.put("password", logins[i][1]);
            HttpManager.getInstance().post(context, ApiUrls.getAccountLoginUrl(), map, callback);
            // A final copy of i so the lambda can use it.
            final int n = i + 1;
            TestSupport.await(() -> got.size() == n);
        }
        assertEquals("ok 200", got.get(0));
        assertEquals("401 账号或密码错误", got.get(1));
        assertTrue(got.get(2), got.get(2).startsWith("800 {") && got.get(2).contains("请进行实名认证"));

        // GET values are encoded; an error status comes with its body; a page that is no JSON is an error
        Map<String, String> query = new HashMap<>();
        query.put("channel", "1002|16 a&b=c 北京");
        HttpManager.getInstance().get(context, ApiUrls.getVersionUrl(), query, callback);
        TestSupport.await(() -> got.size() == 4);
        // The backend decodes the value back to the exact original, including the |, &, =, space
        // and Chinese text.
        assertEquals("1002|16 a&b=c 北京", backend.lastParams("/version").get("channel"));
        HttpManager.getInstance().get(context, SdkConstants.BASE_URL + "/nowhere", null, callback);
        TestSupport.await(() -> got.size() == 5);
        assertEquals("404 no such path: /nowhere\n", got.get(4));
        HttpManager.getInstance().get(context, SdkConstants.BASE_URL + "/h5/community", null, callback);
        TestSupport.await(() -> got.size() == 6);
        // A 200 page that is not JSON goes to onError with code 0 and the page text.
        assertTrue(got.get(5), got.get(5).startsWith("0 <!DOCTYPE html>"));
    }

    @Test
    public void countdownWithoutButtonStillFinishes() {
        boolean[] finished = {false};
        new SmsCountdown(() -> finished[0] = true).start(1);
        // Idling the main looper for two seconds is enough for the countdown started with 1 to
        // reach its finish callback, even though no button is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished[0]);
    }

    private User user(String id, String name) {
        User user = new User();
        user.setId(id);
        user.setUsername(name);
        user.setPassword("p" + id);
        user.setToken("t" + id);
        return user;
    }

    @Test
    public void dbhelperKeepsOneRowPerUserAndLatestAutoLogin() {
        DBhelper.InsertData(context, user("1", "alice"));
        DBhelper.InsertData(context, user("2", "bob"));
        // Inserting id 1 again still leaves two rows, and alice, inserted last, is both first in
        // the list and the auto-login user.
        DBhelper.InsertData(context, user("1", "alice"));
        List<User> all = DBhelper.QueryData(context);
        assertEquals(2, all.size());
        assertEquals("alice", all.get(0).getUsername());
        assertEquals("alice", DBhelper.QueryLoginData(context).getUsername());
        // After these updates bob is the auto-login user, carrying the new password and token.
        DBhelper.UpdateData(context, "1");
        DBhelper.UpdateDataPass(context, "2", "p9");
        DBhelper.UpdateDataToken(context, "2", "t9");
        User bob = DBhelper.QueryLoginData(context);
        assertEquals("bob p9 t9", bob.getUsername() + " " + bob.getPassword() + " " + bob.getToken());
        DBhelper.DeleteData(context, "2");
        assertEquals(1, DBhelper.QueryData(context).size());
        // After bob is deleted, QueryLoginData returns a User whose id is null, not null itself.
        assertNull(DBhelper.QueryLoginData(context).getId());
    }

    @Test
    public void deviceIdByChannel() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With the default channel, the id is ANDROID_ID. With channel 1004|20, the stored
        // googleid is used instead.
        assertEquals("a1b2c3d4", SdkConfig.getInstance().getDeviceId(context));
        SharedPrefs.putValue(context, SdkConstants.CHANNEL_ID, "1004|20");
        SharedPrefs.putValue(context, "googleid", "0123456789abcdef0123456789abcdef");
        assertEquals("0123456789abcdef0123456789abcdef", SdkConfig.getInstance().getDeviceId(context));
        // no stored id: asked on the main thread, the ad id client's refusal is the id
        SharedPrefs.putValue(context, "googleid", "");
        // With googleid empty, the ad id client is asked on the main thread, and its refusal
        // message (see DeviceIdHelper.getGoogleAdId) comes back as the id.
        assertEquals("Cannot call in the main thread, You must call in the other thread",
                SdkConfig.getInstance().getDeviceId(context));
    }
}
