package demo;

import android.app.Activity;

/**
 * Link between the game's scripts and the app. MainActivity puts itself here as it starts.
 */
public class JSBridge {
    public static Activity mMainActivity = null;
}
