/*
 * Binds a titled group of up to five book covers into a BookGroupLayout created with its first
 * flag set to false. bind sets up the title bar, with a "more" link only when requested, then tags
 * each cover with a book link for the shared click listener. Data positions map directly to the
 * cover slots returned by getBookView.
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

public class NewItem4L1RHolder extends ChannelItem {

    public NewItem4L1RHolder(Context context) {
        super(context);

    }


    @Override
    public void bind(ChannelData data) {
        // Null or empty data leaves the view unchanged.
        if (data.data == null || data.data.size() <= 0) {
            return;
        }
        // Without a more link the title's listener is removed and it is made unclickable, so a
        // title bound earlier stops responding.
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

        ((BookGroupLayout) itemView).titleLayout.bindTexts(data.name,data.isMore ? data.moreTitle : "",null);

        // At most five entries are bound; a list of two fills only the first two slots.
        int count = Math.min(data.data.size(), 5);
        for (int i = 0; i < count; i++) {
            Object object = data.data.get(i);
            // Entries that are not ModuleItemColumnBook are skipped, and their slot keeps its
            // earlier content.
            if (object instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook bookInfo = (ModuleItemColumnBook) object;

                XBookView item = ((BookGroupLayout) itemView).getBookView(i);
                item.setTag(IdRes.tag_name, bookInfo.getBookName());
                item.setTag(IdRes.tag_jump_type, 3);
                item.setTag(IdRes.tag_href, ChannelItem.toBookJson(String.valueOf(bookInfo.getBookId()), bookInfo.getBookVersion(), bookInfo.getBookType()));
                item.setTag(IdRes.tag_book_id, bookInfo.getBookId());
                item.setTag(IdRes.tag_book_type, bookInfo.getBookType());
                item.setTag(IdRes.tag_report_type, "bookCover");
                item.setOnClickListener(BillboardClickListener.getInstance());
                GlideLoader.setBookCover(item, bookInfo.getBookCoverUrl());
                // The audio badge shows only when the book type is exactly "mp3".
                item.showAudio("mp3".equals(bookInfo.getBookType()), 1);

            }
        }
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }

    @Override
    public BookGroupLayout createView() {

        // Passes false where the 1L4R holder passes true, with the inverse of isStylable as the
        // third flag.
        return new BookGroupLayout(context,false,!isStylable(itemView));
    }
}
