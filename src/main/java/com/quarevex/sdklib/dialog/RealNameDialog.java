/*
 * Real-name verification form: the user enters a name and an ID card number, which are submitted
 * with the open_id of the stored login. submit checks that both fields are non-empty and posts
 * them. On any success response it shows either the server's error description or a success
 * message, then dismisses. A failed request only shows the error and keeps the dialog open for
 * another try.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quarevex.sdklib.bean.CommonResultBean;
import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.SdkConfig;

import java.util.HashMap;

//实名认证
public class RealNameDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private EditText name_input, idcard_input;
    private Button btn_submit;

    public RealNameDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdId(mContext, "btn_submit")) {
            submit();
        }
    }

    @Override
    public void initViews() {
        name_input = $(ResourceHelper.getIdId(mContext, "name_input"));
        idcard_input = $(ResourceHelper.getIdId(mContext, "idcard_input"));
        btn_submit = $(ResourceHelper.getIdId(mContext, "btn_submit"));
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void submit() {
        String name = name_input.getText().toString().trim();
        String idcard = idcard_input.getText().toString().trim();
        // Only emptiness after trimming is checked; the format of the ID number is not checked
        // here.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_check_input")));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", SdkConfig.getInstance().getAppId(mContext));
        // open_id is whatever id QueryLoginData returns for the saved login, so a login must have
        // been stored by the login or register flow beforehand.
        map.put("open_id", DBhelper.QueryLoginData(mContext).getId());
        map.put("real_name", name);
        map.put("id_card", idcard);
        HttpManager.getInstance().postWithPhone(mContext, ApiUrls.getRealNameUrl(), map, new RequestCallback() {
            @Override
            public void onSuccess(int code, String response) {
                CommonResultBean bean = JsonUtil.fromJson(response, CommonResultBean.class);
                // A non-empty error_description in a success response is shown in place of the
                // success text; the dialog is dismissed in both cases.
                if (bean != null && !TextUtils.isEmpty(bean.getError_description())) {
                    showToast(bean.getError_description());
                } else {
                    showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_real_success")));
                }
                dismiss();
            }

            @Override
            public void onError(int code, String error) {
                // Request failure: toast only, the dialog stays open.
                showToast(error);
            }
        });
    }

    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        return "hx_real_name";
    }
}
