/*
 * Binds a titled group of up to five book covers into a BookGroupLayout created with its first
 * flag set to true. bind sets up the title bar, with a "more" link only when the data asks for
 * one, and tags each cover for the shared click listener. The book views come from the layout by
 * index, so data positions map directly to cover slots.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.widget.BookGroupLayout;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;

public class NewItem1L4RHolder extends ChannelItem {

    public NewItem1L4RHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData data) {
        // Null or empty data leaves the view as it was.
        if (data.data == null || data.data.size() <= 0) {
            return;
        }

        // With a more link the title carries the name, jump type, href and report data the
        // listener needs; without one, its listener and clickability are removed so a title bound
        // earlier stops responding.
        if (data.isMore) {
            ((BookGroupLayout) itemView).titleLayout.setTag(IdRes.tag_name, data.name);
            ((BookGroupLayout) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
            ((BookGroupLayout) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
            ((BookGroupLayout) itemView).titleLayout.setTag(IdRes.tag_report_value, data.name);
            ((BookGroupLayout) itemView).titleLayout.setTag(IdRes.tag_report_type, "more");
            ((BookGroupLayout) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            ((BookGroupLayout) itemView).titleLayout.setOnClickListener(null);
            ((BookGroupLayout) itemView).titleLayout.setClickable(false);
        }

        ((BookGroupLayout) itemView).titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);


        // At most five entries are used: eight items bind five covers, three items bind three.
        int count = Math.min(data.data.size(), 5);
        for (int i = 0; i < count; i++) {

            Object object = data.data.get(i);

            // An entry of another type is skipped and its cover slot is not updated.
            if (object instanceof ModuleItemColumnBook) {

                ModuleItemColumnBook bookInfo = (ModuleItemColumnBook) object;
                XBookView item = ((BookGroupLayout) itemView).getBookView(i);

                item.setTag(IdRes.tag_name, bookInfo.getBookName());
                item.setTag(IdRes.tag_jump_type, 3);

                // The book link combines id, version and type into the JSON form built by
                // ChannelItem.toBookJson.
                item.setTag(IdRes.tag_href, ChannelItem.toBookJson(String.valueOf(bookInfo.getBookId()), bookInfo.getBookVersion(), bookInfo.getBookType()));
                item.setTag(IdRes.tag_book_id, bookInfo.getBookId());
                item.setTag(IdRes.tag_book_type, bookInfo.getBookType());
                item.setTag(IdRes.tag_report_type, "bookCover");
                item.setOnClickListener(BillboardClickListener.getInstance());
                GlideLoader.setBookCover(item, bookInfo.getBookCoverUrl());
                // The audio badge shows only for books whose type is exactly "mp3".
                item.showAudio("mp3".equals(bookInfo.getBookType()), 1);


            }
        }
    }

    @Override
    public BookGroupLayout createView() {
        // The third flag is the inverse of isStylable, which here ignores its argument and depends
        // only on whether this is iReader.
        return new BookGroupLayout( context,true,!isStylable(itemView));
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }
}
