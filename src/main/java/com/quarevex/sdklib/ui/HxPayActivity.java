/*
 * Lets the user pay one order whose id, product name and amount come from the intent. On start it
 * loads the account balance, then three option views pick a payment code (2, 1 or 4) and the pay
 * button dispatches on that code. Code 4 asks for a password and pays from the balance, code 1
 * goes through PayManager, and other codes open the URL returned by the server in HtmlActivity.
 * Every request picks a legacy or current endpoint from the stored login user's old_user flag.
 * Outcomes go to Delegate.payListener, and a successful payment is recorded in several session and
 * stats singletons before the screen closes.
 */
package com.quarevex.sdklib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.sdklib.api.AppSession;
import com.quarevex.sdklib.api.DataCache;
import com.quarevex.sdklib.api.LoginSession;
import com.quarevex.sdklib.api.TeaAgent;
import com.quarevex.sdklib.api.ResultCallback;
import com.quarevex.sdklib.api.StatsReporter;
import com.quarevex.sdklib.base.SdkBaseActivity;
import com.quarevex.sdklib.bean.AlipayBean;
import com.quarevex.sdklib.bean.CommonResultBean;
import com.quarevex.sdklib.bean.ResponsePtBean;
import com.quarevex.sdklib.config.ApiUrls;
import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.dialog.DialogView;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.http.HttpManager;
import com.quarevex.sdklib.http.RequestCallback;
import com.quarevex.sdklib.pay.PayCallback;
import com.quarevex.sdklib.pay.PayManager;
import com.quarevex.sdklib.util.JsonUtil;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SdkConfig;
import com.quarevex.sdklib.util.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

public class HxPayActivity extends SdkBaseActivity implements View.OnClickListener {

    private TextView productNameView;

    private TextView priceView;

    private LinearLayout wechatLayout;

    private LinearLayout alipayLayout;

    private LinearLayout balanceLayout;

    private LinearLayout payLayout;
    private LinearLayout closeLayout;

    private TextView h5LinkView;

    private TextView setPassLinkView;

    private TextView totalView;

    private String orderId;

    /**
     * Payment code sent to the server: 2 is the default and matches the pay_weixin option, 1 is
     * pay_zhifubao and 4 is pay_ptb.
     */
    private int payType = 2;

    /**
     * Amount in whole currency units, shown with a currency suffix; the stats call multiplies it
     * by 100.
     */
    private int money;

    /**
     * Filled only by a successful loadBalance; while it stays 0, the balance option refuses to
     * pay.
     */
    private int balance=0;

    /**
     * Shared by all four request methods; each overwrites it just before sending its request.
     */
    String apiUrl;


    @Override
    public void initViews() {
        productNameView = (TextView) findView(ResourceHelper.getIdId(this, "product_name"));
        priceView = (TextView) findView(ResourceHelper.getIdId(this, "need_price"));
        wechatLayout = (LinearLayout) findView(ResourceHelper.getIdId(this, "pay_weixin"));
        alipayLayout = (LinearLayout) findView(ResourceHelper.getIdId(this, "pay_zhifubao"));
        balanceLayout = (LinearLayout) findView(ResourceHelper.getIdId(this, "pay_ptb"));
        payLayout = (LinearLayout) findView(ResourceHelper.getIdId(this, "ll_pay"));
        h5LinkView = (TextView) findView(ResourceHelper.getIdId(this, "into_h5"));
        setPassLinkView = (TextView) findView(ResourceHelper.getIdId(this, "tv_setpass"));
        closeLayout = (LinearLayout) findView(ResourceHelper.getIdId(this, "pay_close"));
        totalView = (TextView) findView(ResourceHelper.getIdId(this, "total"));
        h5LinkView.setText(Html.fromHtml("<font  color='#4c87e7' ><u> 点击进入乐玩官方平台</u></font><font  color='#ff2121' ><u>(充值更多优惠)</u></font>"));

        orderId = getIntent().getStringExtra("order_id");
        productNameView.setText(getIntent().getStringExtra("productName"));
        // Falls back to 1 when the caller gave no amount.
        money = getIntent().getIntExtra("money", 1);
        priceView.setText(money + "元");

    }

    @Override
    public void bindListeners() {
        setOnClick(wechatLayout);
        setOnClick(alipayLayout);
        setOnClick(balanceLayout);
        setOnClick(payLayout);
        setOnClick(h5LinkView);
        setOnClick(setPassLinkView);
        setOnClick(closeLayout);



    }

    @Override
    public void initData() {
        loadBalance();
    }

    @Override
    public void processClick(View v) {
        int resId = v.getId();

        Resources resources = getResources();
        Drawable chooseDrawable = resources.getDrawable(ResourceHelper.getDrawableId(HxPayActivity.this, "pay_choose"));
        Drawable noChooseDrawable = resources.getDrawable(ResourceHelper.getDrawableId(HxPayActivity.this, "pay_no_choose"));
        // Each option branch highlights exactly one of the three layouts and sets the matching
        // payment code; nothing is sent until ll_pay is clicked.
        if (resId == ResourceHelper.getIdId(this,"pay_weixin")) {
            //微信支付
            wechatLayout.setBackgroundDrawable(chooseDrawable);
            alipayLayout.setBackgroundDrawable(noChooseDrawable);
            balanceLayout.setBackgroundDrawable(noChooseDrawable);
            payType = 2;
            LogUtil.log("log","paytype-----"+payType);
        } else if (resId == ResourceHelper.getIdId(this,"pay_zhifubao")) {
            //支付宝支付
            wechatLayout.setBackgroundDrawable(noChooseDrawable);
            alipayLayout.setBackgroundDrawable(chooseDrawable);
            balanceLayout.setBackgroundDrawable(noChooseDrawable);
            payType = 1;
        } else if (resId == ResourceHelper.getIdId(this,"pay_ptb")) {
            //P币支付
            wechatLayout.setBackgroundDrawable(noChooseDrawable);
            alipayLayout.setBackgroundDrawable(noChooseDrawable);
            balanceLayout.setBackgroundDrawable(chooseDrawable);
            payType = 4;
        } else if (resId == ResourceHelper.getIdId(this,"ll_pay")) {
            if (payType == 4) {
                // Only a balance of exactly 0 is rejected here; no comparison with money is made
                // in this class.
                if (balance==0){
                    showToast("余额不足");
                    return;
                }
                // The dialog's onSuccess message is the entered password, which is passed on to
                // payWithPassword.
                DialogView.getInstance().createPayDialog(HxPayActivity.this, money, new PayCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.log("log", "pass--------->");
                        DialogView.getInstance().close();
                        payWithPassword(msg);
                    }

                    @Override
                    public void onCancel() {
                        DialogView.getInstance().close();
                    }
                }).show();
            } else {
                placeOrder(payType);
            }
        } else if (resId == ResourceHelper.getIdId(this,"into_h5")) {
            Intent intent = new Intent(HxPayActivity.this, HtmlActivity.class);
            // The stored community address defaults to an empty string, in which case the URL
            // starts directly with the query part. The session token and user id are appended as
            // query parameters.
            intent.putExtra("Url", SharedPrefs.getValue(HxPayActivity.this, SdkConstants.KEY_DISCUSS_URL, "").toString() + "?session_token=" + SdkConfig.getInstance().getUser(HxPayActivity.this).getToken()+
            "&open_id="+SdkConfig.getInstance().getUser(HxPayActivity.this).getId()+"&platform=Android");
            intent.putExtra("title", "社区");
            startActivity(intent);
            finish();
        } else if (resId == ResourceHelper.getIdId(this,"tv_setpass")) {

            DialogView dialogView = DialogView.getInstance();
            dialogView.createPassDialog(HxPayActivity.this, money, new PayCallback() {
                @Override
                public void onSuccess(String msg) {
                    LogUtil.log("log", "pass--------->");
                    DialogView.getInstance().close();
                    setPayPassword(msg);
                }

                @Override
                public void onCancel() {
                    DialogView.getInstance().close();
                }
            }).show();
        } else if (resId == ResourceHelper.getIdId(this,"pay_close")) {
            // Closing reports a cancel to the listener before finishing, so the caller always
            // hears an outcome for this path.
            Delegate.payListener.Cancel();
            HxPayActivity.this.finish();
        }
    }


    private void loadBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("open_id", SdkConfig.getInstance().getUser(HxPayActivity.this).getId());
        params.put("tag", "true");
        User user = DBhelper.QueryLoginData(HxPayActivity.this);
        // old_user equal to 1 selects the legacy endpoint; all three of the other request methods
        // repeat this choice.
        if(user.getOld_user()==1){
            apiUrl= ApiUrls.legacyBalanceUrl();
        }else{
            apiUrl= ApiUrls.balanceUrl();
        }

        HttpManager.getInstance().getWithPhone(HxPayActivity.this, apiUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(int code, String body) {
                ResponsePtBean bean = JsonUtil.fromJson(body, ResponsePtBean.class);
                // When data is null, balance keeps its old value and the label is left unchanged.
                if (bean.getData() != null) {
                    balance = bean.getData().getAccount().getAccount_balance();
                    totalView.setText(Html.fromHtml("<font  color=' #323232' >余额:</font><font  color='#4c87e7' >" + bean.getData().getAccount().getAccount_balance() + "</font>"));
                }

            }

            @Override
            public void onError(int code, String errorLog) {
                showToast(errorLog);
            }
        });

    }

    /**
     * The response data is a list whose first element is either a payment payload for PayManager
     * (code 1) or a URL to open in HtmlActivity (any other code).
     */
    private void placeOrder(final int payMethod) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_ment", payMethod + "");
        params.put("is_primo", "weixin");
        User user = DBhelper.QueryLoginData(HxPayActivity.this);
        if(user.getOld_user()==1){
            apiUrl= ApiUrls.legacyPayOrderUrl();
        }else{
            apiUrl= ApiUrls.payOrderUrl();
        }

        HttpManager.getInstance().postWithPhone(HxPayActivity.this, apiUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(int code, String body) {
                AlipayBean bean = JsonUtil.fromJson(body, AlipayBean.class);
                if (bean.getData() != null) {
                    if (payMethod == 1) {
                        PayManager.getInstance().pay(HxPayActivity.this, bean.getData().get(0), new ResultCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                TeaAgent.getInstance().setPurchase(money);
                                // Reported in hundredths of the unit, for example money 6 becomes
                                // 600.
                                StatsReporter.getInstance().reportValue(money * 100);
                                User user = DBhelper.QueryLoginData(HxPayActivity.this);
                                LoginSession.getInstance().recordPayment(user.getId(), money);
                                AppSession.getInstance().recordPayment(user.getId(), money);
                                // The order id is read again from the intent; it is the same value
                                // that initViews stored in orderId.
                                DataCache.getInstance().recordPayment(getIntent().getStringExtra("order_id"), money);
                                Delegate.payListener.Success("支付成功");
                                HxPayActivity.this.finish();
                            }

                            @Override
                            public void onFailure(String msg) {
                                Delegate.payListener.ErrorMsg("支付失败");
                            }

                            @Override
                            public void onCancel(String msg) {
                                Delegate.payListener.Cancel();
                            }
                        });
                    } else {
                        // HtmlActivity reads only Url and title, so its title stays empty and the
                        // order_id and money extras go unused there; HtmlActivity then passes the
                        // payment scheme on to the external app.
                        Intent intent = new Intent(HxPayActivity.this, HtmlActivity.class);
                        intent.putExtra("Url", bean.getData().get(0));
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("money", money);
                        startActivity(intent);
                        HxPayActivity.this.finish();
                    }
                }

            }

            @Override
            public void onError(int code, String errorLog) {
                // After an error the activity stays open, so the user can pick another method.
                showToast(errorLog);
                Delegate.payListener.ErrorMsg(errorLog);
            }
        });

    }

    private void payWithPassword(String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_ment", "4");
        params.put("order_id", orderId);
        params.put("pay_pwd", pass);
        params.put("is_youhui", "false");

        User user = DBhelper.QueryLoginData(HxPayActivity.this);
        if(user.getOld_user()==1){
            apiUrl= ApiUrls.legacyBalancePayUrl();
        }else{
            apiUrl= ApiUrls.balancePayUrl();
        }

        HttpManager.getInstance().postWithPhone(HxPayActivity.this, apiUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(int code, String body) {
                // Only HTTP 200 counts as success; any other code that reaches onSuccess does
                // nothing and leaves the screen open.
                if(code==200){
                    TeaAgent.getInstance().setPurchase(money);
                    StatsReporter.getInstance().reportValue(money * 100);
                    User user = DBhelper.QueryLoginData(HxPayActivity.this);
                    LoginSession.getInstance().recordPayment(user.getId(), money);
                    AppSession.getInstance().recordPayment(user.getId(), money);
                    DataCache.getInstance().recordPayment(getIntent().getStringExtra("order_id"), money);
                    Delegate.payListener.Success("支付成功");
                    HxPayActivity.this.finish();
                }

            }

            @Override
            public void onError(int code, String errorLog) {
                showToast(errorLog);
                Delegate.payListener.ErrorMsg(errorLog);
                // Unlike placeOrder, a failed balance payment closes the screen after reporting
                // the error.
                HxPayActivity.this.finish();
            }
        });


    }

    private void setPayPassword(String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pass);
        params.put("open_id", SdkConfig.getInstance().getUser(HxPayActivity.this).getId());

        User user = DBhelper.QueryLoginData(HxPayActivity.this);
        if(user.getOld_user()==1){
            apiUrl= ApiUrls.legacySetPayPasswordUrl();
        }else{
            apiUrl= ApiUrls.setPayPasswordUrl();
        }

        HttpManager.getInstance().postWithPhone(HxPayActivity.this, apiUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(int code, String body) {
                CommonResultBean bean = JsonUtil.fromJson(body, CommonResultBean.class);
                // The server's message is shown only when the status is 200 and data is present;
                // other responses show nothing.
                if (bean != null && bean.getData() != null && bean.getStatus() == 200) {
                    showToast(bean.getError_description());
                }
            }

            @Override
            public void onError(int code, String errorLog) {
                showToast(errorLog);
            }
        });


    }

    @Override
    public String getLayoutName() {
        return "hx_pay_origin";
    }
}
