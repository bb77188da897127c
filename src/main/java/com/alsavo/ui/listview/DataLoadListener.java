/*
 * Called by ListViewLayout on first load, with itself and isRefresh set to true.
 */
package com.alsavo.ui.listview;

public interface DataLoadListener<T> {
    void onLoadData(T t, boolean isRefresh);
}
