/*
 * Draws a highlight-colored rounded thumb over a rounded background bar to show the current page
 * among several. setCount with setPosition steps the thumb in fixed-width slots across a bar sized
 * to the count. setCountAndPosition with moveIndicator slides a narrower thumb along a fixed-width
 * track in proportion to the position. A count of one or less hides the view and leaves the thumb
 * unchanged.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import bookstore2.ColorRes;
import bookstore2.DimenRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.ViewUtil;

public class IndicatorView extends View {

    private int itemWidth;
    private int itemHeight;
    private Paint paint;
    private RectF rect;
    private float travel;
    /**
     * Stored as a float so that position / count is a fractional division.
     */
    private float count;
    private int indicatorWidth;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackground(ViewUtil.normalDrawable(1F, getResources().getColor(ColorRes.indicatorBackground)));
        rect = new RectF();
        paint = new Paint();
        paint.setColor(PluginRely.getHighlightColor());
    }

    public void setCount(int count) {
        if (count <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        itemWidth = getResources().getDimensionPixelSize(DimenRes.indicatorItemWidth);
        itemHeight = getResources().getDimensionPixelSize(DimenRes.indicatorHeight);
        // getLayoutParams must return non-null here, so the view needs to have a parent before
        // this is called.
        getLayoutParams().width = itemWidth * count;
        getLayoutParams().height = itemHeight;
        setPosition(0);
    }

    public void setCountAndPosition(int position,int count) {
        if (count <= 1) {
            setVisibility(GONE);
            return;
        }
        this.count =count;
        setVisibility(VISIBLE);
        indicatorWidth = getResources().getDimensionPixelSize(DimenRes.indicatorTrackWidth);
        int height = getResources().getDimensionPixelSize(DimenRes.indicatorHeight);
        getLayoutParams().width = indicatorWidth;
        getLayoutParams().height = height;
        itemHeight = height;
        itemWidth = getResources().getDimensionPixelSize(DimenRes.indicatorThumbWidth);
        travel = indicatorWidth - itemWidth;
        moveIndicator(position);
    }

    public void setPosition(int position) {
        // Relies on itemWidth set by setCount. For example, slot 2 with 8 px items spans 16 to 24.
        int left = position * itemWidth;
        rect.set(left, 0, left + itemWidth, itemHeight);
        invalidate();
    }

    public void moveIndicator(int position){
        // Because count is a float the ratio is fractional. With a track of 40 and a thumb of 10
        // the travel is 30, so position 2 of 4 puts the thumb at 15.
        float left = (position/count) * travel;
        float right = left + itemWidth;
        rect.set(left, 0, right, itemHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radii equal to the bar height round off the thumb's ends.
        canvas.drawRoundRect(rect, itemHeight, itemHeight, paint);
    }
}
