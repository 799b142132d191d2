/*
 * Base for SDK dialogs. onCreate drops the title bar, loads the layout named by getLayoutName
 * through ResourceHelper, registers the dialog as its own cancel listener, and then calls
 * initViews before initData. It also supplies a typed view lookup, a short toast, and one reusable
 * loading ProgressDialog per dialog.
 */
package com.quarevex.sdklib.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quarevex.sdklib.ui.ResourceHelper;

/**
 * SDK 弹窗基类: onCreate 设置 getLayoutName() 指定的布局, 然后 initViews, initData
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnCancelListener {

    private ProgressDialog loadingDialog;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; the platform rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(getContext(), getLayoutName()));
        // The listener is registered before the subclass hooks run, so a subclass that overrides
        // onCancel is told about back-key and outside-touch cancels. The default here does
        // nothing.
        setOnCancelListener(this);
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    /**
     * 布局名称
     */
    public abstract String getLayoutName();

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // This is an unchecked cast: the caller's assignment decides T, so a wrong view type shows
        // up as a ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        // The loader is created once and then reused. It cannot be cancelled, so the back key
        // cannot close it while it is showing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // This does nothing when the loader was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
