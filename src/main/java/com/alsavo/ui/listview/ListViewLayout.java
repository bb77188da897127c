/*
 * Frame that shows one of three stacked children: the list, a centred empty text, or a centred
 * spinner. firstLoad shows the spinner and asks the listener for data once. showData then hides
 * the spinner and picks the list or the empty text from the list's adapter, so the adapter should
 * be set before showData is called.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 列表页: 加载中, 列表, 空白提示三者之一 */
public class ListViewLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final DDListView listView;
    private final TextView emptyView;
    private DataLoadListener<ListViewLayout> listener;
    private boolean loaded;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new DDListView(context, null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无收藏");
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added last, so the spinner draws above the list and the empty text.
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public DDListView getListView() {
        return listView;
    }

    public void setListLoadCall(DataLoadListener<ListViewLayout> listener) {
        this.listener = listener;
    }

    public void setProgressBarColor(int color) {
        // Tinting the indeterminate drawable this way needs API level 21 or higher.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** 只有第一次调用才加载 */
    public void firstLoad() {
        if (loaded) {
            return;
        }
        // Set before the listener check, so even with no listener, later calls do nothing.
        loaded = true;
        progressBar.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onLoadData(this, true);
        }
    }

    public void showData(boolean isRefresh) {
        progressBar.setVisibility(View.GONE);
        ListAdapter adapter = listView.getAdapter();
        // A missing adapter counts as empty, so the empty text shows until an adapter with items
        // is set.
        boolean empty = adapter == null || adapter.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
