/*
 * Shows a caller-supplied web page in a dialog and, when the close control is tapped, runs the
 * SDK's init-time version check. initData configures the WebView, reads the app and channel ids
 * into clientid and channel, and loads the page. getVersion reads those two fields, so initData
 * must have run before a close click. A newer server version opens UpdateAppDialog. Otherwise init
 * is marked done and success goes to Delegate.InitListener. Network loss and bad replies report
 * failure there instead. Every outcome except one early return dismisses this dialog.
 */
package com.quarevex.sdklib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.bean.MVPversionBean;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;
import com.quarevex.sdklib.util.VersionUtil;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.ui.ResourceHelper;

import java.util.HashMap;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {
	private String TAG=NoticeDialog.class.getSimpleName();
	private WebView webview;
	private LinearLayout close_btn;
	private RelativeLayout quick_reg;
	private WebSettings webSettings;
	private Context mContext;
	/**
	 * Page address from the constructor; initData strips backslashes from it before loading.
	 */
	private String loadUrl;
	String url;
	public NoticeDialog(@NonNull Context context,String loadUrl) {
		super(context);
		mContext=context;
		this.loadUrl=loadUrl;
	}

	@Override
	public void onClick(View v) {
		// close_btn is the only view wired to this listener in initViews, and tapping it starts
		// the version check instead of simply closing.
		if(v.getId()== ResourceHelper.getIdId(mContext,"close_btn")){
			// When offline, init is reported failed with code 900 and the dialog closes without
			// sending a request.
			if(!DeviceIdHelper.getInstance().isNetworkAvailable(mContext)){
				Delegate.InitListener.Fail(900,"请检查您的网络");
				dismiss();
				return;
			}
			getVersion();
		}
	}

	private void getVersion() {
		HashMap<String, String> map = new HashMap<>();
		map.put("client_id", clientid);
		map.put("channel", channel);
		map.put("idfa",SdkConfig.getInstance().getDeviceId(mContext));
		map.put("",SdkConfig.getInstance().getDeviceId(mContext));
		map.put("mac_ip", DeviceIdHelper.getInstance().getMacIp(mContext));
		// An sdkType of 1 selects the SDK check-version endpoint; any other value uses the general
		// one.
		if (SdkConstants.sdkType == 1){
			url= ApiUrls.getSdkCheckVersionUrl();
		} else {
			url= ApiUrls.getCheckVersionUrl();
		}
		HttpManager.getInstance().get(mContext,url, map, new RequestCallback() {
			@Override
			public void onSuccess(int code, String resData) {
				LogUtil.log(TAG,"@@@@@-----code--"+code);
				// Any HTTP code other than 200 falls through here with nothing reported and the
				// dialog left open.
				if (code == 200){
					//json数据解析成实体类数据
					final MVPversionBean bean = JsonUtil.fromJson(resData, MVPversionBean.class);
					// A body that does not parse, or has no data, goes to onError, so init fails
					// with the same HTTP code and the dialog closes.
					if (bean == null || bean.getData() == null) {
						onError(code, resData);
						return;
					}
					// The installed version code is turned into a string so both sides of
					// compareVersion are strings.
					String versionCode = "" + DeviceIdHelper.getInstance().getVersionCode(mContext);
					String httpVersion = bean.getData().getVersion();

					// These URLs are stored before the comparison, so they persist whether or not
					// an update follows.
					SharedPrefs.putValue(mContext, SdkConstants.KEY_ACCOUNT_URL, bean.getData().getAccount_u());//账号中心地址
					SharedPrefs.putValue(mContext, SdkConstants.KEY_DISCUSS_URL, bean.getData().getDiscuss_u());//论坛地址
					LogUtil.log(TAG, "@@---httpVersion-----" + httpVersion);
					LogUtil.log(TAG, "@@---version-----" + versionCode);
					LogUtil.log(TAG, "@@---CommonUtils.compareVersion(httpVersion, version)-----" + VersionUtil.compareVersion(httpVersion, versionCode));
					// When both versions are empty, the method returns without reporting to the
					// listener or dismissing.
					if (TextUtils.isEmpty(httpVersion) && TextUtils.isEmpty(versionCode)) {
						return;
					}
					// Only a result of exactly 1 takes the update path; every other result counts
					// as up to date.
					if (VersionUtil.compareVersion(httpVersion, versionCode)==1) {
						LogUtil.log("");
						// An empty download address reports failure code 100 and closes without
						// showing the update dialog.
						if(TextUtils.isEmpty(bean.getData().getUrl())){
							Delegate.InitListener.Fail(100, "更新地址为空");
							dismiss();
						}
						else {
							// The force value is passed to UpdateAppDialog as a string.
							UpdateAppDialog updateAppDialog=new UpdateAppDialog(mContext,bean.getData().getUrl(),""+bean.getData().getForce());
							updateAppDialog.show();
							dismiss();
						}
					}else {
						// Sets the shared checkInit flag before success is reported to the
						// listener.
						GameSdkLogic.checkInit=true;
						Delegate.InitListener.Success(200,"");
						dismiss();
					}
				}
			}
			@Override
			public void onError(int code, String msg) {
				showToast(msg);
				GameSdkLogic.checkInit=false;
				Delegate.InitListener.Fail(code,msg);
				dismiss();
			}
		});
	}

	private String clientid;
	private String channel;

	@Override
	public void initViews() {
		webview=$(ResourceHelper.getIdId(mContext,"webview"));
		close_btn=$(ResourceHelper.getIdId(mContext,"close_btn"));
		quick_reg=$(ResourceHelper.getIdId(mContext,"quick_reg"));
		webview.requestFocus();
		close_btn.setOnClickListener(this);
	
	}

	@Override
	public void initData() {

		webSettings = webview.getSettings();
		// 允许JS
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
		webSettings.setDisplayZoomControls(false);//隐藏原声缩放控件
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启DOM
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		// setMixedContentMode exists only from Lollipop; older devices keep their default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webSettings.setAllowFileAccess(true);
		// 支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		/**
		 * 设置图片加载
		 */
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		clientid= SdkConfig.getInstance().getAppId(mContext);
		channel=SdkConfig.getInstance().getChannelId(mContext);
		// Every branch of this override returns true, including the exception path, so the WebView
		// never follows a link by itself.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("weixin:")
							|| url.startsWith("alipays:")
							|| url.startsWith("mailto:") || url.startsWith("")
							|| url.startsWith("dianping:")) {
						return true;
					}
					if (url.startsWith("baiduboxlite:")) {
						return true;
					}
				} catch (Exception e) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		// For example, a\/b becomes a/b.
		if(!TextUtils.isEmpty(loadUrl)){
			loadUrl=loadUrl.replace("\\","");
		}
		LogUtil.log(TAG,"loadUrl-----"+loadUrl);
		webview.loadUrl(loadUrl);
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public String getLayoutName() {
		return "hx_notice";
	}
}
