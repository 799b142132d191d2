/*
 * Shows a drop-down list of saved accounts below an anchor view and lets the user pick or delete
 * one. The constructor runs init, which inflates the layout and wires an AccountAdapter whose
 * clicks dismiss the popup and pass the User to the caller's listener. init also closes the popup
 * on the menu key and builds the PopupWindow once. show works as a toggle: called while visible it
 * dismisses, otherwise it resizes to a third of the screen width and drops down below the anchor.
 * notifyData refreshes the list after its contents change.
 */
package com.quarevex.sdklib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quarevex.sdklib.adapter.AccountAdapter;
import com.quarevex.sdklib.adapter.AccountClickListener;
import com.quarevex.sdklib.config.ScreenConfig;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.LogUtil;

import java.util.ArrayList;

public class AccountPopWindow {
    private Window mWindow;
    public PopupWindow popWindow;
    private static final float DEFAULT_ALPHA = 1.0f;
    private String TAG = AccountPopWindow.class.getSimpleName();
    private AccountAdapter adapter;
    private Context context;
    private AccountClickListener listener;
    private boolean scroll = false;
    private View anchor;
    private int width;
    private ArrayList<User> datalist;
    private View rootView;

    public AccountPopWindow(Context context, ArrayList<User> dataList, AccountClickListener listener, View anchor) {
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
        this.datalist = dataList;
        init();
    }

    private void init() {
        if (rootView == null) {
            // The anchor must already be laid out for this width to be non-zero; show replaces it
            // with its own size anyway.
            width = anchor.getWidth();
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(ResourceHelper.getLayoutId(context, "hx_account_pop"), null);
            ListView listview = rootView.findViewById(ResourceHelper.getIdId(context, "pay_list"));
            adapter = new AccountAdapter(context, datalist, new AccountClickListener() {
                @Override
                public void onAccountClick(User user) {
                    if (listener != null) {
                        // The popup is dismissed before forwarding, so the listener runs with the
                        // popup already closed; with a null listener a click neither closes the
                        // popup nor forwards.
                        popWindow.dismiss();
                        LogUtil.log("@@@@@-----ExtendPopupWindow---onAccountClick");
                        listener.onAccountClick(user);
                    }
                }
                @Override
                public void onDeleteClick(User user) {
                    LogUtil.log("@@@@@-----ExtendPopupWindow---onDeleteClick");
                    if (listener != null) {
                        popWindow.dismiss();
                        listener.onDeleteClick(user);
                    }
                }
            });
            listview.setAdapter(adapter);
        }
        // The inflater's context is cast here, so the context passed in must be an Activity or the
        // cast throws ClassCastException.
        Activity activity = (Activity) rootView.getContext();
        if (activity != null) {
            mWindow = activity.getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Keeps the host window fully opaque while FLAG_DIM_BEHIND is set on it.
            params.alpha = DEFAULT_ALPHA;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
        rootView.setFocusableInTouchMode(true);
        rootView.setFocusable(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //菜单键按下时关闭弹窗
                if (keyCode == KeyEvent.KEYCODE_MENU && popWindow.isShowing() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The guard means the PopupWindow is built once, with its listeners attached a single
        // time.
        if (popWindow == null) {
            popWindow = new PopupWindow(context);
            popWindow.setContentView(rootView);//装载上面布局
            if (ScreenConfig.isLandscape) { // 横屏
                popWindow.setWidth(width);
                // With scroll true, the height is two thirds of the screen height in landscape and
                // of the screen width in portrait, e.g. 1080 px gives 720 px; otherwise the popup
                // wraps its list.
                if (scroll) {
                    popWindow.setHeight(context.getApplicationContext().getResources().getDisplayMetrics().heightPixels * 2 / 3);
                } else {
                    popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else { // 竖屏
                popWindow.setWidth(width);
                if (scroll) {
                    popWindow.setHeight(context.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 2 / 3);
                } else {
                    popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            popWindow.setTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(null);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    //刷新数据
    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    public void show() {
        if (popWindow == null) {
            return;
        } else {
            // A second show while the popup is visible closes it instead of showing it again.
            if (popWindow.isShowing()) {
                popWindow.dismiss();
                return;
            } else {
                // Width and height both become a third of the screen width, replacing the anchor
                // width set in init; a 1080 px wide screen gives a 360 by 360 px popup.
                popWindow.setWidth(context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3);
                popWindow.setHeight(context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3);
            }
        }
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(null);
        // Drops down below the anchor, aligned to its left edge and 10 px lower.
        popWindow.showAsDropDown(anchor, 0, 10);
    }

    public void dissmiss() {
        if (isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Null-safe, so dissmiss can be called before or after the popup is built.
     */
    public boolean isShowing() {
        if (popWindow != null) {
            return popWindow.isShowing();
        }
        return false;
    }

}
