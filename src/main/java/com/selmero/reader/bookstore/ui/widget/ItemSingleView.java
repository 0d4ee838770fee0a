/*
 * Builds a vertical block with a TitleLayout on top and an inflated single-book layout below it.
 * The book cover, title, subtitle and footer views are public fields for callers to fill.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;

public class ItemSingleView extends LinearLayout {

    public TitleLayout titleLayout;
    public XBookView bookView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView footerView;

    /**
     * Passed on to TitleLayout's constructor; it is stored before initView runs, because initView
     * reads it.
     */
    private boolean showTitle;

    public ItemSingleView(Context context, boolean showTitle) {
        super(context);
        this.showTitle = showTitle;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        titleLayout = new TitleLayout(context, showTitle);
        // Adds 15 dp of bottom padding, converted to pixels by Util.dipToPixel2.
        setPadding(0, 0, 0, Util.dipToPixel2(15));
        addView(titleLayout);

        // Inflated with attachToRoot false and then added by hand, so it lands after the title.
        // The findViewById lookups below then search both children.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_single, this, false);
        addView(view);

        bookView = findViewById(IdRes.single_book_view);
        titleView = findViewById(IdRes.single_title);
        subtitleView = findViewById(IdRes.single_subtitle);
        footerView = findViewById(IdRes.single_tip);
    }

}
