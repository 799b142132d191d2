/*
 * Shows the privacy agreement in an embedded WebView under a fixed title with a visible back
 * button. initViews binds the views and gives the WebView focus. initData sets the title, keeps
 * link navigation inside the WebView, and loads the policy page.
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

public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout btn_back;
    private WebView webview;
    private TextView title;

    public AgreementDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getIdId(mContext, "btn_back")) {
            //返回
        }
    }

    @Override
    public void initViews() {
        btn_back = $(ResourceHelper.getIdId(mContext, "btn_back"));
        webview = $(ResourceHelper.getIdId(mContext, "webview"));
        title = $(ResourceHelper.getIdId(mContext, "title"));
        // Requesting focus lets the WebView take key input once the dialog is shown.
        webview.requestFocus();
    }

    @Override
    public void initData() {
        title.setText(mContext.getString(ResourceHelper.getStringId(mContext, "hx_privacy_xieyi")));
        btn_back.setVisibility(View.VISIBLE);
        //应用内跳转
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL in the same view and returning false keeps navigation
                // inside the dialog instead of handing it to a browser.
                view.loadUrl(url);
                return false;
            }
        });
        webview.loadUrl("http://policy.example/private_policy.html");
    }

    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        return "hx_xieyi";
    }
}
