/*
 * Reads SDK settings and login state. String settings come from SharedPrefs with built-in
 * defaults, the login check reads the stored user through DBhelper, and getDeviceId picks its
 * identifier source from the channel id prefix. One lazily created instance is shared.
 */
package com.quarevex.sdklib.util;

import android.content.Context;
import android.text.TextUtils;

import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;

public class SdkConfig {

    private static volatile SdkConfig instance = null;

    private static String TAG = SdkConfig.class.getSimpleName();

    public static SdkConfig getInstance() {
        if(instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    private SdkConfig() {}

    /**
     * Logged in means a stored login row exists and its id is non-null.
     */
    public boolean isLoggedIn(Context context) {
        User user = DBhelper.QueryLoginData(context);
        if(user!=null&&user.getId()!=null){
            return true;
        }
        return false;
    }

    public String getAppId(Context context){
        return SharedPrefs.getValue(context,SdkConstants.APP_ID,"16").toString();
    }

    public String getAppKey(Context context){
        return SharedPrefs.getValue(context,SdkConstants.APP_KEY,"YOUR_APP_KEY").toString();
    }

    public String getChannelId(Context context){
        return SharedPrefs.getValue(context,SdkConstants.CHANNEL_ID,"1002|16").toString();
    }

    public boolean isRelease(Context context){
        // Reads key isrelea; only the exact string 1 counts as release, so the default false and
        // any other value give false.
        return SharedPrefs.getValue(context,"isrelea","false").toString().equals("1");
    }

    //是否展示支付
    public boolean isShowPay(Context context){
        // The default is 0 with a trailing space, which also differs from 1, so an unset key means
        // payment is not shown.
        return SharedPrefs.getValue(context,"isshowpay","0 ").toString().equals("1");
    }

    public String getOaid(Context context){
        return SharedPrefs.getValue(context,"oaid","oaid").toString();
    }

    // 渠道号以1004开头时优先使用Google广告ID
    public String getDeviceId(Context context){
        String deviceId;
        // Needs a channel id of at least four characters, or substring throws. The default 1002|16
        // has prefix 1002, so it takes the default device id path.
        if(SdkConfig.getInstance().getChannelId(context).substring(0,4).equals("1004")){
            String googleId = SharedPrefs.getValue(context, "googleid", "").toString();
            // A cached Google id that is empty or equals this exact error text counts as missing
            // and is fetched again through DeviceIdHelper.
            if(googleId.equals("Cannot call in the main thread, You must call in the other thread") || TextUtils.isEmpty(googleId)){
                googleId = DeviceIdHelper.getInstance().getGoogleAdId(context);
            }
            deviceId = googleId;
        }else{
            deviceId = DeviceIdHelper.getInstance().getDefaultDeviceId(context);
        }
        return deviceId;
    }

    public User getUser(Context context){
        return DBhelper.QueryLoginData(context);
    }
}
