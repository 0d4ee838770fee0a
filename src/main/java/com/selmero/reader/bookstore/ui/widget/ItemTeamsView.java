/*
 * Shows a horizontally paged set of item views with an optional title row, a sub row, a divider
 * and a row of page dots beneath. Pages come from a caller-supplied factory of TeamHolder objects.
 * The adapter keeps a holder in the active list while its page is attached and moves it to the
 * recycled list once the page is destroyed, reusing recycled holders before creating new ones.
 * setCreateHolder must be called before setData supplies a non-empty list, since the adapter calls
 * the factory whenever no recycled holder exists. Selecting a page only restyles the existing
 * dots, while setData rebuilds them.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.WrapHeightViewPager;
import com.selmero.reader.ui.widget.XViewPager;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemTeamsView<PARENT, ITEM> extends LinearLayout {
    /**
     * Holders whose pages were destroyed, waiting for instantiateItem to reuse them; they are
     * taken from the front of the list.
     */
    private final List recycledHolders=new ArrayList();
    /**
     * Holders whose views are currently attached to the pager; setData compares this size with the
     * item count to decide whether it can rebind in place.
     */
    private final List activeHolders=new ArrayList();
    private List items;
    private int dotSpacing;
    private int selectedDotWidth;
    private int dotWidth;
    private Drawable normalDot;
    private Drawable selectedDot;
    private Object dataKey;
     /**
      * Builds a new TeamHolder from a Context when no recycled holder is available; set through
      * setCreateHolder.
      */
     private Function holderFactory;
    public LinearLayout subLayout;
     public View divider;
    public TitleLayout titleLayout;
    private LinearLayout dotContainer;
     private XViewPager viewPager;
    private PagerAdapter pagerAdapter;
    public ItemTeamsView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Recreates one dot per page, making the selected one wider and giving it the highlight
     * drawable; with 0 or 1 page no dots are shown. Example: selectIndex 1 and totalCount 3 give
     * widths dotWidth, selectedDotWidth, dotWidth with left margins 0, dotSpacing, dotSpacing.
     */
    private void buildDots(int selectIndex,int totalCount){
        dotContainer.removeAllViews();
        if (totalCount == 0 || totalCount == 1){
            return;
        }
        for (int i = 0 ; i < totalCount; i++){
            View dot = new View(getContext());
            int leftPadding = i == 0 ? 0 : dotSpacing;
            int selectWidth = dotWidth;
            if (selectIndex == i){
                selectWidth = selectedDotWidth;
                dot.setBackground(selectedDot);
            }else {
                dot.setBackground(normalDot);
            }
            // The height is dotSpacing, which equals dotWidth because both are read from the
            // dot_size dimension.
            LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(selectWidth,dotSpacing);
            viewLp.leftMargin = leftPadding;
            dotContainer.addView(dot, viewLp);
        }
    }



    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout = new TitleLayout(getContext(), true, false, true, true);
        addView(titleLayout);
        titleLayout.setVisibility(GONE);
        subLayout = new LinearLayout(getContext());
        subLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(subLayout, tLp);
        subLayout.setVisibility(GONE);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(ColorRes.divider_color));
        addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        viewPager = new WrapHeightViewPager(context);
        viewPager.setTag("123");
        LinearLayout.LayoutParams vpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(viewPager,vpLp);

        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = (View) object;
                container.removeView(view);
                // 返回到缓存中
                Object tag = view.getTag(IdRes.holder_tag);
                // The TeamHolder constructor sets this tag, so any page view built by a holder
                // maps back to that holder here.
                if (tag instanceof TeamHolder){
                    activeHolders.remove(tag);
                    recycledHolders.add((TeamHolder) tag);
                }
            }

            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every
                // page, which sends all holders through destroyItem to the recycled list.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Page keys are the item views themselves, as returned by instantiateItem.
                return view ==  object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TeamHolder holder = null;
                if (!recycledHolders.isEmpty()) {
                    // The oldest recycled holder is reused before the factory is asked for a new
                    // one.
                    holder = (TeamHolder)recycledHolders.remove(0);
                } else {
                    holder = (TeamHolder) holderFactory.apply(getContext());
                }
                activeHolders.add(holder);
                // A view can have only one parent, and addView throws if the view is still
                // attached elsewhere, so it is detached first.
                if (holder.itemView.getParent() != null){
                    ((ViewGroup)holder.itemView.getParent()).removeView(holder.itemView);
                }
                container.addView(holder.itemView);
                // Remembered so that setData can rebind this holder to the same index without
                // going through the adapter.
                holder.pagePosition = position;
                holder.bind(dataKey, items.get(position), position);
                return holder.itemView;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        dotContainer = new LinearLayout(context);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        int v = context.getResources().getDimensionPixelSize(DimenRes.dot_padding_vertical);
        int h = context.getResources().getDimensionPixelSize(DimenRes.dot_padding_horizontal);
        dotContainer.setPadding(h, v, h, v);
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotLayoutParams.topMargin = context.getResources().getDimensionPixelSize(DimenRes.dot_margin_top);
        addView(dotContainer, dotLayoutParams);
        selectedDotWidth = context.getResources().getDimensionPixelSize(DimenRes.common_margin);
        // Dots share one size for width, height and spacing; only the selected dot takes the wider
        // common_margin width.
        dotWidth = dotSpacing = context.getResources().getDimensionPixelSize(DimenRes.dot_size);
        selectedDot = ViewUtil.normalDrawable(v, PluginRely.getHighlightColor());
        normalDot = ViewUtil.ovalDrawable(getResources().getColor(ColorRes.divider_color));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Restyles the existing dots in place rather than recreating them, moving the wide highlighted
     * style to index. If index is at or past the number of dots, which setData caps at five, no
     * dot is highlighted.
     */
    private void updateDots(int index) {
        int total = dotContainer.getChildCount();
        if (total == 0) {
            return;
        }
        for (int i = 0; i < total; i++) {
            int leftPadding = i == 0 ? 0 : dotSpacing;
            int selectWidth = dotWidth;
            View dot = dotContainer.getChildAt(i);
            if (index == i) {
                selectWidth = selectedDotWidth;
                dot.setBackground(selectedDot);
            } else {
                dot.setBackground(normalDot);
            }
            LinearLayout.LayoutParams viewLp = (LinearLayout.LayoutParams) dot.getLayoutParams();
            viewLp.leftMargin = leftPadding;
            viewLp.width = selectWidth;
            dot.setLayoutParams(viewLp);
        }
    }


    /**
     * Swaps in new items and refreshes both the pages and the dots; items must not be null,
     * because its size is read to count the dots.
     */
    public void setData(Object dataKey, List items) {
        // rebind the shown holders in place when the page count is unchanged
        boolean isImmutable = activeHolders.size() > 0 && this.items != null && items != null && this.items.size() == items.size() && this.items.size() == activeHolders.size();
        this.items=items;
        this.dataKey = dataKey;
        // The in-place path needs the same page count and an attached holder for every page. For
        // example, 4 old items, 4 new items and 4 active holders rebind all four, while 4 old and
        // 3 new items go through notifyDataSetChanged.
        if (isImmutable){
            int count = activeHolders.size();
            for (int i = 0 ; i < count; i++) {
                PARENT parent = (PARENT) activeHolders.get(i);
                if (parent!=null){
                    TeamHolder holder = (TeamHolder) parent;
                    // Each holder is rebound to the new item at the index it was instantiated for.
                    holder.bind(this.dataKey, this.items.get(holder.pagePosition), holder.pagePosition);
                }
            }
        }else{
            pagerAdapter.notifyDataSetChanged();
        }
        // At most five dots are built even when there are more pages, and the dot for the current
        // page is highlighted.
        int dotCount = Math.min(5, items.size());
        buildDots(viewPager.getCurrentItem(), dotCount);
    }

    public void setCreateHolder(Function<Context,TeamHolder> holderFactory){
        this.holderFactory=holderFactory;
    }
    /**
     * Base for a page: the constructor tags the item view with its holder so destroyItem can
     * recycle it. bind is called on each instantiation and on each in-place refresh, with the
     * page's item and index.
     */
    public abstract static class TeamHolder extends RecyclerView.ViewHolder{
        public Object operate;
        public Object data;
        /**
         * Set by the adapter on each instantiation and read by setData for in-place rebinding.
         */
        private int pagePosition;
        public TeamHolder(View view) {
            super(view);
            view.setTag(IdRes.holder_tag,this);
        }
        public abstract void bind(Object dataKey,Object item,int index);
    }
}
