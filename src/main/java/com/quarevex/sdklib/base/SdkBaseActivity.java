/*
 * Base activity for SDK screens. Its onCreate loads the layout that the subclass names through
 * ResourceHelper, then runs initViews, bindListeners and initData in that order, so views are
 * found before listeners are attached and data is filled in. Every view registered with setOnClick
 * sends its clicks to the activity's single onClick, which passes them to processClick.
 */
package com.quarevex.sdklib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quarevex.sdklib.ui.ResourceHelper;

/**
 * SDK 页面基类: onCreate 设置 getLayoutName() 指定的布局, 然后 initViews, bindListeners, initData
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime, so getLayoutName must return a layout name
        // that exists in the app's resources.
        setContentView(ResourceHelper.getLayoutId(this, getLayoutName()));
        initViews();
        bindListeners();
        initData();
    }

    /**
     * 布局名称
     */
    public abstract String getLayoutName();

    public abstract void initViews();

    public abstract void bindListeners();

    public abstract void initData();

    /**
     * setOnClick 注册过的控件被点击
     */
    public abstract void processClick(View v);

    public View findView(int id) {
        return findViewById(id);
    }

    public void setOnClick(View view) {
        // The activity itself becomes the listener, so subclasses tell clicks apart in
        // processClick by the view they receive.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
