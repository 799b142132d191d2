/*
 * Singleton that builds the payment page's two password dialogs from named layouts. Both go
 * through createDialog, which wires the confirm button to pass the typed text to
 * PayCallback.onSuccess and the cancel button to call onCancel. Neither button closes the dialog,
 * so callers end it with close. Only the most recently created dialog is kept in the field, so
 * close dismisses that one.
 */
package com.quarevex.sdklib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quarevex.sdklib.pay.PayCallback;
import com.quarevex.sdklib.ui.ResourceHelper;

/**
 * 支付页的两个弹窗: 余额支付输入支付密码, 设置支付密码
 */
public class DialogView {

    private static volatile DialogView instance;
    private Dialog dialog;

    public static DialogView getInstance() {
        if (instance == null) {
            synchronized (DialogView.class) {
                if (instance == null) {
                    instance = new DialogView();
                }
            }
        }
        return instance;
    }

    /**
     * 余额支付: 确定时把输入的支付密码交给 callback.onSuccess
     */
    public Dialog createPayDialog(Activity activity, int money, PayCallback callback) {
        // createDialog assigns the field, so the lookup below works on the dialog just created.
        createDialog(activity, "hx_dialog_pay", callback);
        TextView moneyView = dialog.findViewById(ResourceHelper.getIdId(activity, "pay_dialog_money"));
        // The amount is shown as given, so money 30 shows "30元".
        moneyView.setText(money + "元");
        return dialog;
    }

    /**
     * 设置支付密码: 确定时把输入的新密码交给 callback.onSuccess
     */
    public Dialog createPassDialog(Activity activity, int money, PayCallback callback) {
        return createDialog(activity, "hx_dialog_setpass", callback);
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog(Activity activity, String layoutName, final PayCallback callback) {
        // Each call replaces the field, so an earlier dialog that is still showing can no longer
        // be reached through close.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(activity, layoutName));
        // Both layouts must contain pay_dialog_pass and the two button ids, because the same names
        // are looked up whichever layout is loaded.
        final EditText passView = dialog.findViewById(ResourceHelper.getIdId(activity, "pay_dialog_pass"));
        dialog.findViewById(ResourceHelper.getIdId(activity, "pay_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when confirm is tapped, so the callback gets what is typed at
                // that moment, possibly empty.
                callback.onSuccess(passView.getText().toString());
            }
        });
        dialog.findViewById(ResourceHelper.getIdId(activity, "pay_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
        return dialog;
    }
}
