/*
 * Shows a titled web page whose address and title arrive as the intent extras "Url" and "title",
 * with a back button that finishes the activity. initData uses the views that initViews finds, so
 * initViews must run first. Navigation is handled by a WebViewClient that hands two payment URL
 * schemes to external apps, sends .apk links to a browser, and reloads every other address itself
 * with a Referer header. The WebView is paused and resumed with the activity and torn down in
 * onDestroy.
 */
package com.quarevex.sdklib.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.base.SdkBaseActivity;
import com.quarevex.sdklib.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlActivity extends SdkBaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String tag = HtmlActivity.class.getSimpleName();
    private String url;
    private TextView titleView;
    private String title;
    private LinearLayout backButton;


    @Override
    public void initViews() {
        // Views are looked up by resource name, so the layout named by getLayoutName must define
        // the ids webview, btn_back and title.
        webView = (WebView) findView(ResourceHelper.getIdId(this, "webview"));
        backButton = (LinearLayout) findView(ResourceHelper.getIdId(this, "btn_back"));
        titleView = (TextView) findView(ResourceHelper.getIdId(this, "title"));
        webView.requestFocus();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void bindListeners() {
        setOnClick(backButton);
    }

    @Override
    public void initData() {

        // Null if the caller did not set the extra; HxPayActivity sets the same "Url" key.
        url = getIntent().getStringExtra("Url");
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load go to the network rather than reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.getSettings().setDatabaseEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        WebViewClient webViewClient = new WebViewClient() {
            // The referer lives in this client instance, so it carries across navigations inside
            // this page. The first load at the end of initData does not pass through
            // shouldOverrideUrlLoading, so the first intercepted link is sent with this fixed
            // value.
            String referer = "http://h5.gameportal.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.log(tag, "shouldOverrideUrlLoading WebView-----url ______ " + url);
                // This scheme is matched anywhere in the URL, while the next one must be a prefix.
                // Each branch returns true, so the WebView itself never tries to open these
                // addresses.
                if (url.contains("alipays://platformapi/startApp?")) {
                    if (isAlipayInstalled(HtmlActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        showToast("请先安装手机支付宝");
                    }

                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (isWeChatInstalled(HtmlActivity.this)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        showToast("请先安装手机微信");
                        return true;
                    }

                } else if (url.endsWith(".apk")) {
                    openInBrowser(url);
                    return true;
                }
                // Load the page with the previously visited url as Referer
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
                referer = url;
                // Returning true stops the WebView from loading the URL a second time, because
                // loadUrl above has already started it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
        LogUtil.log("webURL------->"+url);
        webView.loadUrl(url);
        StatsReporter.getInstance().onStart();
    }

    private void openInBrowser(String h5) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // CATEGORY_BROWSABLE limits the match to activities that accept links opened from a
        // browser.
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(h5));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles this URI, which is taken
        // to mean the app is absent.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private boolean isWeChatInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Scans every installed package for an exact match on one fixed package name; a null list
        // counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        try{
            if (webView != null) {
                // The page is blanked and the history cleared before the view is detached and
                // destroyed. Any exception, such as a missing parent, is caught so that
                // super.onDestroy still runs.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }catch (Exception e){

        }


        super.onDestroy();
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == ResourceHelper.getIdId(this,"btn_back")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the WebView resumes the timers and scripts it paused
        // in onPause.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public String getLayoutName() {
        return "hx_title_web";
    }
}
