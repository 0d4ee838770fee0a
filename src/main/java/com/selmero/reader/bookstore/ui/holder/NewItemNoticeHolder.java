/*
 * Shows a notice strip: an ItemNoticeLayout whose tipView acts as a "more" link and whose content
 * is a set of single-line news titles. onViewReady caches tipView as moreView, which bind then
 * shows or hides depending on isMore. If there is data, each entry goes through a factory lambda
 * that builds a tagged, clickable TextView for it.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNews;

public class NewItemNoticeHolder extends ChannelItem<ItemNoticeLayout> {
    private TextView moreView;

    public NewItemNoticeHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData item) {
        // Visibility and listener are set in both branches because the same view is rebound with
        // different channel data.
        if (item.isMore) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setTag(IdRes.tag_name, item.name);
            moreView.setTag(IdRes.tag_jump_type, item.moreType);
            moreView.setTag(IdRes.tag_href, item.moreHref);
            moreView.setTag(IdRes.tag_item_type, "more");
            moreView.setTag(IdRes.tag_item_key, item.name);
            moreView.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            moreView.setVisibility(View.GONE);
            moreView.setOnClickListener(null);
        }
        // With no entries only the "more" link is updated; the layout keeps whatever bindData last
        // gave it.
        if (item.data == null || item.data.size() == 0) {
            return;
        }

        // Each entry is cast to ModuleItemNews, and its title serves as both tag_name and
        // tag_item_key.
        itemView.bindData(item.data, entry -> {
            ModuleItemNews news = (ModuleItemNews) entry;
            TextView titleView = new TextView(context);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setText(news.getTitle());
            titleView.setTextColor(createView().getResources().getColor(ColorRes.notice_text_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, createView().getResources().getDimensionPixelSize(DimenRes.notice_text_size));
            titleView.setTag(IdRes.tag_name, news.getTitle());
            titleView.setTag(IdRes.tag_jump_type, news.getJumpType());
            titleView.setTag(IdRes.tag_href, news.getHref());
            titleView.setTag(IdRes.tag_item_type, "notice");
            titleView.setTag(IdRes.tag_item_key, news.getTitle());
            titleView.setOnClickListener(BillboardClickListener.getInstance());
            return titleView;
        });
    }

    @Override
    public ItemNoticeLayout createView() {
        // isStylable always returns true, so the layout is always created with false.
        return new ItemNoticeLayout(context, !isStylable(itemView));
    }

    @Override
    public boolean isStylable(View view) {
        return true;
    }

    @Override
    public void onViewReady() {
        moreView = itemView.tipView;
    }

}
