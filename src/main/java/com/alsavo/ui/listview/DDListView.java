/*
 * ListView subclass adding a two-argument padding setter and a stored pull-load flag.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 列表; 本程序没有上拉加载, 只记下开关 */
public class DDListView extends ListView {
    private boolean pullLoadEnable;

    public DDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** 只设左右边距, 上下不变 */
    public void setPadding(int left, int right) {
        // Top and bottom padding are read back and reapplied, so only left and right change.
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }
}
