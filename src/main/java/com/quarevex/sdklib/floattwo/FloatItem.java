/*
 * Data holder for one floating menu entry; FloatMenuView reads the color and icon fields directly
 * and the title through getTitle, and dotNum is kept as text.
 */
package com.quarevex.sdklib.floattwo;

import android.graphics.Bitmap;

/**
 * 悬浮菜单的一项: 标题, 背景色, 按下时的背景色, 图标, 红点数
 */
public class FloatItem {
    public String title;
    public int bgColor;
    public int pressedColor;
    public Bitmap icon;
    public String dotNum;

    public FloatItem(String title, int bgColor, int pressedColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.bgColor = bgColor;
        this.pressedColor = pressedColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }

    public String getTitle() {
        return title;
    }
}
