/*
 * Shows a reading section: a vertical ReadingView holding a TitleLayout above an item view that
 * the router loads from a plugin URL. bind hides the whole view when data is null or empty.
 * Otherwise it sets the title's "more" click tags and texts and passes only the first data entry
 * to the plugin view.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IPluginItemView;

public class NewItemReadingHolder extends ChannelItem<NewItemReadingHolder.ReadingView> {

    public NewItemReadingHolder(Context context, boolean fullWidth) {
        super(context, fullWidth);
    }

    @Override
    public void bind(ChannelData item) {
        // Null or empty data hides the view.
        if (item.data != null && item.data.size() > 0) {
            if (item.isMore) {
                itemView.titleLayout.setTag(IdRes.tag_name, item.name);
                itemView.titleLayout.setTag(IdRes.tag_jump_type, item.moreType);
                itemView.titleLayout.setTag(IdRes.tag_href, item.moreHref);
                itemView.titleLayout.setTag(IdRes.tag_item_key, item.name);
                itemView.titleLayout.setTag(IdRes.tag_item_type, "more");
                itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
            } else {
                itemView.titleLayout.setOnClickListener(null);
                // setOnClickListener(null) leaves the clickable flag from an earlier isMore
                // binding, so it is cleared here so the title no longer takes taps.
                itemView.titleLayout.setClickable(false);
            }
            itemView.titleLayout.bindTexts(item.name, item.isMore ? item.moreTitle : "", null);
            if (item.data != null && item.data.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                // Only the first entry is shown; any further entries in the list are ignored.
                itemView.pluginView.setData(item.data.get(0));
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public ReadingView createView() {
        return new ReadingView(context);
    }

    @Override
    public boolean isStylable(View view) {
        // Does not look at the view; the result depends only on PluginRely.isIReader().
        return !PluginRely.isIReader();
    }

    @Override
    protected boolean usesStaggeredLayout() {
        return !fullWidth;
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Builds its children in the constructor, so titleLayout and pluginView are set as soon as
     * createView returns.
     */
    static class ReadingView extends LinearLayout{
        TitleLayout titleLayout;
        IPluginItemView pluginView;
        public ReadingView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            setOrientation(VERTICAL);
            titleLayout = new TitleLayout(context , false);
            addView(titleLayout);
            // The URL is the plugin base URL for "meta_group" followed by "/ItemReadingClubView";
            // the returned plugin's item view is added as the second child, below the title.
            String url = Router.makePluginUrl("meta_group") + "/ItemReadingClubView";
            pluginView = Router.getPluginItemView(context, url);
            addView(pluginView.getItemView());
        }
    }
}
