/*
 * Sends the SDK's backend requests and turns each reply into listener calls, dialogs and stored
 * values. Startup is one chain of callbacks. verifyAndInit checks the app and rejects emulators.
 * registerDevice posts device details. fetchNotice stores feature flags and may show a notice.
 * init checks the version and then either shows an update dialog or marks init as done. Signed
 * calls build a sorted query from the fields added so far, append the app key, sign the result,
 * and only then add the remaining fields. Login saves the user to the database, after which
 * checkBindStatus picks the real-name or phone-binding dialog. All of these requests share the
 * singleton's url, sign and payUrl fields.
 */
package com.quarevex.sdklib.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.bean.IsMoniBean;
import com.quarevex.sdklib.bean.MVPLoginResultBean;
import com.quarevex.sdklib.bean.MVPPayBean;
import com.quarevex.sdklib.bean.MVPPlayerBean;
import com.quarevex.sdklib.bean.MVPversionBean;
import com.quarevex.sdklib.bean.NoticeResultBean;
import com.quarevex.sdklib.bean.PayRusultBean;
import com.quarevex.sdklib.bean.UserInfoResult;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.http.RequestParams;
import com.quarevex.sdklib.http.SignUtil;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.detect.EmulatorDetector;
import com.quarevex.sdklib.dialog.BindPhoneDialog;
import com.quarevex.sdklib.dialog.DialogDissListener;
import com.quarevex.sdklib.dialog.NoticeDialog;
import com.quarevex.sdklib.dialog.RealDialog;
import com.quarevex.sdklib.dialog.RealNameDialog;
import com.quarevex.sdklib.dialog.UpdateAppDialog;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.GameRoleCallBack;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.PayListener;
import com.quarevex.sdklib.ui.HxPayActivity;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;
import com.quarevex.sdklib.util.VersionUtil;

import java.util.HashMap;

public class SdkApi {
    /**
     * Endpoint of the most recently prepared request. init, fetchNotice, both role methods and
     * verifyAndInit overwrite it just before sending; pay uses payUrl instead.
     */
    String url;
    /**
     * Signature of the latest role or pay request. It is computed before the optional fields are
     * added and is then put into the map under the "sign" key.
     */
    String sign;
    String payUrl;
    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked null check
     * in getInstance.
     */
    private static  volatile  SdkApi instance;
    private static String TAG = SdkApi.class.getSimpleName();
    private SdkApi(){

    }
    /**
     * Uses double-checked locking. The first null test skips the lock once the instance exists.
     * The second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SdkApi getInstance(){
        if (instance == null) {
            synchronized (SdkApi.class){
                if(instance == null){
                    instance = new SdkApi();
                }
            }
        }
        return instance;
    }



/**
 * Last step of the startup chain: asks the server for the current version. Network loss and
 * request errors go to the listener passed in. Success is reported to Delegate.InitListener
 * instead. When an update is needed, neither listener is called here.
 */
public void init(final Context context, final InitListener listener){
    if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
        listener.Fail(1,"请检查您的网络");
        return;
    }
    final HashMap<String,String> map = new HashMap<>();
    map.put("client_id", SdkConfig.getInstance().getAppId(context));
    map.put("channel", SdkConfig.getInstance().getChannelId(context));
    map.put("idfa",SdkConfig.getInstance().getDeviceId(context));
    map.put("",SdkConfig.getInstance().getDeviceId(context));
    map.put("mac_ip", DeviceIdHelper.getInstance().getMacIp(context));
    // An sdkMode of 1 selects the test endpoint; any other value selects production.
    if(SdkConstants.sdkMode == 1){
        url = ApiUrls.getVersionUrlTest();
    }else {
        url= ApiUrls.getVersionUrl();
    }
    HttpManager.getInstance().get(context, url, map, new RequestCallback() {
        @Override
        public void onSuccess(int code, String info) {
            MVPversionBean versionBean = JsonUtil.fromJson(info, MVPversionBean.class);
            // A reply that fails to parse or has no data is reported through onError, with the raw
            // reply text as the message.
            if (versionBean == null || versionBean.getData() == null) {
                onError(code, info);
                return;
            }
            int version = DeviceIdHelper.getInstance().getVersionCode(context);
            String httpVersion = versionBean.getData().getVersion();
            LogUtil.log(TAG, "@@---bean.getData().getAccount_u()----" + versionBean.getData().getAccount_u());
            LogUtil.log(TAG, "bean.getData().getDiscuss_u()----" + versionBean.getData().getDiscuss_u());
            // Account and discuss URLs are stored before the version decision, so they are saved
            // even on the path that shows the update dialog.
            SharedPrefs.putValue(context,SdkConstants.KEY_ACCOUNT_URL,versionBean.getData().getAccount_u());
            SharedPrefs.putValue(context,SdkConstants.KEY_DISCUSS_URL,versionBean.getData().getDiscuss_u());
            LogUtil.log(TAG, "@@---httpVersion-----" + httpVersion);
            LogUtil.log(TAG, "@@---version-----" + version);
            LogUtil.log(TAG, "@@---CommonUtils.compareVersion(httpVersion, version)-----" + (versionBean.getData().getVersion() != null));
            LogUtil.log(TAG, "@@---CommonUtils.compareVersion(httpVersion, version)-----" + TextUtils.isEmpty(versionBean.getData().getVersion()));

            // The version comparison runs only when the server sent a non-empty version and the
            // local version code is non-zero. In every other case init counts as done.
            if (!TextUtils.isEmpty(httpVersion) && version != 0 && versionBean.getData().getVersion() != null) {
                // The local int code becomes a string for the comparison; for example, 4 becomes
                // "4". A result of 1 opens the update dialog with the download URL and the force
                // flag. On that path checkInit is left unset.
                if (VersionUtil.compareVersion(httpVersion, version + "") == 1) {
                    new UpdateAppDialog(context, versionBean.getData().getUrl(), versionBean.getData().getForce() + "").show();
                } else {
                    // checkInit is set before the success call, so the flag is already true when
                    // Delegate.InitListener runs.
                    GameSdkLogic.checkInit = true;
                    Delegate.InitListener.Success(200,"");
                }
            } else {
                GameSdkLogic.checkInit = true;
                Delegate.InitListener.Success(200,"");
            }
        }
        @Override
        public void onError(int code, String errmsg) {
            listener.Fail(code,errmsg);
            LogUtil.log(TAG,errmsg+"");
        }
    });
}

    /**
     * Registers this device, then continues the chain into fetchNotice with the same listener.
     * Failures end the chain at listener.Fail.
     */
    public void registerDevice(Context context, String id, String appkey , InitListener listener){
        HashMap<String, String> map = new HashMap<String, String>();
        // The timestamp is in seconds and sent as a string, matching the other signed requests.
        String stamp = VersionUtil.toSeconds(System.currentTimeMillis());
        map.put("client_id", id);
        map.put("timestamp", stamp);
        map.put("username", "1111");
        // Only client_id, timestamp and username are signed, because the query is built from the
        // map as it stands here. The device fields added afterwards are sent but not covered by
        // the signature.
        String query = RequestParams.buildSortedQuery(map, "UTF-8", true);
        map.put("sign", SignUtil.sign(query + appkey));
        map.put("imei", DeviceIdHelper.getInstance().getImei(context));
        map.put("mac_ip", DeviceIdHelper.getInstance().getMacIp(context));
        map.put("brand", DeviceIdHelper.getInstance().getBrand());
        map.put("model", DeviceIdHelper.getInstance().getModel());
        map.put("", "Android");
        map.put("os_version", DeviceIdHelper.getInstance().getOsVersion());
        map.put("android_id",DeviceIdHelper.getInstance().getAndroidId(context));
        map.put("oaid", SdkConfig.getInstance().getOaid(context));
        map.put("device_id",DeviceIdHelper.getInstance().getImei(context));

        ApiRequester.getInstance().postDeviceInfo(context, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                SdkApi.getInstance().fetchNotice(context,listener);
            }
            @Override
            public void onError(int code, String errmsg) {
                listener.Fail(code,errmsg);
                LogUtil.log(TAG,errmsg+"");
            }
        });
    }

    /**
     * Fetches server switches and an optional notice. When a notice is displayed, init is not
     * called from this method.
     */
    public void  fetchNotice(final Context context, final InitListener listener){
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            listener.Fail(1,"请检查您的网络");
            return;
        }
        final HashMap<String,String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("channel", SdkConfig.getInstance().getChannelId(context));
        LogUtil.log(TAG, "-------" + map.toString());
        if(SdkConstants.sdkMode == 1){
            url = ApiUrls.getNoticeUrlTest();
        }else {
            url= ApiUrls.getNoticeUrl();
        }
        HttpManager.getInstance().post(context, url, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                NoticeResultBean bean = JsonUtil.fromJson(info, NoticeResultBean.class);
                // Only status 200 is acted on; for any other status no listener method runs.
                if (bean.getStatus() == 200) {
                    // The float switch, the real-name flag and the show-pay flag are stored in
                    // preferences. The last two are stored as strings, e.g. 1 becomes "1".
                    SharedPrefs.putValue(context,SdkConstants.FLOAT_SWITCH, bean.getData().getBuoy_status());
                    SharedPrefs.putValue(context,"isrelea", "" + bean.getData().getIs_real_name());
                    SharedPrefs.putValue(context,"isshowpay", "" + bean.getData().getIs_show());
                    // The notice appears only when the URL is non-null, non-empty and display
                    // equals 1. Any other combination goes straight on to the version check.
                    if (!(bean.getData().getUrl() == null) && !TextUtils.isEmpty(bean.getData().getUrl()) && bean.getData().getDisplay() == 1) {
                        new NoticeDialog(context, bean.getData().getUrl()).show();
                    } else {
                        SdkApi.this.init(context,listener);
                    }

                }
            }

            @Override
            public void onError(int code, String errmsg) {
                listener.Fail(code,errmsg);
                LogUtil.log(TAG,errmsg+"");
            }
        });
    }
    /**
     * Reports a created or entered role. The logged-in user is read from the database before the
     * network check. Every string field has its spaces removed before it is sent, so a role name
     * like "Dark Knight" goes out as "DarkKnight".
     */
    public void submitRoleInfo(final Context context, final MVPPlayerBean playerBean, GameRoleCallBack onRoleCallBack){
        final User user = DBhelper.QueryLoginData(context);
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            onRoleCallBack.ErrorMsg("请检查您的网络");
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        String timestamp = VersionUtil.toSeconds(System.currentTimeMillis());
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("timestamp", timestamp);
        map.put("username", user.getUsername().replace(" ",""));
        map.put("roleid", playerBean.getRoleid().replace(" ",""));
        map.put("rolename", playerBean.getRolename().replace(" ",""));
        map.put("rolelv", playerBean.getRolelv().replace(" ",""));
        map.put("rolevip", playerBean.getRolevip().replace(" ",""));
        map.put("serverid", playerBean.getServerid().replace(" ",""));
        map.put("servername", playerBean.getServername().replace(" ",""));
        String query = RequestParams.buildSortedQuery(map, "UTF-8", true);
        LogUtil.log(TAG, "JSOM----" + query);
        // The signature covers only the fields added so far
        sign = SignUtil.sign(query + SdkConfig.getInstance().getAppKey(context));
        // Gold is sent only when it is non-zero, so a gold value of 0 is left out entirely.
        // Diamond and profession are sent only when they are non-empty. None of the three is
        // covered by the signature.
        if (playerBean.getGold() != 0) {
            map.put("gold", playerBean.getGold() + "");
        }
        if (!TextUtils.isEmpty(playerBean.getDiamond())) {
            map.put("diamond", "" + playerBean.getDiamond().replace(" ",""));
        }
        if (!TextUtils.isEmpty(playerBean.getProfession())) {
            map.put("profession", playerBean.getProfession().replace(" ",""));
        }
        map.put("sign", sign);
        // A stored old_user of 1 routes the request to the old endpoint; any other value uses the
        // current one.
        if(user.getOld_user() == 1){
            url= ApiUrls.getRoleInfoUrlOld();
        }else {
            url= ApiUrls.getRoleInfoUrl();
        }
        HttpManager.getInstance().postWithPhone(context, url, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                // The caller is notified first. After that, the level is saved under the user's id
                // and the role is passed to both analytics helpers.
                onRoleCallBack.Success(code);
                LoginSession.getInstance().saveRoleLevel(playerBean.getRolelv(),user.getId());
                TeaAgent.getInstance().createGameRole(playerBean.getRoleid());
                StatsReporter.getInstance().onMessage(playerBean.getRolename());
            }

            @Override
            public void onError(int code, String errormsg) {
                onRoleCallBack.ErrorMsg(errormsg);
            }
        });
    }
    /**
     * Reports a role level change. It uses the same signed fields as submitRoleInfo minus the
     * server fields, and the same optional gold, diamond and profession fields.
     */
    public void submitRoleLevel(final Context context, final MVPPlayerBean playerBean, GameRoleCallBack onRoleCallBack){
        final User user = DBhelper.QueryLoginData(context);
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            onRoleCallBack.ErrorMsg("请检查您的网络");
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        String stamp =VersionUtil.toSeconds(System.currentTimeMillis());
        map.put("client_id",SdkConfig.getInstance().getAppId(context));
        map.put("timestamp", stamp);
        map.put("username", user.getUsername().replace(" ",""));
        map.put("roleid", playerBean.getRoleid().replace(" ",""));
        map.put("rolename", playerBean.getRolename().replace(" ",""));
        map.put("rolelv", playerBean.getRolelv().replace(" ",""));
        map.put("rolevip", playerBean.getRolevip().replace(" ",""));
        String query = RequestParams.buildSortedQuery(map, "UTF-8", true);
        sign = SignUtil.sign(query + SdkConfig.getInstance().getAppKey(context));
        if (playerBean.getGold() != 0) {
            map.put("gold", playerBean.getGold() + "");
        }
        if (!TextUtils.isEmpty(playerBean.getDiamond())) {
            map.put("diamond", playerBean.getDiamond().replace(" ",""));
        }
        if (!TextUtils.isEmpty(playerBean.getProfession())) {
            map.put("profession", playerBean.getProfession().replace(" ",""));
        }
        map.put("sign", sign);
        // The level is parsed before sending, so a non-numeric level throws NumberFormatException
        // and no request goes out. The parsed value is kept for the analytics level-update call.
        final int oldLevel = Integer.parseInt(playerBean.getRolelv().replace(" ",""));
        if(user.getOld_user() == 1){
            url= ApiUrls.getRoleLevelUrlOld();
        }else {
            url= ApiUrls.getRoleLevelUrl();
        }
        HttpManager.getInstance().postWithPhone(context, url, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                // The level is parsed again from the bean, and analytics receive it before the
                // caller's callback runs.
                TeaAgent.getInstance().setUpdateLevel(oldLevel, Integer.parseInt(playerBean.getRolelv()));
                LoginSession.getInstance().saveRoleLevel(playerBean.getRolelv(),user.getId());
                StatsReporter.getInstance().onStatus(Integer.parseInt(playerBean.getRolelv()));
                onRoleCallBack.Success(code);
            }
            @Override
            public void onError(int code, String errormsg) {
                onRoleCallBack.ErrorMsg(errormsg);
            }
        });
    }
    /**
     * Creates a payment order and opens the payment activity with the returned URL. A network
     * failure goes only to listener.ErrorMsg.
     */
    public void pay(final Context context, final MVPPayBean payBean, final PayListener listener){
        User loginUser = DBhelper.QueryLoginData(context);
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            listener.ErrorMsg("请检查您的网络");
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        String stamp =VersionUtil.toSeconds(System.currentTimeMillis());
        map.put("open_id", loginUser.getId());
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("channel", SdkConfig.getInstance().getChannelId(context));
        map.put("amount", payBean.getAmount() + "");
        map.put("product_id", payBean.getProduct_id().replace(" ",""));
        map.put("product_name", payBean.getProduct_name().replace(" ",""));
        map.put("cp_order_id", payBean.getCp_order_id().replace(" ",""));
        map.put("timestamp", stamp);
        // The signature covers open_id, client_id, channel, amount, product_id, product_name,
        // cp_order_id and timestamp. Every field added after this point is unsigned.
        String query = RequestParams.buildSortedQuery(map, "UTF-8", true);
        sign = SignUtil.sign(query + SdkConfig.getInstance().getAppKey(context));
        // The role id and name are sent twice: here with spaces stripped, and below as cp_role_id
        // and cp_role_name, unchanged, when they are non-empty.
        map.put("roleid", payBean.getCp_role_id().replace(" ",""));
        map.put("rolename", payBean.getCp_role_name().replace(" ",""));
        map.put("platform", "Android");

        map.put("sign", sign);
        if(!TextUtils.isEmpty(payBean.getCp_notify_url())){
            map.put("cp_notify_url", payBean.getCp_notify_url());
        }
        if(!TextUtils.isEmpty(payBean.getCp_extend())){
            map.put("cp_extend", payBean.getCp_extend());
        }
        if(!TextUtils.isEmpty(payBean.getCp_server_id())){
            map.put("cp_server_id", payBean.getCp_server_id());
        }
        if(!TextUtils.isEmpty(payBean.getCp_server_name())){
            map.put("cp_server_name", payBean.getCp_server_name());
        }
        if(!TextUtils.isEmpty(payBean.getCp_role_id())){
            map.put("cp_role_id", payBean.getCp_role_id());
        }
        if(!TextUtils.isEmpty(payBean.getCp_role_name())){
            map.put("cp_role_name", payBean.getCp_role_name());
        }

        map.put("android_id",DeviceIdHelper.getInstance().getAndroidId(context));
        map.put("oaid", SdkConfig.getInstance().getOaid(context));
        map.put("device_id",DeviceIdHelper.getInstance().getImei(context));
        map.put("imei",DeviceIdHelper.getInstance().getImei(context));
        // The user's old_user flag chooses the endpoint and is also sent as "1" or "0".
        if(loginUser.getOld_user() == 1){
            payUrl= ApiUrls.getPayUrlOld();
            map.put("old_user","1");
        }else {
            payUrl= ApiUrls.getPayUrl();
            map.put("old_user","0");
        }
        HttpManager.getInstance().postWithPhone(context, payUrl, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                StatsReporter.getInstance().onStop();
                PayRusultBean bean = JsonUtil.fromJson(info,PayRusultBean.class);
                // The payment activity opens only when the reply parses with data. Otherwise the
                // method stops after the analytics call, and the listener is not called.
                if(bean != null && bean.getData() != null){
                    AppSession.getInstance().markPayStarted();
                    Intent intent = new Intent(context, HxPayActivity.class);
                    intent.putExtra("Url",bean.getData().getUrl());
                    intent.putExtra("order_id",bean.getData().getOrder_id());
                    // The (int) cast drops any fractional part; an amount of 6.99, for example,
                    // becomes 6.
                    intent.putExtra("money",(int) payBean.getAmount());
                    intent.putExtra("productName",payBean.getProduct_name());
                    context.startActivity(intent);
                    // The listener is stored on Delegate only after startActivity. On success this
                    // method never calls the listener directly.
                    Delegate.payListener = listener;
                }

            }

            @Override
            public void onError(int code, String errormsg) {
                // Errors are shown as a short toast and also passed to the listener.
                Toast.makeText(context,errormsg,Toast.LENGTH_SHORT).show();
                listener.ErrorMsg(errormsg);
            }
        });
    }
    /**
     * Entry point of the startup chain. It checks the app id with the server and then continues
     * into registerDevice with the same listener.
     */
    public void verifyAndInit(final Context context, final String appId,final  String appKey, final InitListener listener){
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        if(SdkConstants.sdkMode == 1){
            url= ApiUrls.getAppCheckUrlTest();
        }else {
            url= ApiUrls.getAppCheckUrl();
        }
        HttpManager.getInstance().postWithPhone(context, url, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                final IsMoniBean moniBean = JsonUtil.fromJson(info, IsMoniBean.class);
                // Emulators are rejected unless the server allows them
                if(((moniBean.getData().getIsmoni() == 0) & (EmulatorDetector.checkDevice() || EmulatorDetector.checkWithContext(context) || EmulatorDetector.checkSystem() || EmulatorDetector.checkHardware()))){
                    listener.Fail(code,"不允许使用模拟器");
                    Toast.makeText(context,"不允许使用模拟器",Toast.LENGTH_SHORT).show();
                }else {
                    // appId + "" is an ordinary string concatenation; the id and key pass through
                    // unchanged.
                    SdkApi.getInstance().registerDevice(context,appId + "",appKey,listener);
                }

            }
            @Override
            public void onError(int code, String errmsg) {
                LogUtil.log(TAG,errmsg+"");
                listener.Fail(code,errmsg);
            }
        });
    }

    /**
     * Logs in with a username and password. With no network it only shows a toast: the listener is
     * not called and no request is sent.
     */
    public void login(final Context context, final String name, final String password, final DialogDissListener listener){
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            Toast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();
            return;
        }
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", name);
        map.put("password", password);
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("mac_ip", DeviceIdHelper.getInstance().getMacIp(context));
        map.put("channel", SdkConfig.getInstance().getChannelId(context));
        map.put("android_id", DeviceIdHelper.getInstance().getAndroidId(context));
        map.put("oaid", SdkConfig.getInstance().getOaid(context));
        map.put("device_id",DeviceIdHelper.getInstance().getImei(context));
        map.put("imei",DeviceIdHelper.getInstance().getImei(context));
        map.put("","1");
        map.put("sdk",SdkConstants.sdkMode+"");
        map.put("",SdkConfig.getInstance().getDeviceId(context));

        ApiRequester.getInstance().postAccountLogin(context, map, new RequestCallback() {
                    @Override
                    public void onSuccess(int code, String info) {
                        MVPLoginResultBean loginResultBean = JsonUtil.fromJson(info, MVPLoginResultBean.class);
                        User user = new User();
                        user.setPassword(password);
                        user.setUsername(name);
                        user.setOld_user(loginResultBean.getData().getOld_user());
                        LoginSession.getInstance().setOpenId(loginResultBean.getData().getOpen_id());
                        StatsReporter.getInstance().onFinish(loginResultBean.getData().getOpen_id());
                        // An is_new value of "1" marks a first-time registration. In that case
                        // registration analytics fire and the open id is cached as a new user,
                        // before the regular login analytics.
                        if(loginResultBean.getData().getIs_new().equals("1")){
                            TeaAgent.getInstance().setRegister();
                            StatsReporter.getInstance().onResume();
                            DataCache.getInstance().cacheNewUserId(loginResultBean.getData().getOpen_id());

                        }
                        TeaAgent.getInstance().setLogin();
                        TeaAgent.getInstance().setUserUniqueId(loginResultBean.getData().getOpen_id());
                        user.setId(loginResultBean.getData().getOpen_id());
                        user.setToken(loginResultBean.getData().getSession_token());
                        // The user, with its open id and session token, is saved to the database.
                        // The "loginsuccess" preference is set and the game is notified.
                        // checkBindStatus then decides which dialog, if any, follows.
                        DBhelper.InsertData(context, user);
                        SharedPrefs.putValue(context,"loginsuccess","true");
                        Delegate.LoginListerer.Success(loginResultBean.getData().getOpen_id(), loginResultBean.getData().getSession_token(), "");
                        SdkApi.this.checkBindStatus(context,name,listener);
                    }
                    @Override
                    public void onError(int code, String errmsg) {
                        LogUtil.log("log", "code------>" + code);
                        // Code 800 counts as a login that still needs real-name verification. The
                        // error text is parsed as a login reply, and the user is saved and
                        // reported as logged in just as on success. The login dialog is then
                        // closed and the real-name prompt is shown.
                        if(code == 800 ){
                            TeaAgent.getInstance().setLogin();
                            MVPLoginResultBean loginResultBean = JsonUtil.fromJson(errmsg, MVPLoginResultBean.class);
                            User user = new User();
                            user.setPassword(password);
                            user.setUsername(name);
                            LoginSession.getInstance().setOpenId(loginResultBean.getData().getOpen_id());
                            DataCache.getInstance().setUserId(loginResultBean.getData().getOpen_id());
                            user.setId(loginResultBean.getData().getOpen_id());
                            user.setToken(loginResultBean.getData().getSession_token());
                            DBhelper.InsertData(context, user);
                            SharedPrefs.putValue(context,"loginsuccess","true");
                            Delegate.LoginListerer.Success(loginResultBean.getData().getOpen_id(), loginResultBean.getData().getSession_token(), "");
                            listener.OnError(loginResultBean.getError_description());
                            listener.Dissmiss();
                            // Confirming the prompt opens RealNameDialog. Either choice dismisses
                            // the prompt itself.
                            new RealDialog(context, new RealDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if(confirm) {
                                        new RealNameDialog(context).show();
                                    }
                                    dialog.dismiss();
                                }
                            }).setTitle("").show();
                        }else {
                            // Every other error is shown in the login dialog and reported to the
                            // game as code 900, whatever code the server returned.
                            listener.OnError(errmsg);
                            Delegate.LoginListerer.Fail(900, errmsg);
                        }
                    }
                });
    }
    /**
     * Decides what follows a login: a real-name dialog, a phone-binding dialog, or nothing. Every
     * branch ends by dismissing the login dialog through listener.Dissmiss, except a reply that
     * parses to null, where no listener method runs.
     */
    public void checkBindStatus(final Context context, final String name, final DialogDissListener listener){
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("username", name);
        ApiRequester.getInstance().postUserType(context, map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String info) {
                UserInfoResult typeResultBean = JsonUtil.fromJson(info, UserInfoResult.class);
                if (typeResultBean != null) {
                    // The non-short-circuit | evaluates both sides, and TextUtils.isEmpty returns
                    // true for null. So a null or empty mobile stores the literal "1111" in
                    // preferences. The later checks open BindPhoneDialog only when the mobile is
                    // null, so an empty string skips that dialog.
                    if(typeResultBean.getData().getMobile() == null | TextUtils.isEmpty(typeResultBean.getData().getMobile())) {
                        SharedPrefs.putValue(context, "mobile", "1111");
                    }else {
                        SharedPrefs.putValue(context, "mobile", typeResultBean.getData().getMobile());
                    }
                    // In release mode the real-name status is checked before phone binding.
                    // Otherwise only phone binding is checked.
                    if (SdkConfig.getInstance().isRelease(context)) {
                        if (typeResultBean.getData().getIs_real_name() == 0) {
                            new RealNameDialog(context).show();
                            listener.Dissmiss();
                        } else if (typeResultBean.getData().getMobile() == null ) {
                            new BindPhoneDialog(context).show();
                            listener.Dissmiss();
                        } else {
                            listener.Dissmiss();
                        }
                    }else {
                        if (typeResultBean.getData().getMobile() == null ) {
                            new BindPhoneDialog(context).show();
                            listener.Dissmiss();
                        } else {
                            listener.Dissmiss();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String errmsg) {
                // On a request error the login dialog is dismissed without showing any follow-up
                // dialog.
                listener.Dissmiss();
            }
        });
    }
}
