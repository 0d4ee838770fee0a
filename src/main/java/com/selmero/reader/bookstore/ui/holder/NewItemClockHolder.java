/*
 * Fills an ItemClockView from the first entry of a section, but only when that entry is a
 * ModuleItemOperate. Its name becomes the title, its cover image is loaded, and the cover holds
 * name, link and jump type tags for BillboardClickListener. Any later entries in the list are
 * ignored.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.bookstore.ui.widget.ItemClockView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

import java.util.List;

public class NewItemClockHolder extends ChannelItem {

    @Override
    public void bind(ChannelData data) {
        List<Object> moduleItems = data.data;
        // An empty or null list returns without hiding anything, so the view keeps whatever it
        // showed last.
        if (moduleItems == null || moduleItems.size() <= 0) {
            return;
        }
        // A first entry of any other type leaves the view unchanged, and the other entries are
        // never checked.
        if (moduleItems.get(0) instanceof ModuleItemOperate) {
            ModuleItemOperate book = (ModuleItemOperate) moduleItems.get(0);
            ((ItemClockView) itemView).titleView.setText(book.getName());
            GlideLoader.setCover(((ItemClockView) itemView).coverView, book.getCoverImg());
            ((ItemClockView) itemView).coverView.setTag(IdRes.tag_name, book.getName());
            ((ItemClockView) itemView).coverView.setTag(IdRes.tag_href, book.getHref());
            ((ItemClockView) itemView).coverView.setTag(IdRes.tag_jump_type, book.getJumpType());
            ((ItemClockView) itemView).coverView.setOnClickListener(BillboardClickListener.getInstance());
        }
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public ItemClockView createView() {
        return new ItemClockView(context);
    }

    @Override
    public void onViewReady() {

    }

    public NewItemClockHolder(Context context) {
        super(context);
    }
}
