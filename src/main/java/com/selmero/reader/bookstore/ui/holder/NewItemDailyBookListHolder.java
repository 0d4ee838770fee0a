/*
 * Binds a daily book list section. It sets up the title row and its "more" link, then passes the
 * whole ChannelData and its list to ItemDailyBookList2, which draws the entries. The item is
 * padded by the itemSpacing dimension on all four sides and opts out of the staggered layout.
 * appendPageType() is public and static, so the href rewrite can be used without a holder
 * instance.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.ItemDailyBookList2;

public class NewItemDailyBookListHolder extends ChannelItem<ItemDailyBookList2> {

    public NewItemDailyBookListHolder(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemDailyBookList2 createView() {
        return new ItemDailyBookList2(context, this);
    }

    @Override
    public void bind(ChannelData data) {

        if (data.isMore) {
            itemView.titleLayout.setTag(IdRes.tagMoreType, data.moreType);
            // The more-link href goes through appendPageType(), so only the daily book list route
            // gets the extra page-type query.
            itemView.titleLayout.setTag(IdRes.tagHref, appendPageType(data.moreHref));
            itemView.titleLayout.setTag(IdRes.tagName, data.name);
            itemView.titleLayout.setTag(IdRes.tagType, "more");
            itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            itemView.titleLayout.setOnClickListener(null);
            itemView.titleLayout.setClickable(false);
        }
        // The title is made visible on every bind, whether or not the section has a "more" link.
        itemView.titleLayout.setVisibility(View.VISIBLE);
        itemView.titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);

        itemView.setData(data, data.data);
    }

    @Override
    public int getBottomPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.itemSpacing);
    }

    @Override
    public boolean isStylable(View view) {
        // Only the root item view is excluded from styling. Any other view passed in counts as
        // stylable.
        return view != itemView;
    }


    @Override
    protected boolean usesStaggeredLayout() {
        return false;
    }

    @Override
    public void onViewReady() {
    }

    /**
     * Example: "meta_bookstore/dailyBookList" becomes "meta_bookstore/dailyBookList?pageType=1".
     * Any other string, or null, is returned as given, since the comparison is done on the
     * literal.
     */
    public static String appendPageType(String href){
        if (!"meta_bookstore/dailyBookList".equals(href)) {
            return href;
        }
       return href + "?pageType=1";
    }

    @Override
    public int getTopPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.itemSpacing);
    }

    @Override
    public int getLeftPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.itemSpacing);
    }

    @Override
    public int getRightPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.itemSpacing);
    }

}
