/*
 * Tab row for a ViewPager: setViewPager makes one CheckedTextView per adapter page, a tab click
 * moves the pager, and each page change checks the matching tab and redraws an underline under it.
 * The strip takes the pager's listener slot, so other code gets page events through
 * setOnPageChangeListener, which it forwards.
 */
package com.alsavo.ui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/** 页签条: 每页一个页签, 点页签切页, 当前页签选中并在下面画一条线 */
public class DDPagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private ColorStateList tabTextColor;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int indicatorStyle;
    private boolean shouldExpand;
    private int current;

    public DDPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroups skip onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        // 3 dp in whole pixels: density 1.5 gives 4, density 3 gives 9.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // A second call replaces the old tabs instead of adding to them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            CheckedTextView tab = new CheckedTextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // A color set before binding applies here; setTabTextColor recolors tabs that already
            // exist.
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DDPagerTabStrip.this.pager.setCurrentItem(index);
                }
            });
            addView(tab, tabParams());
        }
        pager.setOnPageChangeListener(this);
        // Registering the listener does not report the page already shown, so its tab is checked
        // here.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** 页签平分宽度 */
    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setTabTextColor(ColorStateList color) {
        tabTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckedTextView) getChildAt(i)).setTextColor(color);
        }
    }

    private LayoutParams tabParams() {
        // Zero width with weight 1 splits the strip evenly, for example three tabs in 360 px get
        // 120 px each; otherwise each tab wraps its content.
        return shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void select(int position) {
        current = position;
        // Only the tab at position is checked, so a ColorStateList with a checked state can color
        // it apart from the others.
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckedTextView) getChildAt(i)).setChecked(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null when current has no tab, for example when there are no pages, and then nothing is
        // drawn.
        View tab = getChildAt(current);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects before forwarding, so the listener sees the new tab already checked.
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
