/*
 * Cover drawn over content that shows one of two states: a centered spinner or a full-size retry
 * message. showLoading and showFailure switch between them, and hideAll removes the whole layer.
 * It starts in the loading state.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 盖在内容上的加载中 / 加载失败层 */
public class DDCoverLayer extends FrameLayout {
    private ProgressBar loadingView;
    private TextView failureView;

    public DDCoverLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the layer consumes touches, so the content beneath cannot be tapped
        // while it shows.
        setClickable(true);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TextView(context);
        failureView.setText("加载失败，点击重试");
        failureView.setTextColor(Color.GRAY);
        failureView.setGravity(Gravity.CENTER);
        // The message fills the layer, so a listener on it makes the whole area a retry target.
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showLoading();
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
    }

    public void showFailure() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        // The children keep their visibility; the next showLoading or showFailure sets both again.
        setVisibility(View.GONE);
    }

    public void setFailureClickLisntener(View.OnClickListener listener) {
        failureView.setOnClickListener(listener);
    }

    public void setProgressBarColor(int color) {
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
