/*
 * Binds one featured book into an ItemSingleView. The title bar gets "more" tags when enabled, and
 * the first ModuleItemColumnBook in the data fills the cover, authors, name and summary. The whole
 * card is tagged to open that book with jump type 3. On real pads the horizontal margin is halved.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.widget.ItemSingleView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class NewItemSingleHolder extends ChannelItem<ItemSingleView> {
    public NewItemSingleHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData item) {
        // With null or empty data, bind returns before touching any view, so the card keeps its
        // previous contents.
        if (item.data == null || item.data.size() <= 0) {
            return;
        }
        if (item.isMore) {
            itemView.titleLayout.setTag(IdRes.tag_name, item.name);
            itemView.titleLayout.setTag(IdRes.tag_jump_type, item.moreType);
            itemView.titleLayout.setTag(IdRes.tag_href, item.moreHref);
            itemView.titleLayout.setTag(IdRes.tag_item_key, item.name);
            itemView.titleLayout.setTag(IdRes.tag_item_type, "more");
            // Unlike the other titles, the "more" title here also carries the channel's chainId.
            itemView.titleLayout.setTag(IdRes.tag_chain_id, item.chainId);
            itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            itemView.titleLayout.setOnClickListener(null);
            itemView.titleLayout.setClickable(false);
        }
        itemView.titleLayout.bindTexts(item.name, item.isMore ? item.moreTitle : "", null);

        // Assumes the first entry is a ModuleItemColumnBook; any other type throws
        // ClassCastException.
        ModuleItemColumnBook book = (ModuleItemColumnBook) item.data.get(0);
        GlideLoader.setBookCover(itemView.bookView, book.getBookCoverUrl());
        itemView.subtitleView.setText(book.getBookAuthors());
        // The audio badge is shown only when the book type is exactly "mp3".
        itemView.bookView.showAudio("mp3".equals(book.getBookType()), 1);
        itemView.titleView.setText(book.getBookName());
        itemView.footerView.setText(book.getSummary());

        itemView.setTag(IdRes.tag_name, book.getBookName());
        // The jump type is fixed at 3, and the href is built by toBookJson from the id as a
        // string, the version and the type.
        itemView.setTag(IdRes.tag_jump_type, 3);
        itemView.setTag(IdRes.tag_href, toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
        itemView.setTag(IdRes.tag_book_id, book.getBookId());
        itemView.setTag(IdRes.tag_book_type, book.getBookType());
        itemView.setTag(IdRes.tag_item_type, "bookCover");
        itemView.setTag(IdRes.tag_chain_id, item.chainId);
        itemView.setOnClickListener(BillboardClickListener.getInstance());
    }

    @Override
    public ItemSingleView createView() {
        return new ItemSingleView(context, !isStylable(itemView));
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public int getHorizontalMargin() {
        // Integer division rounds down on real pads: a base margin of 32 becomes 16, and 33 also
        // becomes 16.
        return PluginRely.isRealPad() ? super.getHorizontalMargin()/2 : super.getHorizontalMargin();
    }
}
