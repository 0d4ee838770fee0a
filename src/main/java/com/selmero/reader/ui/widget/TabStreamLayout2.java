/*
 * Adds chainable setters for the two gaps that TabStreamLayout keeps as protected fields, each
 * rerunning layout.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TabStreamLayout whose gaps between tags (horizontal) and between rows (vertical) are set by the
 * caller.
 */
public class TabStreamLayout2<T> extends TabStreamLayout<T> {

    public TabStreamLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden only to narrow the return type, so a chain of setters keeps this class's type.
     */
    @Override
    public TabStreamLayout2<T> setFirstTopMargin(int margin) {
        super.setFirstTopMargin(margin);
        return this;
    }

    public TabStreamLayout2<T> setHorizontalMargin(int margin) {
        horizontalMargin = margin;
        requestLayout();
        return this;
    }

    public TabStreamLayout2<T> setVerticalMargin(int margin) {
        // Changes only the gaps between rows; the first row's top margin keeps its own value.
        verticalMargin = margin;
        requestLayout();
        return this;
    }
}
