/*
 * Builds the floating ball in one step. The Builder collects the activity, logo bitmap, items,
 * background and side. showWithListener runs the constructor, which at once adds a horizontal
 * container holding the logo and a hidden FloatMenuView to the window's decor view. Tapping the
 * logo toggles the menu; tapping an item closes the menu, firing the listener's dismiss, and then
 * forwards the position and title. hide closes and detaches the container, and destoryFloat also
 * drops the listener so later item clicks reach nothing.
 */
package com.quarevex.sdklib.floattwo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarevex.sdklib.ui.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球: 加在 Activity 窗口的 DecorView 上, 不需要悬浮窗权限;
 * 点击悬浮球展开/收起旁边的菜单
 */
public class FloatLogoMenu {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private LinearLayout container;
    private FloatMenuView menuView;
    /**
     * Read by both the item callback and closeMenu; null after destoryFloat.
     */
    private FloatMenuView.OnMenuClickListener listener;

    private FloatLogoMenu(Builder builder) {
        Activity activity = builder.activity;
        listener = builder.listener;
        float density = activity.getResources().getDisplayMetrics().density;
        // The logo is 48dp square; e.g. density 2.0 gives 96 px, and the rounded menu background
        // uses half of that, 48 px, as its corner radius.
        int logoSize = (int) (48 * density);

        ImageView logo = new ImageView(activity);
        logo.setImageBitmap(builder.logo);
        logo.setContentDescription(activity.getString(ResourceHelper.getStringId(activity, "hx_float_logo")));
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuView is assigned below; this listener only reads it when clicked, which is
                // after construction.
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    // Opening does not notify the listener; only closing calls its dismiss.
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closes first, so listener.dismiss runs before listener.onItemClick.
        menuView = new FloatMenuView(activity, builder.items, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                closeMenu();
                if (listener != null) {
                    listener.onItemClick(position, title);
                }
            }

            @Override
            public void dismiss() {
            }
        });
        // A supplied drawable takes precedence, and backMenuColor and drawCicleMenuBg are then
        // ignored.
        if (builder.bgDrawable != null) {
            menuView.setBackground(builder.bgDrawable);
        } else {
            GradientDrawable bg = new GradientDrawable();
            // backMenuColor is 0 if never set, which as an ARGB color is fully transparent.
            bg.setColor(builder.backMenuColor);
            if (builder.drawCicleMenuBg) {
                bg.setCornerRadius(logoSize / 2f);
            }
            menuView.setBackground(bg);
        }
        // Starts hidden so that only the logo shows.
        menuView.setVisibility(View.GONE);

        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        // 菜单在悬浮球靠屏幕中间的一侧
        container.addView(menuView, builder.location == RIGHT ? 0 : 1);
        // Any location other than RIGHT, including values that are neither LEFT nor RIGHT, pins
        // the ball to the left edge, centered vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (builder.location == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, params);
    }

    private void closeMenu() {
        // Does nothing when the menu is already hidden, so hide can call it without firing dismiss
        // again.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    /**
     * Rebuilds all item views; the list must not be null, since setItems iterates it.
     */
    public void setFloatItemList(List<FloatItem> items) {
        menuView.setItems(items);
    }

    /**
     * 从窗口上移除悬浮球
     */
    public void hide() {
        closeMenu();
        // The parent check makes hide repeatable: a second call finds no parent and does nothing.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /**
     * 移除并释放
     */
    public void destoryFloat() {
        hide();
        // Only the outer listener is cleared; menuView keeps the internal one, which checks this
        // field for null.
        listener = null;
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCicleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        /**
         * Starts empty; setFloatItems replaces it, and FloatMenuView needs a non-null list.
         */
        private List<FloatItem> items = new ArrayList<>();
        /**
         * Defaults to LEFT.
         */
        private int location = LEFT;
        private FloatMenuView.OnMenuClickListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            this.drawCicleMenuBg = drawCicleMenuBg;
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            this.items = items;
            return this;
        }

        /**
         * LEFT 或 RIGHT
         */
        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        /**
         * Terminal call: it stores the listener and builds, which attaches the view at once.
         * withActivity must have been called first, because the constructor reads the activity's
         * resources and window.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            this.listener = listener;
            return new FloatLogoMenu(this);
        }
    }
}
