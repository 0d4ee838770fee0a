/*
 * Moves the whole pager vertically with translationY, taken from scrollOffset while not spreadable
 * or from offset while spreadable. setScrollTo clamps the scroll offset and, on reaching
 * maxOffset, switches to the spread state; getOffset reports the same value updateTranslationY
 * applies.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class InterceptScrollViewPager extends ViewPager {

    /**
     * Upper bound for setScrollTo; at its default of zero, any call switches straight to the
     * spread state.
     */
    public int maxOffset;
    private float scrollOffset;
    private boolean canSpread;
    private float offset;

    public InterceptScrollViewPager(Context context) {
        super(context);
    }

    // Translates by offset while spreadable, otherwise by scrollOffset.
    private void updateTranslationY() {
        float y = 0;
        if (offset > 0 && canSpread) {
            y = offset;
        } else if (scrollOffset > 0 && !canSpread) {
            y = scrollOffset;
        }

        setTranslationY(y);
    }

    /**
     * Widens this protected ViewGroup method to public without changing its behaviour.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams lp) {
        super.attachViewToParent(child, index, lp);
    }

    /**
     * Returning false means the pager never yields a drag to a scrollable child and always takes
     * the swipe itself.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    public float getOffset() {
        float y = 0;
        if (offset > 0 && canSpread) {
            y = offset;
        } else if (scrollOffset > 0 && !canSpread) {
            y = scrollOffset;
        }

        return y;
    }

    public float getScrollOffset() {
        float y = 0;
        if (!canSpread) {
            y = scrollOffset;
        }
        return y;
    }

    public void setIsCanSpread(boolean canSpread) {
        this.canSpread = canSpread;
        if (this.canSpread) {
            // Entering the spread state drops the scroll offset so it does not return when
            // spreading is turned off.
            scrollOffset = 0;
        }
        updateTranslationY();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        if (canSpread) {
            updateTranslationY();
        }
    }

    /**
     * Clamps the scroll offset to [0, maxOffset]; reaching maxOffset switches to the spread state.
     */
    public void setScrollTo(float offset) {
        scrollOffset = offset;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        // With maxOffset 200, a call with 250 sets both offsets to 200, turns spreading on and
        // translates by 200.
        if (scrollOffset >= maxOffset) {
            scrollOffset = maxOffset;
            this.offset = maxOffset;
            canSpread = true;
        }
        updateTranslationY();
    }
}
