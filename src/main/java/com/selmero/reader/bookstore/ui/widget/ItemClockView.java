/*
 * A vertical LinearLayout that inflates item_clock_layout into itself and exposes its cover image
 * and three text views as public fields for callers to fill.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.bookstore.R;

/**
 * 带图标、标题和时间信息的条目 View
 */

public class ItemClockView extends LinearLayout {
    public TextView titleView;
    public TextView timeView;
    public TextView totalTimeView;
    public ImageView coverView;

    public ItemClockView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Passing true attaches the inflated layout to this view, so the lookups below find its
        // children; they must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.item_clock_layout, this, true);
        coverView = findViewById(R.id.clock_img);
        titleView = findViewById(R.id.clock_title);
        totalTimeView = findViewById(R.id.clock_all_time);
        timeView = findViewById(R.id.clock_time);

    }
}
