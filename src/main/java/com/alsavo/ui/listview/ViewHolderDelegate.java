/*
 * Supplies a ViewHolder for a list cell; the implementation decides how the holder is built.
 */
package com.alsavo.ui.listview;

public interface ViewHolderDelegate {
    ViewHolder getItemView();
}
