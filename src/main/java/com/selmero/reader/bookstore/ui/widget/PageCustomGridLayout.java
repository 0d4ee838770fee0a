/*
 * Shows a list of items as horizontally swipeable pages of grids, with a page indicator pinned at
 * the bottom. setData picks one page size and one column count for the whole list, slices the list
 * into page groups and hands them to the nested adapter. The adapter fills a CustomGridLayout for
 * each page and keeps destroyed ones for reuse. Page selection in the pager moves the indicator,
 * and the pager's height follows its first child.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bookstore2.DimenRes;

import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPageHolder;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class PageCustomGridLayout extends FrameLayout {

    private XViewPager viewPager;
    private IndicatorView indicator;
    /**
     * Page slices built by setData; cleared and rebuilt on each non-empty call, then copied into
     * the adapter's own list.
     */
    private List pageGroups;

    /**
     * Pages holding more items than this use half as many columns, so 10 or 8 items per page give
     * 5 or 4 columns.
     */
    private final int maxColumns = 6;
    /**
     * Lower bound on columns, so pages of 1 or 2 items still use 3 columns.
     */
    private final int minSpan = 3;
    /**
     * Candidate page sizes in descending order; setData takes the first one not above the item
     * count, and the trailing 1 means any non-empty list finds a match.
     */
    private final int[] gridSizes = new int[] {10, 8, 5, 4, 3, 2, 1};
    private GridPagerAdapter adapter;

    public PageCustomGridLayout(Context context) {
        super(context);
        pageGroups = new ArrayList();
        initViews(context);
    }

    public void initViews(Context context) {
        // The same spacing is used as the pager's top margin here and as each grid's vertical
        // spacing in the adapter.
        int spacing = getResources().getDimensionPixelSize(DimenRes.gridSpacing);
        // The pager takes the height of its first page
        viewPager = new XViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The child at index 0 is used whichever page is on screen, so pages of different
                // heights can make the pager height jump.
                if (getChildCount() > 0) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    int height = getChildAt(0).getMeasuredHeight();
                    setMeasuredDimension(width, height);
                }
            }
        };
        LayoutParams viewPagerLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPagerLP.topMargin = spacing;
        viewPagerLP.bottomMargin = getResources().getDimensionPixelSize(DimenRes.pagerBottomMargin);

        addView(viewPager, viewPagerLP);

        adapter = new GridPagerAdapter(getContext());
        viewPager.setAdapter(adapter);

        indicator = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = getResources().getDimensionPixelOffset(DimenRes.commonMargin);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setPosition(position);
            }
        });
    }

    // Splits the items into pages using the largest grid size that does not exceed the item count
    public void setData(List<Object> list) {
        int size = list.size();
        // An empty list returns before anything is cleared, so the previous pages and indicator
        // count stay on screen.
        if (size == 0) {
            return;
        }
        int pageCount = 0;
        int columnCount = 0;
        int pageSize = 0;
        for (int n = 0; n < this.gridSizes.length; n += 1) {
            int gridSize = this.gridSizes[n];
            if (size < gridSize) {
                continue;
            }
            pageSize = gridSize;
            // Ceiling division. For 13 items, size 10 gives 2 pages and max(10/2, 3) = 5 columns.
            // For 7 items, size 5 gives 2 pages and 5 columns. For 2 items, size 2 gives 1 page
            // and 3 columns.
            pageCount = (size % gridSize == 0) ? size / gridSize : (size / gridSize + 1);
            columnCount = Math.max(gridSize > this.maxColumns ? gridSize / 2 : gridSize, this.minSpan);
            break;
        }
        pageGroups.clear();
        for (int i = 0; i < pageCount; i++) {
            // subList returns views backed by the caller's list, so that list must not change
            // structurally while the pages are in use; the last slice may be shorter, such as
            // items 10 to 12 of 13.
            pageGroups.add(list.subList(i * pageSize, Math.min((i + 1) * pageSize, list.size())));
        }
        // Set before notifyDataSetChanged, because instantiateItem reads the column count when it
        // builds each page.
        adapter.setColumnCount(columnCount);
        adapter.setPages(pageGroups);
        adapter.notifyDataSetChanged();
        indicator.setCount(pageCount);
    }

    /**
     * Serves one CustomGridLayout per page group and parks views removed in destroyItem in
     * recycledViews for later instantiateItem calls.
     */
    static class GridPagerAdapter extends PagerAdapter {
        private final Context context;
        private List pages;
        private int columnCount;
        private ArrayList recycledViews;

        public GridPagerAdapter(Context context) {
            this.pages = new ArrayList();
            this.columnCount = 0;
            this.recycledViews = new ArrayList();
            this.context = context;
        }

        public void setPages(List list) {
            this.pages.clear();
            this.pages.addAll(list);
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            if (!(obj instanceof CustomGridLayout)) {
                return;
            }
            CustomGridLayout customGridLayout = (CustomGridLayout) obj;
            viewGroup.removeView(customGridLayout);
            this.recycledViews.add(customGridLayout);
        }

        public int getCount() {
            if (this.pages == null) {
                return 0;
            }
            return this.pages.size();
        }

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages,
            // so new data and column counts reach pages already shown.
            return POSITION_NONE;
        }

        public Object instantiateItem(ViewGroup viewGroup, int position) {
            CustomGridLayout customGridLayout = null;
            // Reuses the oldest recycled grid; only new grids get the adapter and spacing, because
            // recycled ones keep theirs.
            if (this.recycledViews.size() > 0) {
                customGridLayout = (CustomGridLayout) this.recycledViews.remove(0);
            }
            if (customGridLayout == null) {
                customGridLayout = new CustomGridLayout(this.context);
                customGridLayout.setAdapter(new NewItemNavBarPageHolder.NavBarAdapter(this.context));
                int spacing = this.context.getResources().getDimensionPixelSize(DimenRes.gridSpacing);
                customGridLayout.setVerticalSpacing(spacing);
            }
            // Adding a view that already has a parent throws, so any leftover parent is detached
            // first.
            if (customGridLayout.getParent() != null) {
                ((ViewGroup) customGridLayout.getParent()).removeView(customGridLayout);
            }
            // Per-page settings are reapplied on every call so that a recycled grid does not keep
            // values from its earlier page.
            customGridLayout.setColumnNumber(this.columnCount);
            customGridLayout.setDynamicColum(PluginRely.isRealPad());
            customGridLayout.setMinHspacing(0);
            customGridLayout.setData((List) this.pages.get(position));
            customGridLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            viewGroup.addView(customGridLayout);
            viewGroup.requestLayout();
            return customGridLayout;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

}
