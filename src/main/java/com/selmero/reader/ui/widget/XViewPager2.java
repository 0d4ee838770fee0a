package com.selmero.reader.ui.widget;

import android.content.Context;

/**
 * ExtViewPager whose height comes from heightMeasureSpec(widthSpec); subclasses override it to
 * return the exact height spec.
 */
public class XViewPager2 extends ExtViewPager {

    private int parentHeightSpec;

    public XViewPager2(Context context) {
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

    /**
     * One page per swipe. androidx ViewPager already settles a fling on the neighbouring page, so
     * there is nothing to switch.
     */
    public void setSingle(boolean single) {
    }

    /**
     * Shows the given page without scrolling to it.
     */
    public void initItem(int item) {
        setCurrentItem(item, false);
    }
}
