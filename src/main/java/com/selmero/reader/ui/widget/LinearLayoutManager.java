package com.selmero.reader.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical list manager that is also a grid: one span by default, more with the two-argument
 * constructor or setSpanCount.
 */
public class LinearLayoutManager extends GridLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context, 1);
    }

    public LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
