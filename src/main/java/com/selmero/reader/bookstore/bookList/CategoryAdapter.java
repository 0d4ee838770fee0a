/*
 * Binds each category in the filter dialog grid to a text cell. The cell shows the category's
 * name, is marked selected when its item is the pager's current page, and keeps the item as its
 * tag for the click handler. The fragment and the padding are kept for CategoryViewHolder, which
 * reads both.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Context;
import android.widget.TextView;

import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.model.bean.ChannelPage2;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

class CategoryAdapter extends BaseListAdapter {

   final BookListClassificationFragment fragment;
   final int verticalPadding;

    CategoryAdapter(BookListClassificationFragment fragment, Context context, int verticalPadding) {
        super(context);
        this.fragment = fragment;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public BaseListViewHolder onCreateViewHolder(Context context, int viewType) {
        return new CategoryViewHolder(this, context);
    }

    @Override
    public void onBindHolder(BaseListViewHolder viewHolder, Object object, int index) {
        bindItem(viewHolder, (BookListClassificationItemInfo) object, index);
    }

    public void bindItem(BaseListViewHolder viewHolder, BookListClassificationItemInfo info, int index) {
        TextView contentView = (TextView) viewHolder.itemView;
        // getName comes from ChannelPage2, so each item is expected to be one.
        contentView.setText(((ChannelPage2) info).getName());
        contentView.setSelected(fragment.isCurrentItem(info));
        contentView.setTag(info);
    }
}
