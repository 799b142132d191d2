/*
 * Dialog for binding a phone number to the logged-in account. The code button delegates sending an
 * SMS code to PhoneRegisterDialog.sendCode. The bind button checks both fields, then sends the app
 * id, the saved login's id as open_id, the mobile and the code through HttpManager. On success the
 * dialog stores the returned mobile in SharedPrefs and closes; on error it shows the message and
 * stays open.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarevex.sdklib.bean.BindPhoneBean;
import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;

import java.util.HashMap;

//绑定手机号
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private EditText phone_input, code_input;
    private Button btn_get_code, btn_bind;
    private TextView btn_close;

    public BindPhoneDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceHelper and compared with the clicked view's id.
        // That is why this is a chain of ifs: a switch needs compile-time constants.
        int id = v.getId();
        if (id == ResourceHelper.getIdId(mContext, "btn_get_code")) {
            PhoneRegisterDialog.sendCode(this, phone_input, btn_get_code);
        } else if (id == ResourceHelper.getIdId(mContext, "btn_bind")) {
            bind();
        } else if (id == ResourceHelper.getIdId(mContext, "btn_close")) {
            dismiss();
        }
    }

    @Override
    public void initViews() {
        phone_input = $(ResourceHelper.getIdId(mContext, "phone_input"));
        code_input = $(ResourceHelper.getIdId(mContext, "code_input"));
        btn_get_code = $(ResourceHelper.getIdId(mContext, "btn_get_code"));
        btn_bind = $(ResourceHelper.getIdId(mContext, "btn_bind"));
        btn_close = $(ResourceHelper.getIdId(mContext, "btn_close"));
        btn_get_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void bind() {
        // Both inputs are trimmed, so a field of only spaces counts as empty and gets the
        // hx_check_input toast.
        String mobile = phone_input.getText().toString().trim();
        String code = code_input.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_check_input")));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(mContext));
        // This needs a saved login, because the result of QueryLoginData is used directly to take
        // its id.
        map.put("open_id", DBhelper.QueryLoginData(mContext).getId());
        map.put("mobile", mobile);
        map.put("code", code);
        HttpManager.getInstance().postWithPhone(mContext, ApiUrls.getBindPhoneUrl(), map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String response) {
                BindPhoneBean bean = JsonUtil.fromJson(response, BindPhoneBean.class);
                // The mobile is saved only when the parsed response carries data. The success
                // toast and the close below happen either way.
                if (bean != null && bean.getData() != null) {
                    SharedPrefs.putValue(mContext, "mobile", bean.getData().getMobile());
                }
                showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_bind_success")));
                dismiss();
            }

            @Override
            public void onError(int code, String error) {
                // The error text is shown exactly as received, and the dialog stays open for
                // another try.
                showToast(error);
            }
        });
    }

    public void onCancel(final DialogInterface dialog) {
        // Cancelling simply closes the dialog.
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        return "hx_bind_phone";
    }
}
