// Stand-in for the LayaAir engine (layaair.game.Market.GameEngine). In place of the renderer its
// view is a plain FrameLayout holding a TextView that shows the gameUrl option.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";

    private final Context context;
    private final Map<String, String> options = new HashMap<String, String>();
    private IPluginRuntimeProxy proxy;
    private FrameLayout view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int type) {
        Log.d(TAG, "init " + type + " gameUrl=" + options.get("gameUrl"));
        TextView text = new TextView(context);
        text.setText(options.get("gameUrl"));
        text.setGravity(Gravity.CENTER);
        view = new FrameLayout(context);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    /**
     * Only logs here, whereas the LayaAir engine itself pauses the running game on this call and
     * picks it up again in game_plugin_onResume.
     */
    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "onDestory");
    }
}
