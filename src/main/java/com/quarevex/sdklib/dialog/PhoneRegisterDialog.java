/*
 * Phone-number registration dialog: the user enters a mobile number, requests an SMS code, fills
 * in the code and a password, ticks the agreement box and submits. initViews binds the views by
 * resource name and sends their clicks to onClick. onClick either opens another dialog (back or
 * agreement, shown before this one is dismissed), sends a code through the static sendCode helper,
 * or runs register. register posts the form and, when the response parses with data, records the
 * new account as the local login and notifies the login delegate. It then hands off to a
 * bind-status check whose Dissmiss callback closes this dialog.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.sdklib.api.AppSession;
import com.quarevex.sdklib.api.DataCache;
import com.quarevex.sdklib.api.LoginSession;
import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.api.TeaAgent;
import com.quarevex.sdklib.bean.PhoneRegisterResultBean;
import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.CountdownListener;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;
import com.quarevex.sdklib.util.SmsCountdown;
import com.quarevex.sdklib.util.Validator;

import java.util.HashMap;

//手机号注册
public class PhoneRegisterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used for every lookup by name; all view and string ids in this dialog are resolved through
     * it at run time.
     */
    private Context mContext;
    private EditText phone_input, code_input, password_input;
    private Button btn_get_code, btn_register;
    private LinearLayout btn_back;
    private TextView register_xieyi;
    private CheckBox checkbox_xieyi;

    public PhoneRegisterDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, so a name missing from the resources resolves to
        // 0 and matches no branch.
        int id = v.getId();
        if (id == ResourceHelper.getIdId(mContext, "btn_back")) {
            new AccountRegisterDialog(mContext).show();
            dismiss();
        } else if (id == ResourceHelper.getIdId(mContext, "btn_get_code")) {
            // Uses the static helper that phone binding also calls, passing this dialog for toasts
            // and the button to lock during the countdown.
            sendCode(this, phone_input, btn_get_code);
        } else if (id == ResourceHelper.getIdId(mContext, "btn_register")) {
            register();
        } else if (id == ResourceHelper.getIdId(mContext, "register_xieyi")) {
            new PhoneRegisteAgreementDialog(mContext).show();
            dismiss();
        }
    }

    @Override
    public void initViews() {
        // Each id must exist in the layout named by getLayoutName, because listeners are set on
        // the returned views directly below.
        btn_back = $(ResourceHelper.getIdId(mContext, "btn_back"));
        phone_input = $(ResourceHelper.getIdId(mContext, "phone_input"));
        code_input = $(ResourceHelper.getIdId(mContext, "code_input"));
        password_input = $(ResourceHelper.getIdId(mContext, "password_input"));
        btn_get_code = $(ResourceHelper.getIdId(mContext, "btn_get_code"));
        btn_register = $(ResourceHelper.getIdId(mContext, "btn_register"));
        register_xieyi = $(ResourceHelper.getIdId(mContext, "register_xieyi"));
        // The checkbox gets no listener; its state is only read when register runs.
        checkbox_xieyi = $(ResourceHelper.getIdId(mContext, "checkbox_xieyi"));
        btn_back.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        register_xieyi.setOnClickListener(this);
    }

    /**
     * Nothing to preload; the form starts empty.
     */
    @Override
    public void initData() {
    }

    /**
     * 发送验证码, 成功后倒计时 (也用于绑定手机)
     */
    static void sendCode(final BaseDialog dialog, EditText phone_input, final Button btn_get_code) {
        // The context is taken from the dialog so any BaseDialog caller can use this helper.
        final Context context = dialog.getContext();
        String mobile = phone_input.getText().toString().trim();
        // An invalid number stops here with a toast and no request, and the button stays enabled.
        if (!Validator.isPhoneNumber(mobile)) {
            dialog.showToast(context.getString(ResourceHelper.getStringId(context, "hx_phone_error")));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(context));
        map.put("mobile", mobile);
        HttpManager.getInstance().post(context, ApiUrls.getSmsCodeUrl(), map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String response) {
                dialog.showToast(context.getString(ResourceHelper.getStringId(context, "hx_code_sent")));
                btn_get_code.setEnabled(false);
                // The countdown comes from SmsCountdown.getInstance with a listener that
                // re-enables the button on finish; setButton and start(60) then drive it.
                SmsCountdown countdown = SmsCountdown.getInstance(new CountdownListener() {
                    @Override
                    public void onFinish() {
                        btn_get_code.setEnabled(true);
                    }
                });
                countdown.setButton(btn_get_code);
                countdown.start(60);
            }

            @Override
            public void onError(int code, String error) {
                // The error text from the request is shown as is; the button was never disabled,
                // so the user can retry at once.
                dialog.showToast(error);
            }
        });
    }

    /**
     * Checks run in order: number format, then non-empty code and password, then the agreement
     * checkbox. The first failure shows its toast and returns before any loading indicator or
     * request.
     */
    private void register() {
        final String mobile = phone_input.getText().toString().trim();
        String code = code_input.getText().toString().trim();
        final String password = password_input.getText().toString().trim();
        if (!Validator.isPhoneNumber(mobile)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_phone_error")));
            return;
        }
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_check_input")));
            return;
        }
        if (!checkbox_xieyi.isChecked()) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_useragreement")));
            return;
        }
        // Loading appears only after every check passes, and both callbacks dismiss it first.
        showLoading(mContext.getString(ResourceHelper.getStringId(mContext, "hx_registering")));
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(mContext));
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);
        // Sent with postWithPhone, unlike sendCode, with client_id, mobile, code and password.
        HttpManager.getInstance().postWithPhone(mContext, ApiUrls.getPhoneRegisterUrl(), map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String response) {
                dismissLoading();
                // These resets and reports run for any success response before the body is parsed,
                // so they happen even when the data check below fails.
                TeaAgent.getInstance().setRegister();
                StatsReporter.getInstance().onResume();
                AppSession.getInstance().clear();
                //注册成功，保存登录信息
                PhoneRegisterResultBean resultBean = JsonUtil.fromJson(response, PhoneRegisterResultBean.class);
                // A null bean or missing data ends the callback quietly: loading is gone, no toast
                // is shown and the dialog stays open.
                if (resultBean != null && resultBean.getData() != null) {
                    //老用户存在，则更新自动登录状态为0
                    User users = DBhelper.QueryLoginData(mContext);
                    // QueryLoginData is read as returning a User even when nothing is stored, with
                    // a null id in that case; only then is UpdateData skipped.
                    if (users.getId() != null) {
                        DBhelper.UpdateData(mContext, users.getId());
                    }
                    // Falls back to the mobile number when the server sends no username, e.g. an
                    // empty username with mobile 12345678901 stores 12345678901 as the name.
                    String name = TextUtils.isEmpty(resultBean.getData().getUsername()) ? mobile : resultBean.getData().getUsername();
                    User user = new User();
                    user.setId(resultBean.getData().getOpen_id());
                    user.setToken(resultBean.getData().getSession_token());
                    user.setUsername(name);
                    // The password stored is the trimmed text the user typed.
                    user.setPassword(password);
                    user.setOld_user(resultBean.getData().getOld_user());
                    DBhelper.InsertData(mContext, user);
                    // The open_id is written to DataCache (as open id and user id), LoginSession
                    // and StatsReporter, all before Delegate.LoginListerer.Success is called with
                    // the open_id, the session token and an empty third argument.
                    SharedPrefs.putValue(mContext, "loginsuccess", "true");
                    DataCache.getInstance().setOpenId(resultBean.getData().getOpen_id());
                    LoginSession.getInstance().setOpenId(resultBean.getData().getOpen_id());
                    StatsReporter.getInstance().onFinish(resultBean.getData().getOpen_id());
                    DataCache.getInstance().setUserId(resultBean.getData().getOpen_id());
                    // Delegate.LoginListerer must already be assigned when registration succeeds.
                    Delegate.LoginListerer.Success(resultBean.getData().getOpen_id(), resultBean.getData().getSession_token(), "");
                    // The dialog closes only through the bind-status check's Dissmiss callback;
                    // OnError leaves it open.
                    SdkApi.getInstance().checkBindStatus(mContext, name, new DialogDissListener() {
                        @Override
                        public void Dissmiss() {
                            dismiss();
                        }

                        @Override
                        public void OnError(String msg) {

                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                dismissLoading();
                showToast(error);
            }
        });
    }

    /**
     * Not tied to any listener here; when called it dismisses whichever dialog interface is passed
     * in.
     */
    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        // Layout resource name, resolved by name like the view ids above.
        return "hx_phone_register";
    }
}
