// Stand-in for the Chameleon channel framework's SingleSDK (prj.chameleon.channelapi):
// the base class of a channel plugin. The framework fills config and mChannelId and calls the
// plugin's hooks; login keeps the framework's account listener. The other hooks do nothing here.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class SingleSDK {

    /** 渠道参数 */
    public static class Config {
        public String appKey;
        public String appID;
        public boolean landscape;
    }

    public Config config = new Config();
    public String mChannelId;
    protected IAccountActionListener accountActionListener;

    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
    }

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
    }

    public void logout(Activity activity, IDispatcherCb cb) {
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, UserUploadParam userParam) {
    }

    public void exit(Activity activity, IDispatcherCb cb) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
