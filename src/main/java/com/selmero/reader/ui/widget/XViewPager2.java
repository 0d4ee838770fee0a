package com.selmero.reader.ui.widget;

import android.content.Context;

/**
 * ExtViewPager whose subclasses override heightMeasureSpec(widthSpec) to return the exact height
 * spec.
 */
public class XViewPager2 extends ExtViewPager {

    public XViewPager2(Context context) {
        super(context);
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
