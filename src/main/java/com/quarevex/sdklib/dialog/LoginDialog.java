/*
 * Account-and-password login dialog that also leads to the sign-up screens. Login trims both
 * fields, rejects empty ones with a toast, and passes them to SdkApi.login, which reports back
 * through DialogDissListener to close the dialog or show an error. The more button opens
 * AccountPopWindow over the saved accounts from DBhelper; picking one fills both fields, and
 * deleting one removes it from storage. Each register button opens its own dialog and closes this
 * one.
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

import com.quarevex.sdklib.adapter.AccountClickListener;
import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.ui.ResourceHelper;

//账号密码登录
public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private EditText account_input, password_input;
    private TextView account_more, btn_register, btn_quick_register;
    private Button btn_login;

    public LoginDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are matched by resource name, as in the other SDK dialogs, so the branches are an if
        // chain.
        if (id == ResourceHelper.getIdId(mContext, "btn_login")) {
            login();
        } else if (id == ResourceHelper.getIdId(mContext, "account_more")) {
            //本地保存的账号
            new AccountPopWindow(mContext, DBhelper.QueryData(mContext), new AccountClickListener() {
                @Override
                public void onAccountClick(User user) {
                    // Picking a saved account fills in the stored password but does not log in;
                    // the user still presses the login button.
                    account_input.setText(user.getUsername());
                    password_input.setText(user.getPassword());
                }

                @Override
                public void onDeleteClick(User user) {
                    // Deletion goes to storage by the row's id. This callback does not touch the
                    // list the pop-up is showing.
                    DBhelper.DeleteData(mContext, user.getId());
                }
            }, account_input).show();
        } else if (id == ResourceHelper.getIdId(mContext, "btn_register")) {
            // The next dialog is shown before this one is dismissed.
            new AccountRegisterDialog(mContext).show();
            dismiss();
        } else if (id == ResourceHelper.getIdId(mContext, "btn_quick_register")) {
            new OneClickRegistrationDialog(mContext).show();
            dismiss();
        }
    }

    @Override
    public void initViews() {
        account_input = $(ResourceHelper.getIdId(mContext, "account_input"));
        password_input = $(ResourceHelper.getIdId(mContext, "password_input"));
        account_more = $(ResourceHelper.getIdId(mContext, "account_more"));
        btn_login = $(ResourceHelper.getIdId(mContext, "btn_login"));
        btn_register = $(ResourceHelper.getIdId(mContext, "btn_register"));
        btn_quick_register = $(ResourceHelper.getIdId(mContext, "btn_quick_register"));
        account_more.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_quick_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void login() {
        String name = account_input.getText().toString().trim();
        String pass = password_input.getText().toString().trim();
        // Input of only spaces is trimmed to empty and rejected here without any request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            showToast(mContext.getString(ResourceHelper.getStringId(mContext, "hx_check_input")));
            return;
        }
        // This dialog only closes itself on success or shows the error as a toast; any other
        // handling of the result lies outside it.
        SdkApi.getInstance().login(mContext, name, pass, new DialogDissListener() {
            @Override
            public void Dissmiss() {
                dismiss();
            }

            @Override
            public void OnError(String msg) {
                showToast(msg);
            }
        });
    }

    public void onCancel(final DialogInterface dialog) {
        // Cancelling simply closes the dialog.
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        return "hx_login";
    }
}
