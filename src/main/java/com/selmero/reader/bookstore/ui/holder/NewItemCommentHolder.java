/*
 * Shows a channel section as a title row above a comment view that comes from a plugin. bind()
 * fills the title and its optional "more" link, then passes only the first data entry to the
 * plugin view. A null or empty list hides the item instead. The fullWidth constructor flag decides
 * whether the item uses the staggered layout.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IPluginItemView;

import java.util.List;

public class NewItemCommentHolder extends ChannelItem<NewItemCommentHolder.CommentItemView> {


    public NewItemCommentHolder(Context context, boolean isFullWidth) {
        super(context, isFullWidth);

    }

    @Override
    public void bind(ChannelData data) {
        List<?> list = data.data;
        // Null or empty data hides the item and returns before the title is bound.
        if (list == null || list.size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        // For "more" sections the link target is kept in view tags for the shared
        // BillboardClickListener instance. Otherwise the click handling is cleared, because the
        // view can be rebound with a different section.
        if(data.isMore){
            itemView.titleLayout.setTag(IdRes.tagTitle, data.name);
            itemView.titleLayout.setTag(IdRes.tagMoreType, data.moreType);
            itemView.titleLayout.setTag(IdRes.tagHref, data.moreHref);
            itemView.titleLayout.setTag(IdRes.tagName, data.name);
            itemView.titleLayout.setTag(IdRes.tagType, "more");
            itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            itemView.titleLayout.setOnClickListener(null);
            itemView.titleLayout.setClickable(false);
        }
        itemView.titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);

        List<Object> dataList = data.data;
        // Only element 0 reaches the plugin view, wrapped in a one-element Object array. Any
        // further entries are ignored.
        if (dataList == null || dataList.size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because an earlier bind of this view may have set it
        // to GONE.
        itemView.setVisibility(View.VISIBLE);
        itemView.pluginItemView.setData(new Object[] {dataList.get(0)});
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    protected boolean usesStaggeredLayout() {
        // Full-width items opt out of the staggered layout. All others opt in.
        return !fullWidth;
    }

    @NonNull
    @Override
    public CommentItemView createView() {
        return new CommentItemView(context);
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Vertical container with the title row on top and the plugin item view below it. Both fields
     * are filled once in the constructor and read by bind().
     */
    static class CommentItemView extends LinearLayout {

        TitleLayout titleLayout;
        IPluginItemView pluginItemView;

        public CommentItemView(Context context) {
            super(context);
            initLayout(context);
        }

        private void initLayout(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            titleLayout = new TitleLayout(context,false);
            addView(titleLayout);

            // The plugin view is looked up by a route string: the meta_bookDetail plugin URL with
            // "/ItemCommentView" appended.
            String url = Router.makePluginUrl("meta_bookDetail") + "/ItemCommentView";
            pluginItemView = Router.getPluginItemView(context, url);
            addView(pluginItemView.getItemView());
        }

    }
}
