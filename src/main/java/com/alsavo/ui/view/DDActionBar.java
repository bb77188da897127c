/*
 * Builds its three slots in code, all one design size tall; setActionView and addMenu attach views
 * and wire their clicks, and the left view always reports BACK.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.utils.DDScreenUtils;

/** 标题栏: 左边返回, 中间标题, 右边菜单; 点击交给 DDBaseActivity.onMenuClick */
public class DDActionBar extends LinearLayout {
    /**
     * Id reported for the left view; menu ids should differ from it so onMenuClick can tell them
     * apart.
     */
    public static final int BACK = -1;
    private final FrameLayout left;
    private final TextView title;
    private final LinearLayout menus;

    public DDActionBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 on the 320 px design scale, for example 99 px on a 720 px wide screen.
        int size = DDScreenUtils.to320(44);
        left = new FrameLayout(context);
        addView(left, new LayoutParams(size, size));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        // Zero width with weight 1 gives the title all the width left after the side slots.
        addView(title, new LayoutParams(0, size, 1));
        menus = new LinearLayout(context);
        addView(menus, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setActionView(View view) {
        left.removeAllViews();
        left.addView(view);
        view.setOnClickListener(menuClick(BACK));
    }

    public void addMenu(int id, View view) {
        menus.addView(view, new LayoutParams(DDScreenUtils.to320(44), LayoutParams.MATCH_PARENT));
        view.setOnClickListener(menuClick(id));
    }

    private OnClickListener menuClick(final int id) {
        // The cast runs at click time, so the bar's context must be a DDBaseActivity or a click
        // throws ClassCastException.
        return v -> ((DDBaseActivity) getContext()).onMenuClick(id, v);
    }
}
