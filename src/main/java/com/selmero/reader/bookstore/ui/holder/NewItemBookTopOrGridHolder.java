/*
 * Shows a section as one featured book followed by a grid. The first entry of data.data fills the
 * large top view's cover, texts and click tags, and the other entries go to the four-column grid.
 * onViewReady must run before bind, since it stores the title and grid children and sets up the
 * grid's columns, spacing and adapter. The items field is a working copy, so removing the first
 * entry does not shorten data.data.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import bookstore13.ItemSizes;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.item.GridBookWithTitle;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NewItemBookTopOrGridHolder extends ChannelItem {
    private TitleLayout titleLayout;
    private CustomGridLayout gridLayout;

    @Override
    public void bind(ChannelData data) {
        List dataList = data.data;
        // A null or empty list hides the item and returns before items is touched.
        if (dataList == null || dataList.size() == 0) {
            Util.hideViews(itemView);
            return;
        }
        Util.showViews(itemView);
        if (data.isMore) {
            titleLayout.setTag(IdRes.tag_name, data.name);
            titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
            titleLayout.setTag(IdRes.tag_href, data.moreHref);
            titleLayout.setTag(IdRes.tag_module_name, data.name);
            titleLayout.setTag(IdRes.tag_click_type, "more");
            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            titleLayout.setOnClickListener(null);
            titleLayout.setClickable(false);
        }
        // The list is copied into items so the next line's removal does not change the caller's
        // data.
        items.clear();
        items.addAll(dataList);
        // the first item is shown as the large top book, the rest go into the grid
        Object first = items.remove(0);
        // If the first entry is not a ModuleItemColumnBook, it is still dropped from the grid, and
        // the top view keeps what it last showed.
        if (first instanceof ModuleItemColumnBook) {
            ModuleItemColumnBook book = (ModuleItemColumnBook) first;
            // Book types equal to "mp3" show the audio marker on the cover. The cover's tags use
            // jump type 3, a link built by toBookJson from the id, version and type, and the click
            // type "bookCover".
            GlideLoader.setBookCover(((GridBookWithTitle) itemView).bookView, book.getBookCoverUrl());
            ((GridBookWithTitle) itemView).secondTextView.setText(book.getBookAuthors());
            ((GridBookWithTitle) itemView).bookView.showAudio("mp3".equals(book.getBookType()), 1);
            ((GridBookWithTitle) itemView).firstTextView.setText(book.getBookName());
            ((GridBookWithTitle) itemView).thirdTextView.setText(book.getSummary());

            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_name, book.getBookName());
            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_jump_type, 3);
            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_href, toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_book_id, book.getBookId());
            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_book_type, book.getBookType());

            ((GridBookWithTitle) itemView).extraView.setTag(IdRes.tag_click_type, "bookCover");
            ((GridBookWithTitle) itemView).extraView.setOnClickListener(BillboardClickListener.getInstance());
        }
        titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
        gridLayout.setData(items);

    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public GridBookWithTitle createView() {
        // isStylable here depends only on PluginRely.isIReader(), so passing itemView before the
        // root exists does not affect the result.
        return new GridBookWithTitle(context, !isStylable(itemView), true);
    }

    @Override
    public void onViewReady() {
        titleLayout = ((GridBookWithTitle) itemView).titleLayout;
        gridLayout = ((GridBookWithTitle) itemView).gridLayout;
        // The column count is fixed at 4 here, and bind never changes it.
        gridLayout.setColumnNumber(4);
        gridLayout.setHSpacingPX(ItemSizes.getItemWidth());
        gridLayout.setVerticalSpacing(ItemSizes.getItemHeight());
        gridLayout.setAdapter(new ChannelAdapter(context, 0));
    }

    public NewItemBookTopOrGridHolder(Context context) {
        super(context);
    }

    /**
     * A scratch list that bind clears and refills, holding every entry except the first.
     */
    List items = new ArrayList();
}
