/*
 * Sets up crash reporting at application start, tagging reports with a channel string built from
 * the version fields of two asset JSON files.
 */
package demo;

import android.content.res.AssetManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChameleonApplication;

public class MyApplication extends ChameleonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Bugly初始化
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());
        // The channel string comes from getSDKVersion, which reads assets synchronously before
        // crash reporting starts.
        strategy.setAppChannel(MyApplication.this.getSDKVersion()); //设置渠道
        // 这里改为自己的app id
        CrashReport.initCrashReport(
                this.getApplicationContext(),
                "YOUR_BUGLY_APP_ID",
                false, //true表示开启Debug模式
                strategy
        );
        // BUGLY end
    }

    //从json中获取version版本信息
    public String getSDKVersion() {
        //从assets目录的mkt_agent_info.json读取version
        JSONObject json = getConfigJson("mkt_agent_info.json");
        // Joins the agent and main SDK versions with "#": "1.2" and "3.4" give "1.2#3.4". A
        // missing file or key leaves that side empty, so both missing gives "#".
        String agentVersion ="";
        if (json != null) {
            agentVersion = json.optString("version", "");
        }
        //从assets目录的channel_config.json读取version
        json = getConfigJson("channel_config.json");
        String mainSDkVersion ="";
        if (json != null) {
            mainSDkVersion = json.optString("version", "");
        }
        return agentVersion+"#"+mainSDkVersion;
    }

    //解析json
    private JSONObject getConfigJson(String configFileName) {
        // Lines are joined without separators, which JSON parsing accepts. Any failure, such as a
        // missing asset or bad JSON, returns null, and getSDKVersion treats that as an empty
        // version.
        JSONObject json = null;
        try {
            StringBuilder build = new StringBuilder();
            AssetManager asm = getApplicationContext().getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(asm.open(configFileName)));
            String line;
            while ((line = br.readLine()) != null) {
                build.append(line);
            }
            br.close();
            json = new JSONObject(build.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
