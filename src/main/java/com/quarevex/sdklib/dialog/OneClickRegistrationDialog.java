/*
 * Registers a generated account in one step as soon as the dialog's data is set up, shows the
 * returned username and password, then logs that account in. quickregist signs and posts the
 * request, and a successful reply goes to updateView. updateView fills the two fields and, once
 * storage permission is granted, has SavePhoto save them as an image. login runs 1.5 s after that
 * save, or at once if permission is refused. login stores the user, marks the session and notifies
 * Delegate.LoginListerer. The dialog closes only when the bind-status check started by GetUserInfo
 * calls back. mContext is cast to Activity, so it must be one.
 */
package com.quarevex.sdklib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.bean.QuickResultBean;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.http.RequestParams;
import com.quarevex.sdklib.http.SignUtil;
import com.quarevex.sdklib.api.AppSession;
import com.quarevex.sdklib.api.DataCache;
import com.quarevex.sdklib.api.TeaAgent;
import com.quarevex.sdklib.api.LoginSession;
import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.PermissionHelper;
import com.quarevex.sdklib.util.ScreenshotHelper;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;
import com.quarevex.sdklib.util.VersionUtil;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.PerssionListener;
import com.quarevex.sdklib.ui.ResourceHelper;

import java.util.HashMap;

public class OneClickRegistrationDialog extends BaseDialog implements View.OnClickListener{
	private String TAG=OneClickRegistrationDialog.class.getSimpleName();
	private ScreenshotHelper screenshotHelper;
	private EditText account_input;
	private EditText password_input;
	private Context mContext;
	private String clientid;
	private String channel;
	/**
	 * Appended to the sorted query before signing and never put in the request map itself.
	 */
	private String appkey;
	String url;
	public OneClickRegistrationDialog(@NonNull Context context) {
		super(context);
		mContext=context;
	}

	/**
	 * Empty, and no view in this class registers it as a listener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initViews() {
		account_input = $(ResourceHelper.getIdId(mContext,"account_input"));
		password_input = $(ResourceHelper.getIdId(mContext,"password_input"));
	}

	@Override
	public void initData() {

		clientid = SdkConfig.getInstance().getAppId(mContext);
		channel= SdkConfig.getInstance().getChannelId(mContext);
		appkey = SdkConfig.getInstance().getAppKey(mContext);
		// Runs after the three fields above are set, because quickregist puts them in the request
		// and the signature.
		quickregist();
	}
	/**
	 * Callers pass only beans whose data is non-null.
	 */
	private void updateView(final QuickResultBean bean) {
		account_input.setText(bean.getData().getUsername());
		password_input.setText(bean.getData().getPassword());
		// When a stored login with an id exists, DBhelper.UpdateData runs on that id before login
		// inserts the new user.
		User user = DBhelper.QueryLoginData(mContext);
		if (user != null && user.getId() != null) {
			DBhelper.UpdateData(mContext, user.getId());
		}

		if(PermissionHelper.getInstance().hasStoragePermission((Activity) mContext)){
			SavePhoto(bean);
		}
		else {
			PermissionHelper.getInstance().requestStoragePermission((Activity) mContext, new PerssionListener() {
				@Override
				public void Success(String msg) {
					LogUtil.log(TAG,"Success------");
					SavePhoto(bean);
				}

				@Override
				public void ErrorMsg(String msg) {
					LogUtil.log(TAG,"ErrorMsg------");
					// With storage permission denied, login still proceeds, so registration
					// completes without the saved image.
					showToast("由于缺少应用权限，保存账号密码到相册失败");
					login(bean);
				}
			});
		}
	}

	private void SavePhoto(QuickResultBean bean) {
		screenshotHelper= new ScreenshotHelper(mContext);
		screenshotHelper.saveRegisterScreenshot(bean.getData().getUsername(),bean.getData().getPassword());
		// Posted on the field's handler, so login runs 1500 ms after the save call returns.
		account_input.postDelayed(new Runnable() {
			@Override
			public void run() {
				login(bean);
			}
		},1500);
	}

	private void login(QuickResultBean bean) {
		TeaAgent.getInstance().setLogin();
		LoginSession.getInstance().setOpenId(bean.getData().getOpen_id());
		User user = new User();
		// The password comes from the text field, which is editable, rather than from the bean.
		user.setPassword(password_input.getText().toString());
		user.setUsername(bean.getData().getUsername());
		user.setId(bean.getData().getOpen_id());
		user.setToken(bean.getData().getSession_token());
		user.setOld_user(bean.getData().getOld_user());
		DBhelper.InsertData(mContext, user);
		SharedPrefs.putValue(mContext, "loginsuccess", "true");
		StatsReporter.getInstance().onFinish(bean.getData().getOpen_id());
		AppSession.getInstance().onLoginSuccess();
		LogUtil.log(TAG, "" + bean.getData().getOpen_id());
		LogUtil.log(TAG, "login-----一键注册 token"+bean.getData().getSession_token());
		Delegate.LoginListerer.Success(bean.getData().getOpen_id(), bean.getData().getSession_token(), "");
		GetUserInfo(bean.getData().getUsername());
	}
	private void GetUserInfo(String name) {
		// The dialog is dismissed only through Dissmiss; OnError leaves it open.
		SdkApi.getInstance().checkBindStatus(mContext, name, new DialogDissListener() {

			@Override
			public void Dissmiss() {
				OneClickRegistrationDialog.this.dismiss();
			}

			@Override
			public void OnError(String msg) {

			}
		});
	}

	public void quickregist(){//一键注册
		// When offline, only a toast is shown; neither listener is called and the dialog stays
		// open.
		if(!DeviceIdHelper.getInstance().isNetworkAvailable(mContext)){
			showToast("请检查您的网络");
			return;
		}
		RequestParams requestParams = new RequestParams();
		HashMap<String,String> map=new HashMap<String,String>();
		// Seconds since the epoch, formatted by VersionUtil.toSeconds.
		String timestamp = VersionUtil.toSeconds(System.currentTimeMillis());
		map.put("client_id",clientid);
		map.put("timestamp",timestamp);
		map.put("channel",channel);
		// The map holds only client_id, timestamp and channel at this point, so only those are
		// signed: their sorted query plus appkey goes to SignUtil.sign. The device fields added
		// after it are sent unsigned.
		map.put("sign",SignUtil.sign(RequestParams.buildSortedQuery(map,"UTF-8",true)+appkey));
		map.put("android_id",DeviceIdHelper.getInstance().getAndroidId(mContext));
		map.put("oaid", SdkConfig.getInstance().getOaid(mContext));
		map.put("device_id", DeviceIdHelper.getDeviceId(mContext));
		// imei is sent with the same value as device_id.
		map.put("imei", DeviceIdHelper.getDeviceId(mContext));
		map.put("sdk",""+SdkConstants.sdkType);

		LogUtil.log(TAG, "wrapper------"+requestParams.toString());
		if (SdkConstants.sdkType == 1){
			url= ApiUrls.getSdkQuickRegisterUrl();
		} else {
			url= ApiUrls.getQuickRegisterUrl();
		}
		HttpManager.getInstance().postWithPhone(mContext,url, map, new RequestCallback() {
			@Override
			public void onSuccess(int code, String resData) {
				// The register and stats calls fire on any HTTP 200, before the body's status is
				// checked.
				if (code == 200) {
					TeaAgent.getInstance().setRegister();
					StatsReporter.getInstance().onResume();
					QuickResultBean bean = JsonUtil.fromJson(resData, QuickResultBean.class);
					if (bean != null) {
						// A body status other than 200 is ignored silently; status 200 with null
						// data shows the server's error description.
						if (bean.getStatus() == 200) {
							if(bean.getData()!=null) {
								updateView(bean);
								//保存用户ID
								DataCache.getInstance().setUserId(bean.getData().getOpen_id());
								DataCache.getInstance().setOpenId(bean.getData().getOpen_id());
							}
							else {
								showToast(bean.getError_description());
							}
						}
					}
				}
			}//onSuccess
			@Override
			public void onError(int code, String msg) {
				showToast("");
			} //onError
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public String getLayoutName() {
		return "hx_quick_reg_dialog";
	}
}
