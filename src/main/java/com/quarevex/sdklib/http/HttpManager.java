/*
 * Offers four request methods, plain and "phone" GET and POST. Each one first checks the network,
 * then hands the request to HttpUtils, which runs it on a new thread. HTTP failures go straight to
 * RequestCallback.onError. For an HTTP 200, handleResponse decides success or error from the JSON
 * "status" field. If the network is down, onError(1005) fires at once on the calling thread.
 * Otherwise the callback comes later on the main thread.
 */
package com.quarevex.sdklib.http;

import android.content.Context;

import com.quarevex.sdklib.bean.CommonResultBean;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.util.DeviceIdHelper;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {
    /**
     * Public, non-final instance field, used only as the log tag.
     */
    public String TAG = HttpManager.class.getSimpleName();
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a partly built instance.
     */
    private static volatile HttpManager instance;
    private HttpManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static HttpManager getInstance() {
        if (null == instance) {
            synchronized (HttpManager.class) {
                if (null == instance)
                    instance = new HttpManager();
            }
        }
        return instance;
    }

    public void get(final Context context,final String url, Map<String, String> params, final RequestCallback callback) {
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            // Returns without sending anything. The callback runs synchronously, before get
            // returns.
            callback.onError(1005, "请检查您的网络");
        }else {
            LogUtil.log(TAG,"HttpGet------->url-----" + url );
            // Returns at once. The request runs on a new thread, and the handler's methods are
            // posted to the main looper.
            HttpUtils.get(url, params,new ResponseHandler.StringResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log(TAG,"HttpGet------->url-----" + data);
                    handleResponse(data, callback);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    LogUtil.log(TAG, "HttpGet------->url-----" + errorMessage);
                    callback.onError(statusCode, errorMessage);
                }
            });
        }
    }


    public void getWithPhone(final Context context, final String url, Map<String, String> params, final RequestCallback callback) {
        if (!DeviceIdHelper.getInstance().isNetworkAvailable(context)) {
            callback.onError(1005, "请检查您的网络");
        } else {
            LogUtil.log(TAG, "HttpBGet------->url-----" + url);
            Map<String, String> headers = new HashMap<>();
            // SdkConstants.phone is read on each call, so later changes to it apply to later
            // requests.
            headers.put("dyzyphone", SdkConstants.phone);
            HttpUtils.getWithHeaders(url, params, headers, new ResponseHandler.StringResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log(TAG, "HttpBGet------->url-----" + data);
                    handleResponse(data, callback);

                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    LogUtil.log(TAG, "HttpBGet------->url-----" + errorMessage);
                    callback.onError(statusCode, errorMessage);
                }
            });
        }
    }

    public void post(final Context context, final String url, Map<String, String> params, final RequestCallback callback) {
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            callback.onError(1005, "请检查您的网络");
        }else {

            LogUtil.log(TAG, "HttpPost------->url-----" + url);
            // params.toString() is called unconditionally, so params must be non-null or this
            // throws NullPointerException before any request.
            LogUtil.log(TAG, "HttpPost------->wrapper-----" + params.toString());
            // params become a URL-encoded form body in HttpTask, with no Content-Type header.
            HttpUtils.post(url, params, new ResponseHandler.StringResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log(TAG, "HttpPost------->url-----" + data);
                    handleResponse(data, callback);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    LogUtil.log(TAG, "HttpPost------->url-----" + errorMessage);
                    callback.onError(statusCode, errorMessage);
                }
            });
        }
    }


    public void postWithPhone(final Context context,final String url, Map<String, String> params, final RequestCallback callback) {
        if(!DeviceIdHelper.getInstance().isNetworkAvailable(context)){
            callback.onError(1005, "请检查您的网络");
        }else {
            LogUtil.log(TAG, "HttpPost------->url-----" + url);
            // Same precondition as post: a null params map throws here.
            LogUtil.log(TAG, "HttpPost------->wrapper-----" + params.toString());

            Map<String, String> headers = new HashMap<>();
            headers.put("dyzyphone", SdkConstants.phone);
            HttpUtils.postWithHeaders(url, params, headers, new ResponseHandler.StringResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log(TAG, "HttpPost------->response-----" + data);

                    handleResponse(data, callback);

                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    LogUtil.log(TAG, "HttpPost------->errorMessage-----" + errorMessage);
                    callback.onError(statusCode, errorMessage);
                }
            });
        }
    }

    /**
     * Runs only for HTTP 200. A body "status" of "800" goes to onError(800, raw body), and "200"
     * goes to onSuccess(200, raw body). Any other status is parsed as CommonResultBean, and its
     * status and error_description are passed to onError; a body that is no such JSON goes to
     * onError(0, raw body).
     */
    private void handleResponse(String response, RequestCallback callback){
        // The status is compared as a string, so a body without a "status" field falls through to
        // the CommonResultBean branch.
        String status = JsonUtil.getJsonString(response, "status");
        LogUtil.log("log", "detailResponse  status-------->" + status);
        if ("800".equals(status)) {
            callback.onError(800, response);
        } else if ("200".equals(status) || "800".equals(status)) {
            callback.onSuccess(200, response);
        } else {
            //错误回传
            CommonResultBean result = JsonUtil.fromJson(response, CommonResultBean.class);
            if (result == null) {
                callback.onError(0, response);
                return;
            }
            int errStatus = result.getStatus();
            String msg = result.getError_description();
            callback.onError(errStatus, msg);
        }
    }
}
