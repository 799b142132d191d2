// Stand-in for the LayaAir engine's config (layaair.game.config.config): the app's config.ini
// read as properties. CheckNetwork ("true" by default; "false" or "0" turn it off) sets
// m_bCheckNetwork.
package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static final String TAG = "LayaConfig";
    private static config instance;

    public boolean m_bCheckNetwork = true;
    private final Properties properties = new Properties();

    public static synchronized config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public void init(InputStream in) {
        properties.clear();
        if (in != null) {
            try {
                properties.load(in);
            } catch (IOException e) {
                Log.e(TAG, "config.ini 读取失败", e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            Log.e(TAG, "config.ini 不存在");
        }
        String check = properties.getProperty("CheckNetwork", "true").trim();
        m_bCheckNetwork = !("false".equalsIgnoreCase(check) || "0".equals(check));
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
