/*
 * Runs a once-per-second countdown on the main thread, showing the remaining seconds on an
 * optional button and calling the listener when it ends. getInstance keeps one shared object and
 * swaps in the newest listener; start sets the counter and posts the first tick.
 */
package com.quarevex.sdklib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public class SmsCountdown {

    private static SmsCountdown instance = null;
    private Handler handler;
    private Button button;
    private int seconds = 0;
    private CountdownListener listener;

    public SmsCountdown(CountdownListener listener) {
        this.listener  = listener;
    }

    public static SmsCountdown getInstance(CountdownListener listener) {
        if(instance==null) {
            instance = new SmsCountdown(listener);
        }
        // Replaces the listener on every call, so only the latest caller gets onFinish.
        instance.setListener(listener);
        return instance;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setListener(CountdownListener listener) {
        this.listener  = listener;
    }

    void initHandler() {
        if(handler==null) {
            // Bound to the main looper so that button text changes happen on the UI thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Trace for start(3): the ticks show 2S, 1S and 0S one second apart, and the
                    // fourth tick resets the text and calls onFinish without posting another
                    // message.
                    if (seconds <= 0) {
                        removeMessages(1);
                        if (button!=null)
                            button.setText("获取验证码");
                        listener.onFinish();
                    }
                    if (seconds > 0) {
                        seconds--;
                        Message message = obtainMessage(1);
                        if (button!=null)
                            button.setText(seconds+"S");
                        sendMessageDelayed(message, 1000);
                    }
                }

            };
        }

    }

    public void start(int time) {
        seconds = time;
        initHandler();
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }
}
