/*
 * One page of the book-list pager. It lists mixed items that its presenter loads page by page,
 * optionally below a header with two horizontal rows of filter tabs. setParentInfo and
 * setBottomItems are read only when the view is built, so they take effect only if called before
 * then. Building the tabs also starts loading: the preselected tab in each row calls applyFilter
 * with false, and later taps call it with true. The presenter then reports back through
 * showLoading, showItems, showEmpty, showLoadFailed and setNoMoreData. For page type 1 no header
 * is built; a titled page with its own back navigation is shown instead.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore6.MixedItemAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BookListClassificationPageFragment extends BaseFragment<BookListClassificationPagePresenter>
        implements SuperRecycleView.LoadMoreListener, EmptyViewGroup.OnReloadListener {

    private BookListClassificationItemInfo parentInfo; // 由父分类信息映射过来的分类
    private LinearLayout topContainer;
    private LinearLayout topTabLayout;
    private HorizontalScrollView topScroll;
    /**
     * These are the parent's children, shown as the top row. When the list is null or empty, the
     * top row is hidden and the parent itself is applied as the filter.
     */
    private List childItems;
    private LinearLayout bottomTabLayout;
    private HorizontalScrollView bottomScroll;
    /**
     * Each entry is cast to a JSONObject whose "name" becomes the label of a bottom-row tab.
     */
    private List jsonCategories;

    private TitleBar titleBar;
    private SuperRecycleView recycleView;
    private EmptyViewGroup emptyView;
    private MixedItemAdapter adapter;

    public BookListClassificationPageFragment() {
        setPresenter(new BookListClassificationPagePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.module_bookstore$book_list_classification_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        titleBar = view.findViewById(IdRes.module_bookstore$ui_title_bar);
        recycleView = view.findViewById(IdRes.module_bookstore$ui_rv_content);
        emptyView = view.findViewById(IdRes.module_bookstore$ui_vg_empty);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MixedItemAdapter(mPresenter.getPageType() == 1 ? 8 : 7);
        recycleView.setAdapter(adapter);
        recycleView.setLoadMoreListener(this);
        // Page type 1 adds dp10 above each item; other types add dp10 below.
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (mPresenter.getPageType() == 1) {
                    outRect.top = getResources().getDimensionPixelOffset(DimenRes.dp10);
                } else {
                    outRect.bottom = getResources().getDimensionPixelOffset(DimenRes.dp10);
                }
            }
        });
        emptyView.setOnReloadListener(this);
        // Makes the same call as showLoading, so the page shows its loading state before any data
        // arrives.
        emptyView.handleEmptyView(-3, "加载中...");

        int pageType = mPresenter.getPageType();
        // Page type 1 returns here. The header fields then stay null, which is why showLoadFailed
        // and showEmpty check topScroll for null.
        if (pageType == 1) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitleCenter("每日书单");
            titleBar.setNavigationIconDefault();
            titleBar.setNavigationOnClickListener(v -> finish());
            titleBar.setImmersive(true);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.module_bookstore$window_background));
            return;
        }

        // The header is inflated without a parent and added to the recycler, so it scrolls with
        // the list.
        View header = LayoutInflater.from(getContext()).inflate(LayoutRes.module_bookstore$widget_custom_order_header, null, false);
        recycleView.addHeaderView(header);

        topContainer = header.findViewById(IdRes.module_bookstore$container);
        topScroll = header.findViewById(IdRes.module_bookstore$top_scroll);
        topTabLayout = header.findViewById(IdRes.module_bookstore$top_tab_layout);
        bottomScroll = header.findViewById(IdRes.module_bookstore$bottom_scroll);
        bottomTabLayout = header.findViewById(IdRes.module_bookstore$bottom_tab_layout);

        if (childItems == null || childItems.isEmpty()) {
            topScroll.setVisibility(View.GONE);
            // With no children, the parent category is applied as the top filter, passing false
            // like every initial selection.
            mPresenter.applyFilter(0, parentInfo, false);
        } else {
            // Any old tabs are cleared so the row is rebuilt from scratch.
            topTabLayout.removeAllViews();
            for (int i = 0; i < childItems.size(); i++) {
                BookListClassificationItemInfo childItem = (BookListClassificationItemInfo) childItems.get(i);
                topTabLayout.addView(createTopTab(childItem, i));
            }
        }

        // Without bottom categories the bottom row is hidden. If the top row is also hidden, the
        // whole header container is hidden as well.
        if (jsonCategories == null || jsonCategories.isEmpty()) {
            if (topScroll.getVisibility() == View.GONE) {
                topContainer.setVisibility(View.GONE);
                bottomScroll.setVisibility(View.GONE);
            } else {
                bottomScroll.setVisibility(View.GONE);
            }
        } else {
            bottomTabLayout.removeAllViews();
            for (int i = 0; i < jsonCategories.size(); i++) {
                JSONObject category = (JSONObject) jsonCategories.get(i);
                bottomTabLayout.addView(createBottomTab(category, i));
            }
        }

        // The empty view is pushed down by one menu width for each visible row, so its message
        // sits below the header. For example, with both rows visible the margin is 2 × topPadding.
        // With neither row visible the margin is left unchanged.
        int topPadding = getResources().getDimensionPixelSize(DimenRes.tab_layout_menu_width);
        boolean anyVisible = topScroll.getVisibility() == View.VISIBLE || bottomScroll.getVisibility() == View.VISIBLE;
        boolean bothVisible = topScroll.getVisibility() == View.VISIBLE && bottomScroll.getVisibility() == View.VISIBLE;
        if (bothVisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = 2 * topPadding;
        } else if (anyVisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = topPadding;
        }
    }

    /**
     * A tap on a tab that is already selected does nothing. Otherwise the tap clears the row,
     * selects this tab and applies its filter with true. A child already marked selected is
     * selected and applied at build time with false.
     */
    private View createTopTab(BookListClassificationItemInfo childItem, int index) {
        TextView item = new TextView(getContext());
        item.setText(childItem.getName());
        item.setTag(childItem);
        item.setTextSize(13);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setSingleLine();
        item.setPadding(getResources().getDimensionPixelSize(DimenRes.dp15), 0,
                getResources().getDimensionPixelSize(DimenRes.dp6), 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(),
                ContextCompat.getColor(getContext(), ColorRes.module_bookstore$label_article_item)));
        item.setSelected(false);
        item.setOnClickListener(v -> {
            if (item.isSelected()) {
                return;
            }
            // Only this row is cleared, so the bottom row keeps its selection.
            clearSelection(topTabLayout);
            item.setSelected(true);
            mPresenter.applyFilter(0, childItem, true);
        });
        if (childItem.isSelected()) {
            item.setSelected(true);
            mPresenter.applyFilter(0, childItem, false);
        } else {
            item.setSelected(false);
        }
        return item;
    }

    /**
     * Works the same way as createTopTab, except that the first entry is always the preselected
     * one and filters are applied with type 1.
     */
    private View createBottomTab(JSONObject jsonObject, int index) {
        TextView item = new TextView(getContext());
        item.setText(jsonObject.getString("name"));
        item.setTag(jsonObject);
        item.setTextSize(13);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setSingleLine();
        item.setPadding(getResources().getDimensionPixelSize(DimenRes.dp15), 0,
                getResources().getDimensionPixelSize(DimenRes.dp6), 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(),
                ContextCompat.getColor(getContext(), ColorRes.module_bookstore$label_article_item)));
        item.setSelected(false);
        item.setOnClickListener(v -> {
            if (item.isSelected()) {
                return;
            }
            clearSelection(bottomTabLayout);
            item.setSelected(true);
            mPresenter.applyFilter(1, jsonObject, true);
        });
        if (index == 0) {
            item.setSelected(true);
            mPresenter.applyFilter(1, jsonObject, false);
        } else {
            item.setSelected(false);
        }
        return item;
    }

    private void clearSelection(LinearLayout tabLayout) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(false);
        }
    }

    /**
     * The children are read at this point, so later changes to parentInfo's children are not
     * reflected in the top row.
     */
    public void setParentInfo(BookListClassificationItemInfo parentInfo) {
        this.parentInfo = parentInfo;
        childItems = parentInfo.getChildren(); // 映射分类下的主题
    }

    @Override
    public void onReload() {
        // Reload starts again from page 1.
        mPresenter.loadPage(1);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadNextPage();
    }

    public void setNoMoreData(boolean noMore) {
        recycleView.setIsNoMoreData(noMore);
    }

    public void setBottomItems(List jsonCategories) {
        this.jsonCategories = jsonCategories; // 筛选数据集
    }

    /**
     * When a filter row is visible, the list stays visible but is emptied. Because the header
     * lives inside the recycler, this keeps the tabs on screen while the empty view shows the
     * message. Otherwise the whole list is hidden.
     */
    public void showLoadFailed(String message) {
        if (topScroll != null && (topScroll.getVisibility() == View.VISIBLE || bottomScroll.getVisibility() == View.VISIBLE)) {
            recycleView.setVisibility(View.VISIBLE);
            adapter.setItems(null);
            recycleView.notifyDataSetChanged();
        } else {
            recycleView.setVisibility(View.GONE);
        }
        emptyView.handleEmptyView(-1, message);
    }

    public void showLoading() {
        emptyView.handleEmptyView(-3, "加载中...");
    }

    /**
     * Page 1 replaces the items and later pages append to them. setLoadingMore(false) ends the
     * load-more state that onLoadMore started.
     */
    public void showItems(List items) {
        emptyView.handleEmptyView(0, null);
        recycleView.setVisibility(View.VISIBLE);
        recycleView.setLoadingMore(false);
        if (mPresenter.getPage() == 1) {
            adapter.setItems(items);
        } else {
            adapter.addAll(items);
        }
        recycleView.notifyDataSetChanged();
    }

    public void showEmpty() {
        // This follows the same rule as showLoadFailed: the header stays reachable when a filter
        // row is visible.
        if (topScroll != null && (topScroll.getVisibility() == View.VISIBLE || bottomScroll.getVisibility() == View.VISIBLE)) {
            recycleView.setVisibility(View.VISIBLE);
            adapter.setItems(null);
            recycleView.notifyDataSetChanged();
        } else {
            recycleView.setVisibility(View.GONE);
        }
        emptyView.handleEmptyView(-2, "暂无数据");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
