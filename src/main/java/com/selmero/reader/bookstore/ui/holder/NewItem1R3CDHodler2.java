/*
 * Passes the data list straight to an Item1R3CDView2, with no title bar and no staggered layout.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.Item1R3CDView2;

public class NewItem1R3CDHodler2 extends ChannelItem {
    public NewItem1R3CDHodler2(Context context) {
        super(context);
    }

    @Override
    protected boolean usesStaggeredLayout() {
        return false;
    }

    @Override
    public void bind(ChannelData data) {
        // Null or empty data leaves the view unchanged; no "more" link is set up.
        if (data.data != null && !data.data.isEmpty()) {
            //更多不需要
            ((Item1R3CDView2) itemView).setData(data.data);
        }
    }

    @Override
    public Item1R3CDView2 createView() {
        return new Item1R3CDView2(context);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public boolean isStylable(View itemView) {
        // Returning false keeps the shared item styling off this view.
        return false;
    }
}
