/*
 * Callback DefaultInfoJsCallBack uses to show or hide the host's action bar.
 */
package com.alsavo.ui.interfaces;

public interface IHideActionBar {
    void hideActionBar(boolean hide);
}
