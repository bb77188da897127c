/*
 * Pixel helpers; WIDTH and HEIGHT start at 0 until they are assigned the screen size.
 */
package com.alsavo.ui.utils;

import android.content.Context;

import com.alsavo.ui.context.DDUIApplication;

public class DDScreenUtils {
    public static int WIDTH;
    public static int HEIGHT;

    /** 按 320 宽的设计稿换算成屏幕像素 */
    public static int to320(int value) {
        // Multiplies first to keep precision; 44 on a 1080 px screen gives 47520 / 320 = 148.
        return value * WIDTH / 320;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDP(int dimenRes) {
        // Returns pixels from a dimension resource, not dp.
        return DDUIApplication.getApp().getResources().getDimensionPixelSize(dimenRes);
    }
}
