/*
 * Binds an ItemAiRecommend view with a visible title bar and hands it both the channel data and
 * its item list. The "more" link gets a page type query added only for the daily book list path.
 * Every side is padded by the item spacing, and the item uses the staggered layout.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.ItemAiRecommend;
import com.selmero.reader.global.rely.PluginRely;

public class NewItemAiRecommendHolder extends ChannelItem {


    public NewItemAiRecommendHolder(Context context) {
        super(context);
    }

    /**
     * Only an exact match changes the link: "meta_bookstore/dailyBookList" becomes
     * "meta_bookstore/dailyBookList?pageType=1"; any other value, null included, is returned as it
     * is.
     */
    public static String withPageType(String moreHref) {
        if ("meta_bookstore/dailyBookList".equals(moreHref)) {
            moreHref = moreHref + "?pageType=1";
        }
        return moreHref;

    }

    @Override
    public void bind(ChannelData data) {
        // Without a more link the title's listener is removed and it is made unclickable, so a
        // title bound earlier stops responding.
        if (data.isMore) {
            ((ItemAiRecommend) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
            ((ItemAiRecommend) itemView).titleLayout.setTag(IdRes.tag_href, withPageType(data.moreHref));
            ((ItemAiRecommend) itemView).titleLayout.setTag(IdRes.tag_report_value, data.name);
            ((ItemAiRecommend) itemView).titleLayout.setTag(IdRes.tag_report_type, "more");
            ((ItemAiRecommend) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            ((ItemAiRecommend) itemView).titleLayout.setOnClickListener(null);
            ((ItemAiRecommend) itemView).titleLayout.setClickable(false);
        }
        ((ItemAiRecommend) itemView).titleLayout.setVisibility(View.VISIBLE);
        ((ItemAiRecommend) itemView).titleLayout.bindTexts(data.name,data.isMore ? data.moreTitle : "",null);

        ((ItemAiRecommend) itemView).setData(data, data.data);
    }


    @Override
    public int getTopPadding() {
        // All four paddings use the same item spacing dimension.
        return context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
    }

    @Override
    public int getLeftPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
    }

    @Override
    public int getRightPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
    }

    @Override
    public int getBottomPadding() {
        return context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
    }


    @Override
    public ItemAiRecommend createView() {
        return new ItemAiRecommend(context,this);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }

    @Override
    protected boolean usesStaggeredLayout() {
        // True here, where NewItem1R3CDHodler2 returns false.
        return true;
    }
}
