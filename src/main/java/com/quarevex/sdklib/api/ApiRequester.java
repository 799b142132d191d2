/*
 * Sends SDK backend requests through HttpManager, with one method per endpoint. Each method picks
 * a URL and passes the HTTP result on to the caller's callback. Most methods use the production
 * URL when SdkConstants.envType is 1 and the test URL otherwise, while postUserType picks by the
 * stored user's old_user flag. Every call writes its URL into the shared url field of the single
 * instance before sending, so each request overwrites the previous value.
 */
package com.quarevex.sdklib.api;

import android.content.Context;

import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;

import java.util.HashMap;

/**
 * 用于请求sdk后台接口
 */

public class ApiRequester {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile ApiRequester instance;
    /**
     * Holds the URL chosen by the most recent call, and each method assigns it just before passing
     * it to HttpManager.
     */
    String url;

    private ApiRequester() {
    }

    public static ApiRequester getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ApiRequester.class) {
                if (instance == null)
                    instance = new ApiRequester();
            }
        }
        return instance;
    }

    /**
     * 设备信息上报
     *
     * @param context
     * @param body
     * @param callback
     */
    public void postDeviceInfo(Context context, HashMap<String, String> body, final RequestCallback callback) {
        // Only an envType of 1 selects the production endpoint, and any other value, such as 0 or
        // 2, falls through to the test endpoint.
        if (SdkConstants.envType == 1) {
            url = ApiUrls.getDeviceInfoUrl();
        } else {
            url = ApiUrls.getDeviceInfoTestUrl();
        }
        // The wrapper relays the code and message to the caller unchanged, and the other endpoint
        // methods wrap their results the same way.
        HttpManager.getInstance().postWithPhone(context, url, body, new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onSuccess(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });
    }

    /**
     * 处理角色信息请求
     *
     * @param context
     * @param body
     * @param callback
     */
    public void postRoleInfo(Context context, HashMap<String, String> body, final RequestCallback callback) {
        if (SdkConstants.envType == 1) {
            url = ApiUrls.getRoleInfoUrl();
        } else {
            url = ApiUrls.getRoleInfoTestUrl();
        }
        HttpManager.getInstance().postWithPhone(context, url, body, new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onSuccess(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });
    }

    /**
     * 获取老用户标识
     *
     * @param context
     * @param body
     * @param callback
     */
    public void postUserType(Context context, HashMap<String, String> body, final RequestCallback callback) {
        // This method ignores envType: an old_user value of 1 picks the old-user URL and any other
        // value picks the new-user URL. The flag is also put into the caller's body map, so that
        // map is changed after the call.
        User user = DBhelper.QueryLoginData(context);
        if (user.getOld_user() == 1){
            url = ApiUrls.getOldUserTypeUrl();
            body.put("old_user","1");
        }else {
            url = ApiUrls.getNewUserTypeUrl();
            body.put("old_user","0");
        }

        // This request goes out as a GET through getWithPhone, whereas the other requests use
        // postWithPhone.
        HttpManager.getInstance().getWithPhone(context, url, body, new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onSuccess(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });
    }

    /**
     * 账号登录请求
     *
     * @param context
     * @param body
     * @param callback
     */
    public void postAccountLogin(Context context, HashMap<String, String> body, final RequestCallback callback) {
        if (SdkConstants.envType == 1) {
            url = ApiUrls.getAccountLoginUrl();
        } else {
            url = ApiUrls.getAccountLoginTestUrl();

        }

        HttpManager.getInstance().postWithPhone(context, url, body, new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onSuccess(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }


    public void postUserId(Context context, final RequestCallback callback){
        // The method builds its own body, so the caller supplies only a context and a callback.
        HashMap<String, String> body = new HashMap<>();
        User user =DBhelper.QueryLoginData(context);
        // The user_id is resolved in order: one fixed literal when no login record exists, another
        // fixed literal when the stored id is null or empty, and otherwise the stored id.
        if (user==null){
            body.put("user_id","USERID");
        }else {
            if (user.getId()==null||user.getId().isEmpty()){
                body.put("user_id","123456d");
            }else {
                body.put("user_id", user.getId());
            }
        }
        if (SdkConstants.envType == 1) {
            url = ApiUrls.getUserIdUrl();
        } else {
            url = ApiUrls.getUserIdTestUrl();
        }
        HttpManager.getInstance().postWithPhone(context, url, body, new RequestCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                // Whatever code and message the server returned, success reaches the caller as
                // code 200 with an empty message, while errors keep their original code and
                // message.
                callback.onSuccess(200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
