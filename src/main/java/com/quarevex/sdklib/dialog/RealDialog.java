/*
 * Real-name verification prompt with a confirm button and a later button. The caller supplies an
 * OnCloseListener at construction and may set a title before showing it. Both buttons report to
 * that listener, with confirm true only for the submit view, and the dialog never dismisses
 * itself.
 */
package com.quarevex.sdklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quarevex.sdklib.ui.ResourceHelper;

/**
 * 实名认证提示: 去认证 / 稍后
 */
public class RealDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView title, submit, cancel;
    private String mTitle;
    /**
     * May be null, in which case clicks do nothing.
     */
    private OnCloseListener listener;

    public RealDialog(@NonNull Context context, OnCloseListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Only stores the text; it is applied when initData runs, and returns this for chaining.
     */
    public RealDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void initViews() {
        title = $(ResourceHelper.getIdId(mContext, "title"));
        submit = $(ResourceHelper.getIdId(mContext, "submit"));
        cancel = $(ResourceHelper.getIdId(mContext, "cancel"));
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //标题为空时用布局里的默认标题
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any click other than submit, which here means cancel, reports false; closing the
            // dialog is left to the listener.
            listener.onClick(this, v.getId() == ResourceHelper.getIdId(mContext, "submit"));
        }
    }

    @Override
    public String getLayoutName() {
        return "hx_real_tip";
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
