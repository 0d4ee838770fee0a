/*
 * Binds one book into an ItemSingleView2 card with no title bar. The first ModuleItemColumnBook
 * supplies cover, authors and name, the channel name fills the highlight text, and the card is
 * tagged to open the book with jump type 3. The horizontal margin is always half the inherited
 * one.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.widget.ItemSingleView2;
import com.selmero.reader.global.image.GlideLoader;

public class NewItemSingleHolder2 extends ChannelItem<ItemSingleView2> {
    public NewItemSingleHolder2(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData item) {
        // Empty or null data returns early and leaves the card as it was.
        if (item.data == null || item.data.size() <= 0) {
            return;
        }
        // Assumes the first entry is a ModuleItemColumnBook; a different type throws
        // ClassCastException.
        ModuleItemColumnBook book = (ModuleItemColumnBook) item.data.get(0);
        GlideLoader.setBookCover(itemView.bookView, book.getBookCoverUrl());
        itemView.subtitleView.setText(book.getBookAuthors());
        itemView.bookView.showAudio("mp3".equals(book.getBookType()), 1);
        itemView.titleView.setText(book.getBookName());
        // The highlight shows the channel's name, not the book's name.
        itemView.highlightText.setText(item.name);

        itemView.setTag(IdRes.tag_name, book.getBookName());
        itemView.setTag(IdRes.tag_jump_type, 3);
        itemView.setTag(IdRes.tag_href, toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
        itemView.setTag(IdRes.tag_book_id, book.getBookId());
        itemView.setTag(IdRes.tag_book_type, book.getBookType());
        itemView.setTag(IdRes.tag_item_type, "bookCover");
        itemView.setTag(IdRes.tag_chain_id, item.chainId);
        itemView.setOnClickListener(BillboardClickListener.getInstance());
    }

    @Override
    public ItemSingleView2 createView() {
        return new ItemSingleView2(context);
    }

    @Override
    public boolean isStylable(View view) {
        // Always false, so this card never takes the stylable path.
        return false;
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public int getHorizontalMargin() {
        // Halved on every device, rounding down: 24 becomes 12, and 25 also becomes 12.
        int margin = super.getHorizontalMargin();
        return margin / 2;
    }
}
