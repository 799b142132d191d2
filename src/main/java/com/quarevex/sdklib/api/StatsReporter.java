/*
 * Lazily created singleton whose lifecycle and status hooks all have empty bodies, so calling them
 * has no effect.
 */
package com.quarevex.sdklib.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态上报帮助类
 **/
public class StatsReporter {
    private static volatile StatsReporter instance;

    /**
     * Uses the same double-checked locking as the other singletons in this package.
     */
    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }
    
    public void onMessage(String message) {
    }

    /**
     * Puts the value into a new JSONObject held only in a local variable, catching JSONException
     * and printing its stack trace.
     */
    public void reportValue(int value) {
        JSONObject object = new JSONObject();
        try {
            object.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void onStatus(int status) {
    }

    public void onStart() {
    }

    public void onFinish(String action) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

}
