package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;

/**
 * Holder of one row view built in code. The constructor builds the view with getItemView and then
 * calls initView; a subclass may return null and assign itemView itself after super().
 */
public abstract class BaseListViewHolder<V extends View> {

    public V itemView;

    public BaseListViewHolder(Context context) {
        itemView = getItemView(context);
        if (itemView != null) {
            initView(itemView);
        }
    }

    public abstract V getItemView(Context context);

    public void initView(V view) {
    }
}
