/*
 * Base for list cells: a subclass builds its view into holder and fills it for each item in
 * setData.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder {
    protected Context mContext;
    public View holder;

    public ViewHolder(Context context) {
        mContext = context;
    }

    public abstract void setData(int position, Object data);
}
