/*
 * Creates the centred, bold, single-line text cell of the filter grid and wires its click. The
 * cell's padding comes from the adapter, and its selected text color and frame use the app
 * highlight color. A tap on a cell tagged with a category dismisses the fragment's filterDialog
 * and moves the pager to that category's geteIndex.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;

import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.util.ViewUtil;

class CategoryViewHolder extends BaseListViewHolder {

    final CategoryAdapter adapter;

    CategoryViewHolder(CategoryAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
        // The cell reads the adapter's padding, so it is built here, once the adapter is set.
        itemView = createItemView(context);
        initView(itemView);
    }

    @Override
    public View getItemView(Context context) {
        // Called by the base constructor before the adapter is set: the constructor builds the cell.
        return null;
    }

    public TextView createItemView(Context context) {
        TextView itemView = new TextView(context);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(14);
        // Top and bottom padding are equal; in the filter dialog they are the dp10 margin.
        itemView.setPadding(0, adapter.verticalPadding, 0, adapter.verticalPadding);
        itemView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(),
                ContextCompat.getColor(context, ColorRes.module_bookstore$label_article_item)));
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setSingleLine();
        // Long names are cut with an ellipsis at the end.
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setBackground(ViewUtil.frameSelectedDrawable(0.5f, 8.0f, PluginRely.getHighlightColor(),
                0, 0, ContextCompat.getColor(context, ColorRes.line_common)));
        return itemView;
    }

    @Override
    public void initView(View view) {
        setClickHandler((TextView) view);
    }

    public void setClickHandler(TextView itemView) {
        itemView.setOnClickListener(v -> {
                    Object tag = v.getTag();
                    // bindItem sets the tag, so a cell that has not been bound yet ignores taps.
                    if (!(tag instanceof BookListClassificationItemInfo)) {
                        return;
                    }
                    // filterDialog is the dialog that holds this grid, because showFilterDialog
                    // assigns it before showing it.
                    adapter.fragment.filterDialog.dismiss();
                    adapter.fragment.setCurrentTab(((BookListClassificationItemInfo) tag).geteIndex());
                }
        );
    }
}
