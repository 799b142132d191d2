/*
 * Themed confirm dialog with a title, an optional message, and confirm and cancel buttons. Both
 * buttons report to one OnCloseListener, with confirm true only for submit. The dialog does not
 * close itself, so the listener decides when to dismiss it. setTitle must be called before the
 * first show, because initData copies mTitle into the view during onCreate.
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
 * 通用确认弹窗: 标题, 内容, 确定 / 取消
 */
public class CommomDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView title, content, submit, cancel;
    private String mTitle;
    private String mContent;
    private OnCloseListener listener;

    public CommomDialog(@NonNull Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        mContent = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        mTitle = title;
        // Returns this so that calls can be chained, as in building the dialog, setting the title
        // and showing it in one expression.
        return this;
    }

    @Override
    public void initViews() {
        title = $(ResourceHelper.getIdId(mContext, "title"));
        content = $(ResourceHelper.getIdId(mContext, "content"));
        submit = $(ResourceHelper.getIdId(mContext, "submit"));
        cancel = $(ResourceHelper.getIdId(mContext, "cancel"));
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without setTitle, mTitle is null and the title view shows empty text.
        title.setText(mTitle);
        content.setText(mContent);
        //没有内容时不占位置
        content.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Every click other than submit reports confirm as false. Only submit and cancel are
            // registered, so cancel is the false case.
            listener.onClick(this, v.getId() == ResourceHelper.getIdId(mContext, "submit"));
        }
    }

    @Override
    public String getLayoutName() {
        return "hx_commom_dialog";
    }

    public interface OnCloseListener {
        /**
         * The dialog is passed in so that the listener can dismiss it.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
