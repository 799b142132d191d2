package xai;

import android.app.Activity;

import layaair.game.config.config;

/**
 * The app's own settings for the game. getGameUrl reads the start URL (gameUrl) from config.ini,
 * which MainActivity loads into the config before it builds the engine.
 */
public class XAiSdkHelper {
    private static XAiSdkHelper instance;
    private Activity mActivity;

    public static synchronized XAiSdkHelper getInstance() {
        if (instance == null) {
            instance = new XAiSdkHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public String getGameUrl() {
        return config.GetInstance().getProperty("gameUrl", "");
    }
}
