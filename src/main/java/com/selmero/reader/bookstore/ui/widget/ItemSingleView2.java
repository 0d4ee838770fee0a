/*
 * Inflates a two-part single-book card and gives its top and bottom sections backgrounds built
 * from the same corner dimension. The cover, title, subtitle and tip views are public for callers
 * to fill, and the tip text takes the highlight color from PluginRely.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

public class ItemSingleView2 extends LinearLayout {

    public XBookView bookView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView highlightText;

    public ItemSingleView2(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutRes.item_single2, this, true);

        bookView = findViewById(IdRes.single_book_view);
        // top and bottom are needed only for their backgrounds here, so they stay locals rather
        // than fields.
        View top = findViewById(IdRes.single_top);
        View bottom = findViewById(IdRes.single_bottom);
        titleView = findViewById(IdRes.single_title);
        subtitleView = findViewById(IdRes.single_subtitle);
        highlightText = findViewById(IdRes.single_tip);

        highlightText.setTextColor(PluginRely.getHighlightColor());

        int angle = getResources().getDimensionPixelSize(DimenRes.item_corner_radius);
        int topColor = Color.parseColor("#E6ECEC");
        // The corner value goes into the first two corner arguments for the top section and into
        // the last two for the bottom, with zero for the others.
        Drawable drawableTop = ViewUtil.radiusThemeDrawable(angle, angle, 0, 0, topColor);
        top.setBackground(drawableTop);

        // The bottom color comes from a color resource, unlike the fixed top color.
        Drawable drawableBottom = ViewUtil.radiusThemeDrawable(0, 0, angle, angle, ContextCompat.getColor(context, ColorRes.single_bottom_color));
        bottom.setBackground(drawableBottom);
    }

}
