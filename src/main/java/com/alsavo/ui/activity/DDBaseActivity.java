/*
 * Base activity that builds its own view tree: a vertical root with the action bar on top and the
 * layout_2 frame filling the rest. onCreate builds this tree and then calls initActionBar. As a
 * result, overrides of initActionBar run before a subclass's own onCreate code. DDConfig must
 * already be loaded, because the bar's background comes from it.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.ui.view.DDActionBar;
import com.alsavo.ui.widget.DDImageView;

/** 带标题栏的 Activity; setContentView(int) 填充标题栏下的 layout_2 */
public class DDBaseActivity extends Activity {
    protected Context mContext;
    protected Activity mActivity;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected DDActionBar actionBar;
    protected ViewGroup layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new DDActionBar(this);
        root.addView(actionBar);
        layout_2 = new FrameLayout(this);
        // Height 0 with weight 1 makes the frame take all the height left below the bar.
        root.addView(layout_2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // super is used so that the overriding setContentView, which fills layout_2, is not
        // entered here.
        super.setContentView(root);
        initActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the content rather than stack it.
        layout_2.removeAllViews();
        getLayoutInflater().inflate(layoutResID, layout_2);
    }

    protected void initActionBar() {
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        actionBar.setBackgroundDrawable(DDConfig.menu.navBar.bg.getDrawable(mContext));
    }

    public View getActionView(int drawable) {
        DDImageView view = new DDImageView(this, null);
        view.setImageResource(drawable);
        // Only the submit drawable is described as submit; any other drawable is announced as
        // back.
        view.setContentDescription(drawable == R.drawable.navbar_submit_selector ? "提交" : "返回");
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    public void onMenuClick(int id, View v) {
        if (id == DDActionBar.BACK) {
            finish();
        }
    }

    public boolean activityIsNULL() {
        return isFinishing() || isDestroyed();
    }

    public void hideActionBar(boolean hide) {
        actionBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
