/*
 * Collects a username and password, requires the agreement checkbox, and registers the account
 * with a signed POST. initViews binds the views and routes clicks to onClick. The register button
 * runs Checkparam, which validates the input before AccountRegister builds and sends the request.
 * On code 200, the previous auto-login account is demoted and the new account is saved as the
 * auto-login row. Its open id then goes to the SDK's caches and to the login listener, and the
 * dialog closes once the bind-status check calls back. The other buttons switch to the login,
 * agreement or phone registration dialogs.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.sdklib.api.AppSession;
import com.quarevex.sdklib.api.DataCache;
import com.quarevex.sdklib.api.LoginSession;
import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.api.TeaAgent;
import com.quarevex.sdklib.bean.CommonResultBean;
import com.quarevex.sdklib.bean.PhoneRegisterResultBean;
import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.http.RequestParams;
import com.quarevex.sdklib.http.SignUtil;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountRegisterDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private EditText account_input, surepassword_input;
    private TextView register_xieyi, account_register;
    private LinearLayout btn_back, sushow_password;
    private Button btn_reset_password;
    private String account, surepass;
    private String TAG = AccountRegisterDialog.class.getSimpleName();
    private boolean isShow = false;
    private ImageView show_pass;
    private CheckBox checkbox_xieyi;

    public AccountRegisterDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back returns to the login dialog; the new dialog is shown before this one is dismissed.
        if (id == ResourceHelper.getIdId(mContext, "btn_back")) {
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.show();
            dismiss();
        } else if (id == ResourceHelper.getIdId(mContext, "btn_reset_password")) {
            Checkparam();
        } else if (id == ResourceHelper.getIdId(mContext, "register_xieyi")) {
            new UserAgreementDialog(mContext).show();
            dismiss();
        } else if (id == ResourceHelper.getIdId(mContext, "sushow_password")) {
            if (isShow) {
                //隐藏密码
                surepassword_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                show_pass.setBackgroundResource(ResourceHelper.getDrawableId(mContext, "hx_login_eye_close"));
                isShow = false;
            } else {
                //显示密码
                surepassword_input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                show_pass.setBackgroundResource(ResourceHelper.getDrawableId(mContext, "hx_login_eye_open"));
                isShow = true;
            }
            // Changing the input type resets the caret, so it is moved back to the end of the
            // typed text.
            surepassword_input.setSelection(surepassword_input.getText().length());
        } else if (id == ResourceHelper.getIdId(mContext, "account_register")) {
            new PhoneRegisterDialog(mContext).show();
            dismiss();
        }
    }

    @Override
    public void initViews() {
        checkbox_xieyi = $(ResourceHelper.getIdId(mContext, "checkbox_xieyi"));
        account_register = $(ResourceHelper.getIdId(mContext, "account_register"));
        register_xieyi = $(ResourceHelper.getIdId(mContext, "register_xieyi"));
        btn_back = $(ResourceHelper.getIdId(mContext, "btn_back"));
        account_input = $(ResourceHelper.getIdId(mContext, "account_input"));
        surepassword_input = $(ResourceHelper.getIdId(mContext, "surepassword_input"));
        btn_reset_password = $(ResourceHelper.getIdId(mContext, "btn_reset_password"));
        sushow_password = $(ResourceHelper.getIdId(mContext, "sushow_password"));
        show_pass = $(ResourceHelper.getIdId(mContext, "show_pass"));
        checkbox_xieyi.setOnClickListener(this);
        account_register.setOnClickListener(this);
        register_xieyi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_reset_password.setOnClickListener(this);
        sushow_password.setOnClickListener(this);
    }

    private String clientid, channel, appkey;

    @Override
    public void initData() {
        clientid = SdkConfig.getInstance().getAppId(mContext);
        channel = SdkConfig.getInstance().getChannelId(mContext);
        appkey = SdkConfig.getInstance().getAppKey(mContext);
    }

    /**
     * Both fields are trimmed, so input made only of spaces counts as empty. The checks run in
     * order and stop at the first failure with one toast: empty account, then empty password, then
     * unchecked agreement.
     */
    private void Checkparam() {
        account = account_input.getText().toString().trim();
        surepass = surepassword_input.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_check_input")));
            return;
        }
        if (TextUtils.isEmpty(surepass)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_passwd_hint")));
            return;
        }

        if (!checkbox_xieyi.isChecked()) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_useragreement")));
            return;
        }
        AccountRegister();
    }

    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

    String sign;
    String url;

    private void AccountRegister() {
        // When no network is reported, neither the loading indicator nor the request is started.
        if (!DeviceIdHelper.getInstance().isNetworkAvailable(mContext)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading(mContext.getString(ResourceHelper.getStringId(mContext, "hx_registering")));
        RequestParams wrapper = new RequestParams();
        Map<String, String> paramMaps = new HashMap<String, String>();
        String timestamp = VersionUtil.toSeconds(System.currentTimeMillis());
        paramMaps.put("client_id", SdkConfig.getInstance().getAppId(mContext));
        // 数据来源
        paramMaps.put("channel", SdkConfig.getInstance().getChannelId(mContext));
        paramMaps.put("timestamp", timestamp);
        paramMaps.put("username", account);
        paramMaps.put("password", surepass);
        // The signature covers only the five fields added so far. RequestParams.buildSortedQuery
        // joins them into a query string, the app key is appended, and SignUtil turns the result
        // into the sign value. Fields added after this line are sent but are not signed, so moving
        // a put above this line changes the signature the server receives.
        String query = RequestParams.buildSortedQuery(paramMaps, "UTF-8", true) + SdkConfig.getInstance().getAppKey(mContext);
        sign = SignUtil.sign(query);
        paramMaps.put("sign", sign);
        LogUtil.log(TAG, "wrapper-----" + wrapper);
        // Device identifiers are sent alongside the signed fields; the same DeviceIdHelper value
        // fills both device_id and imei.
        paramMaps.put("android_id", DeviceIdHelper.getInstance().getAndroidId(mContext));
        paramMaps.put("oaid", SdkConfig.getInstance().getOaid(mContext));
        paramMaps.put("device_id", DeviceIdHelper.getDeviceId(mContext));
        paramMaps.put("imei", DeviceIdHelper.getDeviceId(mContext));
        paramMaps.put("sdk", SdkConstants.sdkType + "");
        // sdkType 1 selects the release register URL and any other value selects the debug URL;
        // the same value is also sent as the sdk field.
        if (SdkConstants.sdkType == 1) {
            url = ApiUrls.getReleaseRegisterUrl();
        } else {
            url = ApiUrls.getDebugRegisterUrl();
        }
        HttpManager.getInstance().postWithPhone(mContext, url, paramMaps, new RequestCallback() {
            @Override
            public void onSuccess(int code, String response) {
                dismissLoading();
                // Only code 200 takes the success path; any other code parses the body as a
                // CommonResultBean and shows its error description.
                if (code == 200) {
                    TeaAgent.getInstance().setRegister();
                    StatsReporter.getInstance().onResume();
                    AppSession.getInstance().clear();
                    TeaAgent.getInstance().setRegister();
                    //注册成功，保存登录信息
                    PhoneRegisterResultBean resultBean = JsonUtil.fromJson(response, PhoneRegisterResultBean.class);
                    if (resultBean != null && resultBean.getData() != null) {
                        //查询登录过的数据，有老用户则更新自动登录状态为0
                        User users = DBhelper.QueryLoginData(mContext);
                        String olduser = null;
                        if (users != null) {
                            olduser = users.getId();
                        }
                        if (olduser != null) {
                            //老用户存在，则更新老用户数据
                            DBhelper.UpdateData(mContext, users.getId());
                        }
                        //保存新数据
                        User user = new User();
                        user.setId(resultBean.getData().getOpen_id());
                        user.setToken(resultBean.getData().getSession_token());
                        user.setUsername(account);
                        user.setPassword(surepass);
                        user.setOld_user(resultBean.getData().getOld_user());
                        DBhelper.InsertData(mContext, user);
                        // The open id goes to DataCache as both open id and user id, to
                        // LoginSession and to StatsReporter, before the login listener receives it
                        // with the session token.
                        DataCache.getInstance().setOpenId(resultBean.getData().getOpen_id());
                        LoginSession.getInstance().setOpenId(resultBean.getData().getOpen_id());
                        StatsReporter.getInstance().onFinish(resultBean.getData().getOpen_id());
                        DataCache.getInstance().setUserId(resultBean.getData().getOpen_id());
                        Delegate.LoginListerer.Success(resultBean.getData().getOpen_id(), resultBean.getData().getSession_token(), "");
                        // The dialog stays open until checkBindStatus calls Dissmiss; OnError is
                        // empty, so on that path the dialog remains shown.
                        SdkApi.getInstance().checkBindStatus(mContext, account, new DialogDissListener() {
                            @Override
                            public void Dissmiss() {
                                dismiss();
                            }

                            @Override
                            public void OnError(String msg) {

                            }
                        });
                    }

                } else {
                    CommonResultBean resultBean = JsonUtil.fromJson(response, CommonResultBean.class);
                    if (resultBean != null) {
                        showToast(resultBean.getError_description());
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                // Request failures hide the loading indicator and show the error text as a toast.
                dismissLoading();
                showToast(error);
            }
        });


    }

    @Override
    public String getLayoutName() {
        return "hx_username_register";
    }

}
