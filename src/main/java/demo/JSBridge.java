package demo;

import android.app.Activity;

/**
 * Link between the game's scripts and the app. MainActivity puts itself here as it starts.
 */
public class JSBridge {
    public static Activity mMainActivity = null;

    /** The scripts call this from the engine's thread once the game has loaded. */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }
}
