package com.selmero.reader.ui.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height comes from heightMeasureSpec(widthSpec); subclasses override it to return
 * the exact height spec.
 */
public class XViewPager extends ViewPager {

    private int parentHeightSpec;

    public XViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        parentHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec(widthMeasureSpec));
    }

    /**
     * The height spec used for measuring; by default the parent's.
     */
    public int heightMeasureSpec(int widthMeasureSpec) {
        return parentHeightSpec;
    }
}
