/*
 * Lays out child views left to right and starts a new row when the next child would pass the
 * usable width. setKeywords turns a list into children through the callback. onMeasure walks the
 * visible children to find the rows and the total height, and onLayout repeats the same walk to
 * place them, so both walks must keep the same wrapping rule. Every margin setter calls
 * requestLayout, so a change reruns both passes.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Flow of tags that wraps into rows. setKeywords builds one child per item with
 * callback.createTextView, and a tap on a child calls callback.onClicked. Left and right margins
 * inset the flow from the edges; the first row sits firstTopMargin below the top.
 */
public class TabStreamLayout<T> extends ViewGroup {

    /**
     * The owner supplies this. createTextView must return a view with no parent, because it is
     * passed straight to addView.
     */
    public interface TabLayoutCallback<T> {
        View createTextView(T item);

        void onClicked(View view, T item);
    }

    private TabLayoutCallback<T> callback;
    /**
     * Takes verticalMargin's value in the constructor; a later change to verticalMargin does not
     * move it.
     */
    private int firstTopMargin;
    private int leftMargin;
    private int rightMargin;
    protected int horizontalMargin;
    protected int verticalMargin;

    public TabStreamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both gaps default to 10 dp, converted to pixels and truncated; for example, density 2.75
        // gives 27 px.
        horizontalMargin = (int) (10 * density);
        verticalMargin = (int) (10 * density);
        firstTopMargin = verticalMargin;
    }

    public TabStreamLayout<T> setCallback(TabLayoutCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public TabStreamLayout<T> setFirstTopMargin(int margin) {
        firstTopMargin = margin;
        requestLayout();
        return this;
    }

    public TabStreamLayout<T> setLeftMargin(int margin) {
        leftMargin = margin;
        requestLayout();
        return this;
    }

    public TabStreamLayout<T> setRightMargin(int margin) {
        rightMargin = margin;
        requestLayout();
        return this;
    }

    /**
     * Replaces the children with one view per item; null or empty leaves the layout empty.
     */
    public void setKeywords(List<T> items) {
        removeAllViews();
        if (items == null || callback == null) {
            return;
        }
        for (T item : items) {
            View view = callback.createTextView(item);
            // The listener reads the callback field at tap time, so a later setCallback takes over
            // taps and a null callback ignores them.
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onClicked(v, item);
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width left for tags after padding and both side margins, clamped to 0 when they exceed
        // the width.
        int available = Math.max(0, width - getPaddingLeft() - getPaddingRight() - leftMargin - rightMargin);
        // AT_MOST lets each tag keep its own width but caps a long tag at one full row.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int rowTop = 0;
        int rowHeight = 0;
        boolean any = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // x already includes the gap after the previous tag, so that gap counts toward the
            // fit. With 300 px available, 10 px gaps and three 100 px tags, the third needs 220 +
            // 100 = 320 and wraps. The first tag of a row never wraps.
            if (x > 0 && x + w > available) {
                rowTop += rowHeight + verticalMargin;
                x = 0;
                rowHeight = 0;
            }
            x += w + horizontalMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            any = true;
        }
        // With no visible child the height is just the padding. Otherwise it is the top margin
        // plus all rows and the gaps between them, with no gap after the last row.
        int height = getPaddingTop() + getPaddingBottom() + (any ? firstTopMargin + rowTop + rowHeight : 0);
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft() + leftMargin;
        // Recomputes the usable width from the laid-out bounds; this must give the same rows as
        // onMeasure, which used the spec width.
        int available = Math.max(0, r - l - getPaddingLeft() - getPaddingRight() - leftMargin - rightMargin);
        int x = 0;
        int rowTop = getPaddingTop() + firstTopMargin;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                rowTop += rowHeight + verticalMargin;
                x = 0;
                rowHeight = 0;
            }
            // Each tag is placed at its measured size, and the tags in a row line up along its top
            // edge.
            child.layout(left + x, rowTop, left + x + w, rowTop + child.getMeasuredHeight());
            x += w + horizontalMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
