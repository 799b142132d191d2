/*
 * Row of menu entries built in code. setItems clears the row and then adds, for each FloatItem, a
 * vertical cell with a pressed-state background, a square icon and a white title. A click on a
 * cell reports its index and title to the listener given at construction. The constructor calls
 * setItems once, and each later call replaces the whole row.
 */
package com.quarevex.sdklib.floattwo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 悬浮球旁边的一排菜单项 (图标 + 标题)
 */
public class FloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        /**
         * 菜单收起
         */
        void dismiss();
    }

    private OnMenuClickListener listener;

    public FloatMenuView(Context context, List<FloatItem> items, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setItems(items);
    }

    public void setItems(List<FloatItem> items) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with density: at 3.0 the padding is 18 px and icons are 96 px square.
        int pad = (int) (6 * density);
        int iconSize = (int) (32 * density);
        for (int i = 0; i < items.size(); i++) {
            // Captured per iteration so each click handler reports its own entry.
            final int position = i;
            final FloatItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(pad, pad, pad, pad);
            StateListDrawable bg = new StateListDrawable();
            // The pressed state is added before the empty state set, which matches every state; in
            // the other order the pressed color would never show.
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(item.pressedColor));
            bg.addState(new int[]{}, new ColorDrawable(item.bgColor));
            itemView.setBackground(bg);
            itemView.setContentDescription(item.getTitle());
            ImageView icon = new ImageView(getContext());
            icon.setImageBitmap(item.icon);
            itemView.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            // Opaque white title at 12sp.
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(12);
            itemView.addView(title);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item.getTitle());
                    }
                }
            });
            addView(itemView);
        }
    }
}
