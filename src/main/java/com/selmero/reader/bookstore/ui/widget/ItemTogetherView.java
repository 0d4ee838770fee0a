/*
 * Inflates a fixed activity layout holding a title, four book covers and text fields, and exposes
 * the text views as public fields for a caller to fill. The covers are kept in order, so bindBook
 * positions 0 to 3 map to the first through fourth book view. bindBook attaches click data and the
 * shared billboard click listener, then hands the view back for cover loading.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore11.ChannelItem;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemTogetherView extends RelativeLayout {
    private List bookViews;
    public TitleLayout titleLayout;
     public TextView titleText;
    public TextView authorText;
    public TextView descText;
     public TextView priceText;
    public TextView moreText;
    public ItemTogetherView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        bookViews = new ArrayList();
        // The layout is attached to this view directly, so the ids below are found among its own
        // children.
        LayoutInflater.from(context).inflate(LayoutRes.top_activity, this, true);
        titleLayout = (TitleLayout) findViewById(IdRes.together_title);
        XBookView bookView1 = (XBookView) findViewById(IdRes.together_book1);
        bookViews.add(bookView1);
        XBookView bookView2 = (XBookView) findViewById(IdRes.together_book2);
        bookViews.add(bookView2);
        XBookView bookView3 = (XBookView) findViewById(IdRes.together_book3);
        bookViews.add(bookView3);
        XBookView bookView4 = (XBookView) findViewById(IdRes.together_book4);
        bookViews.add(bookView4);
        titleText = (TextView) findViewById(IdRes.together_title_text);
        authorText = (TextView) findViewById(IdRes.together_author);
        descText = (TextView) findViewById(IdRes.together_desc);
        priceText = (TextView) findViewById(IdRes.together_price);
        moreText = (TextView) findViewById(IdRes.together_more);

        int radius = context.getResources().getDimensionPixelSize(DimenRes.together_more_radius);
        // The more button gets a left-to-right theme gradient with rounded corners from the
        // together_more_radius dimension, and the author and description text follow the highlight
        // color.
        moreText.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius));
        descText.setTextColor(PluginRely.getHighlightColor());
        authorText.setTextColor(PluginRely.getHighlightColor());
    }
    /**
     * position must be 0 to 3, or the list lookup throws IndexOutOfBoundsException. The view is
     * tagged with the book name, jump type 3, book JSON built from id, version and type, and a
     * fixed page name, then given the single shared click listener instance.
     */
    public ImageView bindBook(int position, ModuleItemColumnBook columnBook){
        XBookView bookView = (XBookView) bookViews.get(position);
        bookView.setTag(IdRes.tag_title, columnBook.getBookName());
        bookView.setTag(IdRes.tag_jump_type, 3);
        bookView.setTag(IdRes.tag_jump_data, ChannelItem.toBookJson(String.valueOf(columnBook.getBookId()),columnBook.getBookVersion(),columnBook.getBookType()));
        bookView.setTag(IdRes.tag_page, "meta_bookstore/activity");
        bookView.setOnClickListener(BillboardClickListener.getInstance());
        return bookView;
    }


}
