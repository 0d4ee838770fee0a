/*
 * Lists a section's books vertically, with one inflated row per ModuleItemColumnBook showing its
 * cover, name, authors and summary. The root is a VerticalViewGroup2 that also holds the title
 * bar. onViewReady takes that title and attaches a BookAdapter. After that, bind sets the title's
 * more link and texts and gives the group a filtered book list. BookAdapter makes a BookViewHolder
 * per row and forwards each item to bindBook, which fills the row and sets the tags
 * BillboardClickListener reads on a click. An empty section is not hidden here; the group just
 * receives an empty list.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bookstore11.ChannelItem;

import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore3.BaseHolderListAdapter;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.bookstore.ui.widget.VerticalViewGroup2;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.widget.XBookView;

import java.util.ArrayList;
import java.util.List;

public class NewItemBookVerticalHolder extends ChannelItem {
    private TitleLayout titleLayout;
    /**
     * This list is reused: each bind clears and refills it, so the group always gets the same
     * instance.
     */
    List books = new ArrayList();

    public NewItemBookVerticalHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData data) {
        // The title carries the more-link tags and the shared click listener only while isMore is
        // set.
        if (data.isMore) {
            titleLayout.setTag(IdRes.tag_name, data.name);
            titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
            titleLayout.setTag(IdRes.tag_href, data.moreHref);
            titleLayout.setTag(IdRes.tag_module_name, data.name);
            titleLayout.setTag(IdRes.tag_click_type, "more");

            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            // Removing the listener and clickable flag stops a reused holder from keeping the
            // previous section's more action.
            titleLayout.setOnClickListener(null);
            titleLayout.setClickable(false);
        }
        titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
        books.clear();
        // A null data.data leaves books empty. Entries that are not ModuleItemColumnBook are skipped,
        // which keeps BookAdapter's cast valid.
        if (data.data != null) {
            for (Object book : data.data) {
                if (book instanceof ModuleItemColumnBook) {
                    ModuleItemColumnBook item = (ModuleItemColumnBook) book;
                    books.add(item);
                }
            }
        }
        ((VerticalViewGroup2) itemView).setData(books);
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public VerticalViewGroup2 createView() {
        // isStylable depends only on PluginRely.isIReader(), not on its argument, so calling it
        // before itemView exists gives the same result.
        return new VerticalViewGroup2(context, !isStylable(itemView)).setUniformTopMargin(true)
                .withTitleLayout(false, !isStylable(itemView), false, true);
    }

    @Override
    public void onViewReady() {
        titleLayout = ((VerticalViewGroup2) itemView).titleLayout;
        ((VerticalViewGroup2) itemView).setAdapter(new BookAdapter(context));
    }

    /**
     * The cast in bindView requires every item to be a ModuleItemColumnBook, which bind's filter
     * ensures.
     */
    static class BookAdapter extends BaseHolderListAdapter {

        public BookAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(BaseListViewHolder holder, Object data, int position) {
            // These casts hold only because bind adds nothing but ModuleItemColumnBook entries to
            // books.
            bindBookItem((BookViewHolder) holder, (ModuleItemColumnBook) data, position);
        }

        @Override
        public BaseListViewHolder createViewHolder(Context context, int viewType) {
            return new BookViewHolder(context);
        }

        public void bindBookItem(BookViewHolder holder, ModuleItemColumnBook data, int position) {
            holder.bindBook(data);
        }

    }

    /**
     * The four view fields are null until initView runs on the inflated row, and bindBook uses all
     * of them.
     */
    static class BookViewHolder extends BaseListViewHolder {
        XBookView coverView;
        TextView titleView;
        TextView authorView;
        TextView summaryView;

        public BookViewHolder(Context context) {
            super(context);
        }

        public void bindBook(ModuleItemColumnBook book) {
            GlideLoader.setBookCover(coverView, book.getBookCoverUrl());
            // The audio marker is shown only for books whose type equals "mp3".
            coverView.showAudio("mp3".equals(book.getBookType()), 1);
            titleView.setText(book.getBookName());
            authorView.setText(book.getBookAuthors());
            summaryView.setText(book.getSummary());

            itemView.setTag(IdRes.tag_name, book.getBookName());
            // The tags match the top book in the top-or-grid holder: jump type 3, a toBookJson
            // link built from id, version and type, and the click type "bookCover".
            itemView.setTag(IdRes.tag_jump_type, 3);
            itemView.setTag(IdRes.tag_href, toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
            itemView.setTag(IdRes.tag_book_id, book.getBookId());
            itemView.setTag(IdRes.tag_book_type, book.getBookType());

            itemView.setTag(IdRes.tag_click_type, "bookCover");
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }

        @Override
        public View getItemView(Context context) {
            // The row is inflated with no parent, so the layout's root gets its layout params from
            // the group that adds it.
            return LayoutInflater.from(context).inflate(LayoutRes.item_book_vertical, null, false);
        }


        @Override
        public void initView(View convertView) {
            // These ids must exist in item_book_vertical. findViewById returns null for a missing
            // id, and bindBook would then fail on that view.
            coverView = convertView.findViewById(IdRes.book_cover);
            titleView = convertView.findViewById(IdRes.book_name);
            authorView = convertView.findViewById(IdRes.book_author);
            summaryView = convertView.findViewById(IdRes.book_summary);
        }

    }
}
