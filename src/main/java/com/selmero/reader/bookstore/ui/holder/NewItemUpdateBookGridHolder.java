/*
 * Binds one channel entry to an UpdateItemView. onViewReady gives the view a ChannelAdapter. bind
 * fills the title row and hands the whole ChannelData to the view. createView builds the view with
 * its flag set to the opposite of isStylable, which is false when PluginRely.isIReader() returns
 * true.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.UpdateItemView;
import com.selmero.reader.global.rely.PluginRely;

//书架列表更新的信息view
public class NewItemUpdateBookGridHolder extends ChannelItem<UpdateItemView> {
    public NewItemUpdateBookGridHolder(Context context) {
        super(context);
    }

    @Override
    public void onViewReady() {
        itemView.setAdapter(new ChannelAdapter(context, 10));
    }

    @Override
    public void bind(ChannelData bean) {
        ChannelData channelData = bean;
        // Only rows with a more link get the tags and the click listener; a row without one has
        // the click listener removed.
        if (channelData.isMore) {
            // A single shared listener instance is attached to every row, so the row's own data
            // (name, more type and link, the fixed "more" marker and the chain id) travels on the
            // title view's tags.
            itemView.titleLayout.setTag(IdRes.A1, channelData.name);
            itemView.titleLayout.setTag(IdRes.B1, channelData.moreType);
            itemView.titleLayout.setTag(IdRes.y1, channelData.moreHref);

            itemView.titleLayout.setTag(IdRes.u1, channelData.name);
            itemView.titleLayout.setTag(IdRes.v1, "more");
            itemView.titleLayout.setTag(IdRes.s1, channelData.chainId);
            itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            itemView.titleLayout.setOnClickListener(null);
            // Clearing the listener is not enough, because an earlier setOnClickListener call on a
            // recycled view already made it clickable; setClickable(false) undoes that.
            itemView.titleLayout.setClickable(false);
        }

        // A row without a more link gets an empty string here rather than the more title.
        itemView.titleLayout.bindTexts(channelData.name, channelData.isMore ? channelData.moreTitle : "", null);
        itemView.setData(channelData);
    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }

    @Override
    public UpdateItemView createView() {
        // isStylable ignores its argument, so the itemView field's current value does not affect
        // the result.
        return new UpdateItemView(context, !isStylable(itemView));
    }
}
