/*
 * Shows a horizontally paged list of book-list cards under a title, with a row of dots marking the
 * current page, and hides itself when given no items. setData stores the list that the inline
 * pager adapter reads, then either rebinds the live cards in place or resets the adapter, and
 * rebuilds the dots. The adapter moves each card holder between an active list and a recycle list
 * as pages are created and destroyed, so card views are reused rather than rebuilt. Selecting a
 * page resizes and recolors the existing dots in place.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bookstore5.ItemClickHelper;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.ui.holder.NewItemDailyBookListHolder;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.ui.widget.WrapHeightViewPager;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDailyBookList extends LinearLayout {
    /**
     * Holders whose pages the pager has destroyed; instantiateItem takes from the front of this
     * list before creating a new card.
     */
    private final List<BookListViewHolder> recycledHolders = new ArrayList<>();
    /**
     * Holders currently attached as pages; setData walks these to rebind cards when the list size
     * is unchanged.
     */
    private final List<BookListViewHolder> activeHolders = new ArrayList<>();
    public TitleLayout titleLayout;
    /**
     * Shared with the adapter: getCount and instantiateItem read it, so it must be assigned before
     * the pager is reset or notified.
     */
    private List<Object> data;
    private NewItemDailyBookListHolder holder;
    private WrapHeightViewPager viewPager;
    private PagerAdapter adapter;
    private LinearLayout indicatorLayout;
    /**
     * Pixel size used both as the gap between dots and as every dot's height.
     */
    private int indicatorSpacing;
    private int selectedWidth;
    private int unselectedWidth;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * The holder is kept and passed to every card holder created later, which calls its
     * initItemView on each new card.
     */
    public ItemDailyBookList(Context context, NewItemDailyBookListHolder holder) {
        super(context);
        this.holder = holder;
        initViews(context);
    }

    /**
     * Recreates one dot per item, with the dot at index wide and highlighted and the rest
     * narrower; with zero or one item the row is hidden because there is nothing to page between.
     * Example: three items with index 1 give dots of widths unselected, selected, unselected, each
     * after the first offset by indicatorSpacing.
     */
    private void buildIndicator(int index, int allSize) {
        indicatorLayout.removeAllViews();
        if (allSize == 0 || allSize == 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        for (int i = 0; i < allSize; i++) {
            View view = new View(getContext());
            int sapce = i == 0 ? 0 : indicatorSpacing;
            int w;
            Drawable drawable;
            if (index == i) {
                w = selectedWidth;
                drawable = selectedDrawable;
            } else {
                w = unselectedWidth;
                drawable = unselectedDrawable;
            }
            view.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LayoutParams(w, indicatorSpacing);
            lp.leftMargin = sapce;
            indicatorLayout.addView(view, lp);
        }
    }

    /**
     * Adds the title, pager and dot row in that order, then prepares the dot sizes and drawables
     * that buildIndicator and updateIndicator share.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout = new TitleLayout(getContext(), false, false, false, true);
        addView(titleLayout);
        viewPager = new WrapHeightViewPager(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, lp);
        adapter = new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only views tagged with a holder go back to the pool; removing the holder from
                // the active list keeps setData from rebinding a page that no longer exists.
                View view = (View) object;
                container.removeView(view);
                Object tag = view.getTag(R.id.item_cache_holder);
                if (tag instanceof BookListViewHolder) {
                    activeHolders.remove((BookListViewHolder) tag);
                    recycledHolders.add((BookListViewHolder) tag);
                }
            }

            @Override
            public int getCount() {
                // Zero until setData first runs, so the pager builds no pages before then.
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the card views themselves, since instantiateItem returns itemView as
                // the page object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                BookListViewHolder tempHolder;
                // Reuses a pooled card when one exists; otherwise it creates one and tags it with
                // its holder, which destroyItem later reads to return the card to the pool.
                if (recycledHolders.size() > 0) {
                    tempHolder = recycledHolders.remove(0);
                } else {
                    BookListItem1View view = new BookListItem1View(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tempHolder = new BookListViewHolder(view, holder);
                    view.setTag(R.id.item_cache_holder, tempHolder);
                }
                // Recorded so setData can rebind this card with the item at the same position.
                tempHolder.pagePosition = position;
                activeHolders.add(tempHolder);
                // A reused view may still be attached to a parent, and addView throws for a child
                // that already has one, so it is detached first.
                if (tempHolder.itemView.getParent() != null) {
                    ((ViewGroup) tempHolder.itemView.getParent()).removeView(tempHolder.itemView);
                }
                container.addView(tempHolder.itemView);
                // The item is looked up by position on every instantiate, so a reused card shows
                // the item for its new page.
                tempHolder.bindData(data.get(position));
                return tempHolder.itemView;
            }
        };
        viewPager.setAdapter(adapter);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        addView(indicatorLayout, indicatorLp);
        indicatorSpacing = getResources().getDimensionPixelSize(R.dimen.dp_3);
        selectedWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        unselectedWidth = getResources().getDimensionPixelSize(R.dimen.dp_8);
        // The selected dot takes the color from PluginRely.getHighlightColor and the others the
        // segment line color.
        selectedDrawable = ViewUtil.normalDrawable(3.0f, PluginRely.getHighlightColor());
        unselectedDrawable = ViewUtil.normalDrawable(3.0f, getResources().getColor(R.color.segment_line_color));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection is handled; scroll progress and state changes leave the dots
                // alone.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reuses the dots made by buildIndicator, changing only width, background and margin, so it
     * does nothing while the row is empty. An index past the last dot leaves every dot unselected.
     */
    private void updateIndicator(int index) {
        int allSize = indicatorLayout.getChildCount();
        if (allSize == 0) {
            return;
        }
        for (int i = 0; i < allSize; i++) {
            int sapce = i == 0 ? 0 : indicatorSpacing;
            int w;
            Drawable drawable;
            if (index == i) {
                w = selectedWidth;
                drawable = selectedDrawable;
            } else {
                w = unselectedWidth;
                drawable = unselectedDrawable;
            }
            View view = indicatorLayout.getChildAt(i);
            view.setBackground(drawable);
            LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.leftMargin = sapce;
            lp.width = w;
            // Setting the params again requests a layout, so the width change takes effect.
            view.setLayoutParams(lp);
        }
    }

    /**
     * A null or empty list hides the whole widget and returns early, leaving the previous list and
     * pages in place.
     */
    public void setData(List<Object> data) {
        boolean visible;
        if (data == null || data.isEmpty()) {
            visible = false;
        } else {
            visible = true;
        }
        setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            return;
        }
        // Must be read before this.data is replaced. PagerAdapter's default getItemPosition keeps
        // existing pages, so with an equal size the live cards are rebound by hand, each active
        // holder getting the item at its page position.
        final boolean refreshIcon = this.data != null && this.data.size() == data.size();
        this.data = data;
        if (refreshIcon && !ArrayUtil.isEmpty(activeHolders)) {
            for (int i = 0; i < activeHolders.size(); i++) {
                BookListViewHolder active = activeHolders.get(i);
                if (active.pagePosition < this.data.size()) {
                    active.bindData(this.data.get(active.pagePosition));
                }
            }
        }
        if (refreshIcon) {
            adapter.notifyDataSetChanged();
        } else {
            // A new size drops all pages so every card is created for the new list.
            viewPager.setAdapter(adapter);
        }
        // Runs after the pager update so the dots match the new count, with the current page
        // selected.
        buildIndicator(viewPager.getCurrentItem(), this.data.size());
    }

    /**
     * Wraps one card view; here the pager, not a RecyclerView, decides when holders are created,
     * reused and bound.
     */
    static class BookListViewHolder extends RecyclerView.ViewHolder {
        BookListItem1View listItem;
        int pagePosition;

        /**
         * Sets which parts of the card show, once per card: the first icon is hidden, while both
         * subtitle rows and the second icon are shown. The list holder then does its own setup.
         */
        public BookListViewHolder(@NonNull View itemView, NewItemDailyBookListHolder holder) {
            super(itemView);
            listItem = (BookListItem1View) itemView;
            listItem.noShowMore();
            listItem.getSuTitleRoot().setVisibility(VISIBLE);
            listItem.getIvIcon().setVisibility(GONE);
            listItem.getTvSuTitle().setVisibility(VISIBLE);
            listItem.getSuTitleRoot2().setVisibility(VISIBLE);
            listItem.getIvIcon2().setVisibility(VISIBLE);
            listItem.getTvSuTitle2().setVisibility(VISIBLE);
            holder.initItemView(listItem);
        }

        /**
         * Items that are not BookListInfo leave the card as it was. The first subtitle combines
         * collect count and book count, and the second row shows the author's round avatar and
         * nickname. The title, jump type, link and element name are stored as tags on itemView
         * alongside the shared ItemClickHelper listener.
         */
        public void bindData(Object obj) {
            if (obj instanceof BookListInfo) {
                BookListInfo bookListInfo = (BookListInfo) obj;
                listItem.bindView(bookListInfo);
                listItem.getTvSuTitle().setText(bookListInfo.getCollectCount() + "人收藏·" + bookListInfo.getBookNumber() + "本书");
                GlideLoader.setCoverCircle(listItem.getIvIcon2(), bookListInfo.getAuthor().getAvatar());
                listItem.getTvSuTitle2().setText(bookListInfo.getAuthor().getNickName());
                itemView.setTag(R.id.item_click_tag_jump_title, bookListInfo.getName());
                itemView.setTag(R.id.item_click_tag_jump_type, bookListInfo.getJumpType());
                itemView.setTag(R.id.item_click_tag_jump_href, bookListInfo.getHref());
                itemView.setTag(R.id.item_click_tag_element, "bookListDetail");
                itemView.setOnClickListener(ItemClickHelper.getClickListener());
            }
        }
    }
}
