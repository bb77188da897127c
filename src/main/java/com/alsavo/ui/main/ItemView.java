/*
 * Home menu cell built in code: one TextView with centered white text on the menu theme color,
 * sized to the menu's item width and height, showing the module name.
 */
package com.alsavo.ui.main;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;

/** 首页菜单的模块格子 */
public class ItemView extends ViewHolder {
    private final TextView name;

    public ItemView() {
        super(DDUIApplication.getApp());
        name = new TextView(mContext);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(DDConfig.menu.getThemeColor());
        name.setLayoutParams(new AbsListView.LayoutParams(DDMetroMenu.getItemWidth(), DDMetroMenu.getItemHeight()));
        holder = name;
    }

    @Override
    public void setData(int position, Object data) {
        // data must be a DDModule or the cast throws ClassCastException; position is not used.
        name.setText(((DDModule) data).name);
    }
}
