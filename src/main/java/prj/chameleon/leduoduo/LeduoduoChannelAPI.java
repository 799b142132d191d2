/*
 * Adapts the channel framework's SingleSDK calls to GameSdkLogic: init, login, payment, role-data
 * upload, an exit dialog and lifecycle forwarding. Login results arrive through the listener
 * registered in onCreate, which reports to the callback saved by login. So onCreate and then login
 * must run before a result can be delivered. The flags islogout and ischange, with the saved id
 * and token, carry an account switch across calls. A change started inside the SDK becomes an
 * account-logout event, and the next login replays the saved credentials instead of opening the
 * SDK login.
 */
package prj.chameleon.leduoduo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.ijunhai.sdk.common.util.Log;
import com.quarevex.sdklib.bean.MVPPayBean;
import com.quarevex.sdklib.bean.MVPPlayerBean;
import com.quarevex.sdklib.helper.GameRoleCallBack;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.InitListener;
import com.quarevex.sdklib.helper.LoginListerer;
import com.quarevex.sdklib.helper.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class LeduoduoChannelAPI extends SingleSDK {

	/**
	 * Prefix for log messages from SDK callbacks.
	 */
	private  String TAG="乐多多 - ";
	/**
	 * Saved on each login and used by the onCreate login listener for both success and failure
	 * reports.
	 */
	private IDispatcherCb loginCb;
    /**
     * Set by logout. The next login then asks the SDK to change user, and the SDK's change
     * callback clears it.
     */
    private boolean islogout=false;
    /**
     * Set when the SDK reports an account change not caused by logout; the next login consumes it
     * and replays id and token.
     */
    private boolean ischange = false;
    /**
     * uid and token from the SDK login that followed an account change, held until the next login
     * reports them.
     */
    private String id="";
    private String token="";

  /**
   * Both are overwritten on every uploadUserData call, whatever the action type.
   */
  private int roleLevel;//角色等级
  private String serverName;//角色服务器名称

    @Override
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        // The SDK receives the opposite of config.landscape. Success reports 0 and failure 4 to
        // cb, with no data.
        Log.d("乐多多初始化 appkey = " + config.appKey);
        Log.d("乐多多初始化 landscape = " + config.landscape);

        // SDK初始化
        GameSdkLogic.getInstance().sdkInit(activity, !config.landscape, new InitListener() {
            @Override
            public void Success(int code, String token) {
                Log.d(TAG + "初始化成功！");
                cb.onFinished(0, null);
            }

            @Override
            public void Fail(int code, String msg) {
                Log.d(TAG + "初始化失败！");
                cb.onFinished(4, null);
            }
        });
    }

    /**
     * Three paths. After logout, ChangeUser lets the SDK switch accounts. After an SDK-side
     * change, the saved id and token are reported at once as a login with the fixed name "uname".
     * Otherwise sdkLogin starts the SDK login, whose result comes through the onCreate listener.
     */
    @Override
    public void login(final Activity activity, IDispatcherCb cb, IAccountActionListener iAccountActionListener) {
        Log.d("乐多多 login");
        super.login(activity, cb, iAccountActionListener);
        loginCb = cb;
        if (islogout) {
            GameSdkLogic.ChangeUser(activity);
        } else {
            if(ischange){
                // Cleared first, so only the one login after a change replays the saved
                // credentials.
                ischange=false;
                GameSdkLogic.showfloat(activity);
                Log.d(TAG + " sdkLogin------id----" + id + "--token----" + token);
                UserInfo userInfo = new UserInfo();
                userInfo.uid = id;
                userInfo.name = "uname";
                userInfo.sessionID = token;
                JSONObject json = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                loginCb.onFinished(0, json);
            }else {
                GameSdkLogic.getInstance().sdkLogin(activity);
            }

        }
    }

    /**
     * Only marks the state and reports 22; the account switch itself happens when the next login
     * calls ChangeUser.
     */
    @Override
    public void logout(final Activity activity, final IDispatcherCb cb) {
        Log.d("乐多多 logout");
        islogout = true;
        cb.onFinished(22, null);

    }

    @Override
    public void buy(final Activity activity, PayParam jhPayParam, final IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.d("乐多多开始支付"+ config.appID);
		// 解析支付参数
        int payRmb = jhPayParam.getRealPayMoney()/100;//支付现金，单位（元）
        String productDesc = jhPayParam.getPayInfo();//产品描述
        String productId = jhPayParam.getProductID();//产品id
        String cpOrderId = jhPayParam.getOrderId();//cp订单号
        String serverId = jhPayParam.getServerId();//游戏服id
        String roleId = jhPayParam.getRoleId();//角色id
        String roleName = jhPayParam.getRoleName();//角色名
        MVPPayBean payBean=new MVPPayBean ();
        payBean.setAmount(payRmb);
        payBean.setCp_order_id(cpOrderId);
        payBean.setCp_role_id(roleId);
        payBean.setCp_role_name(roleName);
        payBean.setCp_server_id(serverId);
        payBean.setProduct_id(productId);
        payBean.setProduct_name(productDesc);
        //调用支付
        GameSdkLogic.getInstance().sdkPay(activity, payBean, new PayListener() {
            @Override
            public void Success(String msg) {

                Log.d(TAG + "SDK支付成功，请在游戏内发货！");
                cb.onFinished(0, null);
            }
            @Override
            public void Cancel() {
                Log.d(TAG + "SDK支付取消！");
                cb.onFinished(11, null);
            }
            @Override
            public void ErrorMsg(String msg) {
                Log.d(TAG + "SDK支付失败！");
                cb.onFinished(11, null);
            }
        });

    }

    @Override
    public void uploadUserData(final Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        Log.d("乐多多 uploadUserData");
        int actionType = jhUserParam.getActionType();
        String serverId = jhUserParam.getServerId();//游戏服id
        serverName = jhUserParam.getServerName();//游戏服名称
        String roleId = jhUserParam.getRoleId();//角色id
        String roleName = jhUserParam.getRoleName();//角色名称
        roleLevel = jhUserParam.getRoleLevel();//角色等级
        String factionName = jhUserParam.getPartyName();//帮派
        String roleBalance = "" + jhUserParam.getBalance();//角色金钱
        int vipLevel = jhUserParam.getVipLevel();//VIP等级

        // Action type 1 is sent with SDK type 0, and action type 3 with SDK type 1. Both send the
        // same role fields, with fixed empty diamond and profession and zero gold. The SDK results
        // are ignored, and any other action type reports nothing.
        switch (actionType){
            case 1 :
               //调用角色信息上报接口
                MVPPlayerBean roleInfoBean = new MVPPlayerBean();
                roleInfoBean.setServerid(serverId);
                roleInfoBean.setServername(serverName);
                roleInfoBean.setDiamond("");
                roleInfoBean.setGold(0);
                roleInfoBean.setProfession("");
                roleInfoBean.setRoleid(roleId);
                roleInfoBean.setRolelv(roleLevel + "");
                roleInfoBean.setRolename(roleName);
                roleInfoBean.setRolevip(vipLevel + "");
                GameSdkLogic.getInstance().subGameInfoMethod(activity, 0, roleInfoBean, new GameRoleCallBack() {
                    @Override
                    public void Success(int code) {
                    }

                    @Override
                    public void ErrorMsg(String msg) {
                    }
                });
                break;
            case 3 :
            		//调用角色信息上报接口
                MVPPlayerBean roleLevelBean = new MVPPlayerBean();
                roleLevelBean.setServerid(serverId);
                roleLevelBean.setServername(serverName);
                roleLevelBean.setDiamond("");
                roleLevelBean.setGold(0);
                roleLevelBean.setProfession("");
                roleLevelBean.setRoleid(roleId);
                roleLevelBean.setRolelv(roleLevel + "");
                roleLevelBean.setRolename(roleName);
                roleLevelBean.setRolevip(vipLevel + "");
                GameSdkLogic.getInstance().subGameInfoMethod(activity, 1, roleLevelBean, new GameRoleCallBack() {
                    @Override
                    public void Success(int code) {
                    }

                    @Override
                    public void ErrorMsg(String msg) {
                    }
                });
            	break;
            default :// 其他类型不上报
            	break;
        }
    }

    /**
     * Asks for confirmation instead of exiting at once. The positive button only closes the
     * dialog, so play continues, and back can also dismiss it because it is cancelable. Only the
     * neutral button closes the SDK and reports 25 with a JSON message to cb.
     */
    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        Log.d("乐多多 exit");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("现在还早，要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG + "SDK退出成功！");
                GameSdkLogic.close(activity);
                try {
                    JSONObject jsonCb = new JSONObject();
                    jsonCb.put("msg", "退出游戏");
                    jsonCb.put("content", 32);
                    jsonCb.put("extra", "");
                    cb.onFinished(25, jsonCb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        builder.show();
    }


    //以下为需要添加到Activity中去的接口
    @Override
    public void onCreate(final Activity activity) {
		// Registers the listener for SDK login results. It reports through loginCb, so login must
		// have been called before a result arrives.
		super.onCreate(activity);
         // 设置登录监听
		GameSdkLogic.OnCreate(activity, new LoginListerer() {
			//登录成功
			@Override
			public void Success(String uid, String token, String gameExts) {
                GameSdkLogic.showfloat(activity);
				Log.d(TAG + " sdkLogin------id----" + uid+"--token----"+token);
                UserInfo userInfo = new UserInfo();
                userInfo.uid = uid;
                userInfo.name = "uname";
                userInfo.sessionID = token;
                JSONObject json = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                // After an SDK-side change, the new credentials are stored and the game is told
                // the account logged out; the next login call reports them. With no
                // accountActionListener, nothing is sent and the credentials wait.
                if(ischange) {
                    id=uid;
                    LeduoduoChannelAPI.this.token = token;
                    if (accountActionListener != null) {
                        accountActionListener.onAccountLogout();
                    }
                }else{
                    // A normal login, or one following the logout-triggered ChangeUser, goes
                    // straight to the saved login callback with code 0.
                    loginCb.onFinished(0, json);
                }
			}
			//登录失败
			@Override
			public void Fail(int code, String token) {
				Log.d(TAG + "sdkLogin------code----" + code+"--token----"+token);
				loginCb.onFinished(4, null);
			}
			//切换账号
			@Override
			public void change(String msg) {
				Log.d(TAG + "sdkLogin------change---- " + msg);
                // A change that follows logout only clears islogout, so the next Success goes to
                // loginCb. Any other change sets ischange, so Success is rerouted to an
                // account-logout event.
                if(islogout)
                    islogout=false;
                else{
                    ischange=true;
                }
			}
		});
	}

    @Override
    public void onStart(Activity activity) {
        // Each lifecycle method calls super before passing the event on to GameSdkLogic.
        super.onStart(activity);
        Log.d("乐多多 onStart");
        GameSdkLogic.onStart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("乐多多 onResume");
        super.onResume(activity);
        GameSdkLogic.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("乐多多 onPause");
        super.onPause(activity);
        GameSdkLogic.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("乐多多 onDestroy");
        super.onDestroy(activity);
        GameSdkLogic.onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("乐多多 onStop");
        super.onStop(activity);
        GameSdkLogic.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("乐多多 onRestart");
        super.onRestart(activity);
        GameSdkLogic.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        GameSdkLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        GameSdkLogic.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        GameSdkLogic.onConfigurationChanged(newConfig);
    }

}
