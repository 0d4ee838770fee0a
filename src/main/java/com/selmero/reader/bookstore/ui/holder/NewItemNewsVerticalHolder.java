/*
 * Renders a news section: a VerticalViewGroup2 with a title bar above a list fed by
 * NewsVerticalAdapter. onViewReady must run before bind, because it captures the title layout and
 * creates and attaches the adapter that bind uses. On bind, the holder sets up the title's "more"
 * click tags, passes the channel's value to the adapter as its category, then hands over the data
 * list. The adapter uses NewsItemViewHolder when the category is "NewsSingle" and NewsHolder
 * otherwise; both tag their row for the shared click listener.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bookstore11.ChannelItem;
import bookstore3.BaseHolderListAdapter;

import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.bookstore.ui.item.ItemNewsView;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.bookstore.ui.widget.VerticalViewGroup2;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

public class NewItemNewsVerticalHolder extends ChannelItem<VerticalViewGroup2> {
    /**
     * Both fields stay null until onViewReady assigns them.
     */
    private NewsVerticalAdapter adapter;
    private TitleLayout titleLayout;

    public NewItemNewsVerticalHolder(Context context, boolean fullWidth) {
        super(context, fullWidth);
    }

    @Override
    public void bind(ChannelData item) {
        // Tags and listener are set only when isMore is true. The listener is removed here when
        // isMore is false.
        if (item.isMore) {
            titleLayout.setTag(IdRes.tag_name, item.name);
            titleLayout.setTag(IdRes.tag_jump_type, item.moreType);
            titleLayout.setTag(IdRes.tag_href, item.moreHref);
            titleLayout.setTag(IdRes.tag_item_key, item.name);
            titleLayout.setTag(IdRes.tag_item_type, "more");
            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            titleLayout.setOnClickListener(null);
            // Clearing the listener does not reset the clickable flag left over from an earlier
            // isMore binding of this reused view, so it is cleared explicitly to stop the title
            // from taking taps.
            titleLayout.setClickable(false);
        }
        // The category is set before the data is passed on at the end of bind, so holders created
        // for this data are chosen by the new category.
        adapter.setCategory(item.value);
        // Without "more", the second text is an empty string rather than the more title.
        titleLayout.bindTexts(item.name, item.isMore ? item.moreTitle : "", null);
        itemView.setData(item.data);
    }

    @Override
    public VerticalViewGroup2 createView() {
        // isStylable ignores its argument and returns !PluginRely.isIReader(), so both flags
        // passed here equal PluginRely.isIReader().
        return new VerticalViewGroup2(context, !isStylable(itemView)).withTitleLayout(false, !isStylable(itemView), false, true);
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    /**
     * The staggered layout is used only when the section is not full width.
     */
    @Override
    protected boolean usesStaggeredLayout() {
        return !fullWidth;
    }

    @Override
    public void onViewReady() {
        titleLayout = itemView.titleLayout;
        adapter = new NewsVerticalAdapter(context);
        itemView.setAdapter(adapter);
    }

    static class NewsVerticalAdapter extends BaseHolderListAdapter{
        public NewsVerticalAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(BaseListViewHolder holder, Object data, int position) {
            bindNews(holder, (ModuleItemNews) data, position);
        }

        @Override
        public BaseListViewHolder createViewHolder(Context context, int type) {
            // The literal is compared first, so a null category safely selects NewsHolder.
            if ("NewsSingle".equals(category)) {
                return new NewsItemViewHolder(context);
            }
            return new NewsHolder(context);
        }

        /**
         * instanceof checks instead of a cast: a holder of any other type is skipped without
         * error.
         */
        public void bindNews(BaseListViewHolder holder, ModuleItemNews data, int position) {
            if (holder instanceof NewsHolder) {
                NewsHolder newsHolder = (NewsHolder) holder;
                newsHolder.bind(data);
            }
            if (holder instanceof NewsItemViewHolder) {
                NewsItemViewHolder newsHolder = (NewsItemViewHolder) holder;
                newsHolder.bind(data);
            }
        }
    }



    // 资讯
    static class NewsHolder extends BaseListViewHolder<View> {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView sourceView;

        public NewsHolder(Context context) {
            super(context);
        }

        @Override
        public View getItemView(Context context) {
            // Inflating with a null root means the layout_ attributes on the XML root are not
            // applied to the inflated view.
            return LayoutInflater.from(context).inflate(LayoutRes.item_news, null, false);
        }

        @Override
        public void initView(View itemView) {
            coverView = (ImageView) itemView.findViewById(IdRes.news_cover);
            titleView = (TextView) itemView.findViewById(IdRes.news_title);
            authorView = (TextView) itemView.findViewById(IdRes.news_author);
            sourceView = (TextView) itemView.findViewById(IdRes.news_source);
        }

        public void bind(ModuleItemNews item) {
            // Same corner radius, 15, as in NewsItemViewHolder, so both row styles load covers
            // alike.
            GlideLoader.setCoverCircleRadius(coverView, item.getCover(), 15);
            titleView.setText(item.getTitle());
            authorView.setText(item.getAuthors());
            // The source text is cleared on every bind, so a reused row never shows text from an
            // earlier item.
            sourceView.setText("");

            itemView.setTag(IdRes.tag_name, item.getTitle());
            itemView.setTag(IdRes.tag_jump_type, item.getJumpType());
            itemView.setTag(IdRes.tag_href, item.getHref());
            // The news id is the item key, while the title goes into tag_name.
            itemView.setTag(IdRes.tag_item_key, item.getNewsId());
            itemView.setTag(IdRes.tag_item_type, "news");
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }

    }

    /**
     * Uses the child view fields of ItemNewsView directly, so no initView lookup by id is needed.
     */
    static class NewsItemViewHolder extends BaseListViewHolder<ItemNewsView> {
        public NewsItemViewHolder(Context context) {
            super(context);
        }

        public ItemNewsView createView(Context context) {
            return new ItemNewsView(context);
        }

        @Override
        public ItemNewsView getItemView(Context context) {
            return createView(context);
        }

        public void bind(ModuleItemNews item) {
            GlideLoader.setCoverCircleRadius(itemView.imageView, item.getCover(), 15);
            itemView.titleView.setText(item.getTitle());
            itemView.subtitleView.setText(item.getAuthors());

            itemView.setTag(IdRes.tag_name, item.getTitle());
            itemView.setTag(IdRes.tag_jump_type, item.getJumpType());
            itemView.setTag(IdRes.tag_href, item.getHref());
            itemView.setTag(IdRes.tag_item_key, item.getNewsId());
            itemView.setTag(IdRes.tag_item_type, "news");
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }
    }
}
