/*
 * Draws a string as a single vertical column, one character per line, with a gap of 0.3 times the
 * text size between characters. init and setTextSize keep the size, the column width measured from
 * one wide glyph and the spacing in step. setText precomputes the column's total height, and
 * onDraw uses both values to place the column according to gravity.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import bookstore2.Dimens;

public class VerticalTextView extends View {

    private float textHeight;
    private final Paint paint = new Paint();
    private float lineSpacing;
    /**
     * 对齐方式， center or left.
     */
    private int gravity;
    private String text;
    /**
     * Width of the glyph 回, used as the column width when centring across.
     */
    private float charWidth;
    private int textSize;

    public VerticalTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        textSize = getResources().getDimensionPixelSize(Dimens.vertical_text_size);
        paint.setTextSize(textSize);
        charWidth = paint.measureText("回");
        lineSpacing = textSize * 0.3f;
        gravity = Gravity.START;

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        //x坐标校正，左, 居中对齐
        float left = 0;
        // CENTER and CENTER_HORIZONTAL centre the column across; any other gravity, including the
        // default START, draws at x 0.
        if ((gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL)
                && getWidth() != 0) {
            left = (getWidth() - charWidth) / 2;
        }

        //y坐标校正，
        float top = 0;
        // Only CENTER centres vertically, and only when the view is taller than the text, so a
        // column that overflows starts at the top.
        if (gravity == Gravity.CENTER
                && getHeight() != 0 && getHeight() > textHeight) {
            top = (getHeight() - textHeight) / 2;
        }

        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            // Baseline of character i is textSize*(i+1) + top + i*lineSpacing. With textSize
            // 30, lineSpacing 9 and top 0, the baselines are 30, 69, 108.
            canvas.drawText(ch, left, textSize * (i + 1) + top + i * lineSpacing, paint);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /**
     * 设置文字.
     */
    public void setText(String text) {
        this.text = text;
        // Total column height: three characters at size 30 with spacing 9 give 90 + 18 = 108,
        // which is the last baseline when top is 0.
        textHeight = text.length() * textSize + (text.length() - 1) * lineSpacing;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * 设置文字大小，字间距默认0.3倍.
     */
    public void setTextSize(int size) {
        textSize = size;
        paint.setTextSize(size);
        charWidth = paint.measureText("回");
        lineSpacing = textSize * 0.3f;
    }
}
