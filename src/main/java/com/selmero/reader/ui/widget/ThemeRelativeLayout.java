/*
 * Reads the background colour from its context's theme and repaints every view beneath it when
 * updateStyle is called.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Page root that follows the theme: updateStyle() applies the current theme's background colour
 * and redraws the whole subtree.
 */
public class ThemeRelativeLayout extends RelativeLayout {

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateStyle() {
        TypedArray array = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // When the theme does not define the attribute, the background is left as it was.
        if (array.hasValue(0)) {
            setBackgroundColor(array.getColor(0, 0));
        }
        // The TypedArray must be recycled after use.
        array.recycle();
        invalidateTree(this);
    }

    private static void invalidateTree(View view) {
        // Marks this view and each descendant for redraw; the recursion goes as deep as the view
        // tree.
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateTree(group.getChildAt(i));
            }
        }
    }
}
