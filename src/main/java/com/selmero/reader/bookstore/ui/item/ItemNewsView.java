/*
 * Inflates LayoutRes.H directly into this RelativeLayout, because attachToRoot is true. It then
 * keeps the image, title and subtitle views, found by id, as public fields for callers to fill.
 */
package com.selmero.reader.bookstore.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore2.IdRes;
import bookstore2.LayoutRes;

public class ItemNewsView extends RelativeLayout {
    public ImageView imageView;
    public TextView titleView;
    public TextView subtitleView;

    public ItemNewsView(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.H, this, true);
        imageView = (ImageView) findViewById(IdRes.W1);
        titleView = (TextView) findViewById(IdRes.z4);
        subtitleView = (TextView) findViewById(IdRes.l4);
    }
}
