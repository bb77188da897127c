/*
 * Wraps AlertDialog.Builder. Title, message and buttons are set on the builder first; then show or
 * showProgressDialog creates and displays the dialog and keeps it for dismiss.
 */
package com.alsavo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** 提示框: 标题, 内容, 按钮 (点击后关闭) 或进度 */
public class DDAlert {
    private final AlertDialog.Builder builder;
    private final LinearLayout buttons;
    private AlertDialog dialog;

    public DDAlert(Context context) {
        builder = new AlertDialog.Builder(context);
        buttons = new LinearLayout(context);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(buttons.getContext());
        button.setText(text);
        // The listener, if there is one, runs before the dialog closes.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        // Zero width with weight 1 gives every button an equal share of the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener) {
        // The progress bar replaces the button row as the dialog's view. The cancel listener fires
        // only when cancelable is true and the user cancels.
        builder.setView(new ProgressBar(buttons.getContext())).setCancelable(cancelable).setOnCancelListener(listener);
        dialog = builder.show();
    }

    public void show() {
        builder.setView(buttons);
        dialog = builder.show();
    }

    public void dismiss() {
        // Before the dialog is shown there is none, so dismiss does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
