/*
 * Measures the pager twice: once normally so its pages exist as children, then again with an exact
 * height equal to the tallest child plus vertical padding.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * XViewPager as tall as its tallest page.
 */
public class WrapHeightViewPager extends XViewPager {

    public WrapHeightViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager create its pages, which are then measured freely.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unbounded height lets each page report its natural height; only pages attached as
            // children at this point are counted.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, the height is just the vertical padding.
        height += getPaddingTop() + getPaddingBottom();
        // Goes through XViewPager.onMeasure, which records this exact spec and by default measures
        // with it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
