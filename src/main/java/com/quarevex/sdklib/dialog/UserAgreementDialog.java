/*
 * Shows the user agreement: the title comes from a string resource and a fixed policy page loads
 * in a WebView, with followed links staying inside that WebView. The back button opens a new
 * AccountRegisterDialog and closes this one.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.sdklib.ui.ResourceHelper;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout btn_back;
    private WebView webview;
    private TextView title;

    public UserAgreementDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @Override
    public String getLayoutName() {
        return "hx_xieyi";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdId(mContext, "btn_back")) {
            // The register dialog is shown before this one is dismissed.
            new AccountRegisterDialog(mContext).show();
            dismiss();
        }
    }

    @Override
    public void initViews() {
        // Views are looked up by resource name, and only the back button gets a click listener.
        btn_back = $(ResourceHelper.getIdId(mContext, "btn_back"));
        webview = $(ResourceHelper.getIdId(mContext, "webview"));
        title = $(ResourceHelper.getIdId(mContext, "title"));
        webview.requestFocus();
        btn_back.setOnClickListener(this);
    }


    @Override
    public void initData() {
        title.setText(mContext.getString(ResourceHelper.getStringId(mContext, "hx_xieyi_contannt")));
        btn_back.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.loadUrl("http://privacy.example/private_policy.html");
    }
}
