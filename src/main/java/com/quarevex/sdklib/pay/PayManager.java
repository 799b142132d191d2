/*
 * Runs an Alipay payment and reports the outcome. pay stores the activity and callback, calls
 * PayTask.payV2 on a new thread, and sends the result map as message 1 to a handler. The handler
 * maps the result status to onSuccess, onCancel or onFailure on the stored ResultCallback. The
 * singleton keeps only one listener, so a second pay call replaces the callback used for any
 * result still pending.
 */
package com.quarevex.sdklib.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.quarevex.sdklib.api.ResultCallback;
import com.quarevex.sdklib.util.LogUtil;

import java.util.Map;

public class PayManager {
    private static volatile PayManager instance;
    private Activity activity;
    private ResultCallback listener;

    /**
     * Double-checked locking on a volatile field creates the instance once across threads.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * As a field initializer, this Handler binds to the looper of the thread that first calls
     * getInstance, and results are delivered there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the raw result map from payV2, cast without a check.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                LogUtil.log("log", "resultInfo------->" + resultInfo);
                LogUtil.log("log", "resultStatus------->" + resultStatus);

                // 判断resultStatus 为“9000”则代表 支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (listener != null) {
                        listener.onSuccess("支付成功");
                    }
                } else {
                    // “6001”代表用户取消支付，其他值代表支付失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        if (listener != null) {
                            listener.onCancel("支付取消");
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure("支付失败");
                        }
                    }
                }
            }
        }
    };

    public void pay(final Activity activity, final String orderInfo, ResultCallback callback) {
        this.activity = activity;
        this.listener = callback;
        // 在子线程中调用支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Reads the field, not the parameter, so a later pay call may have changed the
                // activity before this runs.
                PayTask p = new PayTask(PayManager.this.activity);
                // payV2 blocks until the payment ends, which is why it runs off the main thread;
                // true asks it to show its loading indicator.
                Map<String, String> result = p.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
