// Stand-in for the Chameleon channel framework's ChameleonApplication (prj.chameleon.channelapi):
// the Application base class a game built on the framework extends. Of the framework it does only
// this part: it creates the channel SDK's own Application, whose class the app names in its
// manifest meta-data "chameleon_channel_application", attaches the base context to it, and hands
// on onCreate, onLowMemory, onTrimMemory, onConfigurationChanged and onTerminate.
package prj.chameleon.channelapi;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;

public class ChameleonApplication extends Application {
    private Application channelApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Bundle metaData = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString("chameleon_channel_application");
            if (name != null) {
                channelApplication = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(channelApplication, base);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the channel's Application", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (channelApplication != null) {
            channelApplication.onCreate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (channelApplication != null) {
            channelApplication.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (channelApplication != null) {
            channelApplication.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (channelApplication != null) {
            channelApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (channelApplication != null) {
            channelApplication.onTerminate();
        }
    }
}
