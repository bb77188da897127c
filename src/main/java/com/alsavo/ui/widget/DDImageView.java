package com.alsavo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/** 图片; 有 contentDescription 时, 把这个字写在图片中间 (只有图的按钮) */
public class DDImageView extends ImageView {
    private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        word.setColor(Color.WHITE);
        word.setShadowLayer(2, 0, 0, Color.BLACK);
        word.setTextAlign(Paint.Align.CENTER);
        word.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(getContentDescription())) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - word.ascent() - word.descent()) / 2f, word);
        }
    }
}
