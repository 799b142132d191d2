// Stand-in for the LayaAir engine's APK updater (layaair.autoupdateversion.AutoUpdateAPK). There
// is no update server here, so it reports 1 (no update, go on) to the callback at once.
package layaair.autoupdateversion;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        Log.d("AutoUpdateAPK", "no update");
        callback.onReceiveValue(1);
    }
}
