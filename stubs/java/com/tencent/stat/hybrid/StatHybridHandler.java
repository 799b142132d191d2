// Stand-in for Tencent MTA's StatHybridHandler (com.tencent.stat.hybrid): the web page stats hook,
// only logged here.
package com.tencent.stat.hybrid;

import android.content.Context;
import android.util.Log;

public class StatHybridHandler {

    public static void init(Context context) {
        Log.d("MTA", "StatHybridHandler init");
    }
}
