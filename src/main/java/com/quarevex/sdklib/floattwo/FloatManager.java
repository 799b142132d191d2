/*
 * Manages an in-game floating logo menu for an Activity: the constructor builds a fixed list of
 * three menu items with their icons, SHOW builds and displays the menu wired to a click handler,
 * and destroyFloat tears it down. Clicks open web pages in HtmlActivity with the stored login
 * token and id appended as query parameters, or switch accounts. SHOW also schedules a dot refresh
 * five seconds later and creates a companion dialog once per manager. After destroyFloat clears
 * the context, later SHOW calls return before building anything.
 */
package com.quarevex.sdklib.floattwo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quarevex.sdklib.config.SdkConstants;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.ui.HtmlActivity;
import com.quarevex.sdklib.ui.ResourceHelper;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.SharedPrefs;

import java.util.ArrayList;

public class FloatManager {
    private Activity context;
    String PERSONAL = "个人";
    String COMMUNITY = "社区";
    String CHANGE_ACCOUNT = "切换";
    private final String TAG = FloatManager.class.getSimpleName();
    FloatLogoMenu mFloatMenu;
    BaseFloatDailog mBaseFloatDailog;
    private int logoIconRes;
    private int menuBgRes;
    int personIconRes;
    int changeIconRes;
    int changeUserIconRes;
    /**
     * Built once in the constructor and handed to each menu built by SHOW, so refreshDot's changes
     * to dotNum reach the menu through this shared list.
     */
    ArrayList<FloatItem> itemList = new ArrayList<>();

    /**
     * Field initializers run in textual order, so PERSONAL, COMMUNITY and CHANGE_ACCOUNT must stay
     * declared above this array or it would hold nulls.
     */
    String[] MENU_ITEMS = {PERSONAL, COMMUNITY, CHANGE_ACCOUNT};

    public FloatManager(Activity context) {
        this.context = context;
        logoIconRes = ResourceHelper.getDrawableId(context, "hx_hotspot");
        menuBgRes = ResourceHelper.getDrawableId(context, "hx_yw_game_float_menu_bg");
        personIconRes = ResourceHelper.getDrawableId(context, "hx_persion");
        changeIconRes = ResourceHelper.getDrawableId(context, "hx_change");
        changeUserIconRes = ResourceHelper.getDrawableId(context, "hx_changes_user");
        // Index i picks the icon: 0 uses personIconRes, 1 uses changeIconRes and 2 uses
        // changeUserIconRes, and the last argument is i + 1 as text, giving "1", "2", "3".
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            if (i == 0) {
                itemList.add(new FloatItem(MENU_ITEMS[i], 0x99000000,
                        0x99000000, BitmapFactory.decodeResource(context.getResources(),
                        personIconRes), String.valueOf(i + 1)));
            } else if (i == 1) {
                itemList.add(new FloatItem(MENU_ITEMS[i], 0x99000000,
                        0x99000000, BitmapFactory.decodeResource(context.getResources(),
                        changeIconRes), String.valueOf(i + 1)));
            } else if (i == 2) {
                itemList.add(new FloatItem(MENU_ITEMS[i], 0x99000000,
                        0x99000000, BitmapFactory.decodeResource(context.getResources(),
                        changeUserIconRes), String.valueOf(i + 1)));
            }
        }
    }


    /**
     * The flag argument is not read; each call hides any existing menu and builds a new one from
     * itemList.
     */
    public void SHOW(boolean flag) {
        LogUtil.log(TAG, "show-----");
        if (mFloatMenu != null) {
            hideFloat();
        }
        // Only null after destroyFloat, so a destroyed manager shows nothing.
        if (context == null) return;
        mFloatMenu = new FloatLogoMenu.Builder().withActivity(context)
                .logo(BitmapFactory.decodeResource(context.getResources(), logoIconRes))
                .drawCicleMenuBg(true)
                .backMenuColor(0xFFFFFF)
                .setBgDrawable(context.getResources().getDrawable(menuBgRes))
                .setFloatItems(itemList)
                .defaultLocation(FloatLogoMenu.LEFT)
                .showWithListener(new FloatMenuView.OnMenuClickListener() {
                    @Override
                    public void onItemClick(int position, String title) {
                        // The login record is read again on each click, so the URLs carry the
                        // token and id current at click time, not at SHOW time.
                        User user = DBhelper.QueryLoginData(context);
                        if (position == 0) {
                            Intent intent = new Intent(context, HtmlActivity.class);
                            // A switch value of 1 selects the alternate user-center base URL; any
                            // other value uses the default one.
                            if (SdkConstants.USER_CENTER_URL_SWITCH == 1) {
                                intent.putExtra("Url", SdkConstants.USER_CENTER_URL_ALT + "?session_token=" + user.getToken() + "&open_id=" + user.getId());
                            } else {
                                intent.putExtra("Url", SdkConstants.USER_CENTER_URL + "?session_token=" + user.getToken() + "&open_id=" + user.getId());
                            }
                            intent.putExtra("title", "个人中心");
                            context.startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(context, HtmlActivity.class);
                            // The community URL comes from shared preferences and adds
                            // platform=Android after the token and open_id parameters.
                            intent.putExtra("Url", SharedPrefs.getValue(context, SdkConstants.KEY_DISCUSS_URL, "").toString() + "?session_token=" + user.getToken() + "&open_id=" + user.getId() + "&platform=Android");
                            intent.putExtra("title", "社区");
                            context.startActivity(intent);
                        } else if (position == 2) {
                            GameSdkLogic.ChangeUser(context);
                        } else {
                            // The three items give positions 0 to 2; any other position opens the
                            // stored discuss URL with no query parameters.
                            Intent intent = new Intent(context, HtmlActivity.class);
                            intent.putExtra("Url", SharedPrefs.getValue(context, SdkConstants.KEY_DISCUSS_URL, "").toString());
                            intent.putExtra("title", "客服中心");
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void dismiss() {

                    }
                });
        //五秒后刷新红点
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Runs on the main looper 5000 ms after SHOW even if destroyFloat has been called, in
            // which case only itemList is updated.
            @Override
            public void run() {
                refreshDot();
            }
        }, 5000);
        // Keeps one dialog per manager: repeated SHOW calls rebuild the menu but reuse the first
        // dialog.
        if (mBaseFloatDailog != null) return;
        mBaseFloatDailog = new MyFloatDialog(context);
        mBaseFloatDailog.show();
    }

    public void refreshDot() {
        for (FloatItem item :
                itemList) {
            // Only items whose title is exactly this string get dotNum "8"; other items keep their
            // dotNum.
            if (TextUtils.equals(item.getTitle(), "我的")) {
                item.dotNum = String.valueOf(8);
            }

        }
        // Hands the updated list to the current menu so it can redraw the dots; without a menu the
        // changes stay in itemList for the next SHOW.
        if (mFloatMenu != null) {
            mFloatMenu.setFloatItemList(itemList);

        }
    }

    /**
     * Hides the menu but keeps the reference, so the next SHOW can still hide it before replacing
     * it.
     */
    public void hideFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    /**
     * 生命周期
     */
    public void destroyFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.destoryFloat();
        }
        // Clearing both fields makes a later SHOW skip hiding and then return at the context
        // check.
        mFloatMenu = null;
        context = null;
    }
}
