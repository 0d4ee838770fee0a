/*
 * Shows one bookstore channel as a staggered-grid list with pull-to-refresh, load-more paging, an
 * empty/error view and a back-to-top button. The data comes from a ChannelBasePresenter chosen in
 * the constructor. The presenter drives the view through showData, showNoData, showLoadFailed,
 * showLoading, setNoMoreData and onLoadMoreFinished, and user gestures reach it through onRefresh,
 * onReload and onLoadMore. Scroll callbacks run exposure tracking: items more than half on screen
 * are reported through trackExposure, whose de-duplication list and id buffer are static and so
 * shared by every instance. onCreateView must run before the other view methods, since it finds
 * the views and builds the layout manager and adapter they use.
 */
package com.selmero.reader.bookstore.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bookstore10.ExposureManager;
import bookstore10.ScrollDispatcher;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.bookstore.adapter.ChannelItemNewAdapter;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.presenter.ChannelBasePresenter;
import com.selmero.reader.bookstore.presenter.ChannelPresenter;
import com.selmero.reader.bookstore.presenter.ChannelPresenter2;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.ViewInvalidate;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseFragment<ChannelBasePresenter> implements SwipeRefreshLayout.OnRefreshListener, EmptyViewGroup.OnReloadListener, SuperRecycleView.LoadMoreListener {
    /**
     * Reused buffer for the comma-joined book ids of a single trackExposure call; it is emptied at
     * the start of each call, so nothing carries over between calls.
     */
    private static final StringBuilder exposedBids = new StringBuilder();
    /**
     * Keys of the form chainId_id for items already reported; trackExposure creates it on first
     * use, and it is static, so all channel pages share it and clearExposedIds empties it for all
     * of them.
     */
    private static List exposedIds;
    private View rootView;
    private SuperRecycleView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewGroup emptyView;
    private TextView backToTopView;
    private StaggeredGridLayoutManager layoutManager;
    private ChannelItemNewAdapter adapter;
    /**
     * Starts at 1 and is replaced by the screen-type mapping in setupRecyclerView and
     * onConfigurationChanged; the item decoration, the idle-scroll handler and the adapter all
     * read it.
     */
    private int spanCount = 1;// 列数

    private TitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView closeText;
    private FrameLayout backContainer;
    private TextView searchEntryView;
    private TextView hintText;

    public ChannelFragment() {
        // The interface version string picks the presenter. Parsing "1.4" or higher selects
        // ChannelPresenter2, while a lower value or a string that fails to parse (null included,
        // since any Throwable is caught) keeps the default 1.3 and selects ChannelPresenter.
        String versionName = NetConfig.instance().getVersion();
        float version = 1.3f;
        try {
            version = Float.parseFloat(versionName);
        } catch (Throwable ignored) {
        }
        // 按接口版本选择 Presenter
        if (version < 1.4f) {
            setPresenter(new ChannelPresenter(this));
        } else {
            setPresenter(new ChannelPresenter2(this));
        }
    }

    /**
     * @param previousSpanIds new int[spanCount];
     */
    private int findMaxValue(int[] previousSpanIds) {
        // Returns the largest entry, or Integer.MIN_VALUE for an empty array; applied to
        // last-visible positions per column, {12, 15, 13} gives 15.
        int max = Integer.MIN_VALUE;
        for (int previousSpanId : previousSpanIds) {
            if (previousSpanId > max) {
                max = previousSpanId;
            }
        }
        return max;
    }

    /**
     * @param previousSpanIds new int[spanCount];
     */
    private int findMinValue(int[] previousSpanIds) {
        // Returns the smallest entry, or Integer.MAX_VALUE for an empty array; applied to
        // first-visible positions per column, {4, 2, 3} gives 2, the topmost position any column
        // shows.
        int min = Integer.MAX_VALUE;
        for (int previousSpanId : previousSpanIds) {
            if (previousSpanId < min) {
                min = previousSpanId;
            }
        }
        return min;
    }

    private void setupRecyclerView() {
        // Needs the view fields found in onCreateView; the adapter is created first because the
        // item decoration below asks it for view types.
        adapter = new ChannelItemNewAdapter(getActivity(), false);

        // Screen type 0 gives one column, 1, 2 and 4 give three, and 3 and 5 give four; any other
        // value leaves spanCount unchanged, which is 1 on first setup.
        switch (Device.deviceScreenType()) {
            case 0:
                spanCount = 1;
                break;
            case 1:
            case 2:
                spanCount = 3;
                break;
            case 3:
                spanCount = 4;
                break;
            case 4:
                spanCount = 3;
                break;
            case 5:
                spanCount = 4;
                break;
        }
        layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items on its own to close column
        // gaps; the idle-scroll listener below requests that rebalancing explicitly instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 处理GONE，过滤
                if (view.getVisibility() == View.GONE) {
                    outRect.setEmpty();
                    return;
                }

                // Every visible item gets the same top spacing; left and right keep the zero
                // values from the super call unless the type-8 rule below changes them.
                outRect.top = getResources().getDimensionPixelSize(DimenRes.itemSpacing);
                // 多列时，类型为 8 的项左右边距取上边距的一半
                if (spanCount > 1) {
                    // On IReader builds, multi-column items keep only the top spacing.
                    if (PluginRely.isIReader()) {
                        return;
                    }
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int viewType = adapter.getRealItemViewType(itemPosition);
                    if (viewType == 8) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                        int column = layoutParams.getSpanIndex();
                        // Example: an itemSpacing of 16px gives a gap of 8; in a three-column grid
                        // a type-8 item gets 8 on the left in column 0, 8 on the right in column
                        // 2, and no side spacing in column 1.
                        int gap = outRect.top / 2;
                        if (column == 0) {
                            outRect.left = gap;
                            outRect.right = 0;
                        } else if (column == spanCount - 1) {
                            outRect.right = gap;
                            outRect.left = 0;
                        } else {
                            outRect.left = 0;
                            outRect.right = 0;
                        }
                    }
                }
            }
        });
        adapter.setSpanCount(spanCount);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        emptyView.setOnReloadListener(this);

        recyclerView.setLoadMoreListener(this);

        // The shared ScrollDispatcher singleton listens to this list until onDestroyView removes
        // it.
        recyclerView.addOnScrollListener(ScrollDispatcher.getInstance());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops in a multi-column grid (IReader excepted), span assignments
                // are invalidated so the next layout re-places items and closes gaps that
                // GAP_HANDLING_NONE leaves open.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && spanCount > 1) {
                    if (PluginRely.isIReader()) {
                        return;
                    }
                    layoutManager.invalidateSpanAssignments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step re-checks the visible range for exposure; items that were
                // already reported are filtered out inside exposeVisibleItems.
                exposeVisibleItems(recyclerView);
                // 大屏时根据滚动位置显示或隐藏回到顶部按钮
                if (PluginRely.isBigScreen()) {
                    int[] into = new int[layoutManager.getSpanCount()];
                    layoutManager.findFirstVisibleItemPositions(into);
                    // The button follows the topmost first-visible position: above 20 it shows, at
                    // 20 or below it hides. For example, first positions {22, 25} give 22 and show
                    // it. The visibility checks skip calls that would change nothing.
                    int position = findMinValue(into);
                    if (position > 20 && backToTopView.getVisibility() == View.GONE) {
                        backToTopView.setVisibility(View.VISIBLE);
                    }
                    if (position <= 20 && backToTopView.getVisibility() == View.VISIBLE) {
                        backToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
        backToTopView.setBackground(ViewUtil.ovalDrawable(getResources().getDimensionPixelSize(DimenRes.iconSize),
                ContextCompat.getColor(getContext(), ColorRes.primary), 1, ContextCompat.getColor(getContext(), ColorRes.stroke)));
        backToTopView.setOnClickListener(view -> scrollToTop());
        // AI reader mode shows the custom title row, padded by the status-bar height, and returns
        // early, so the web-href title bar setup below never runs for it.
        if (getPresenter().isAiReaderMode()) {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setPadding(0, Util.getStatusBarHeight(), 0, 0);
            backContainer.setOnClickListener(view -> getPresenter().openSearch());
            // The search box background uses the highlight color at 10% alpha and the hint text
            // uses it at 50%.
            int searchBgColor = ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.1f);
            searchEntryView.setBackground(ViewUtil.frameDrawable2(1.0f, 18.0f, searchBgColor, ContextCompat.getColor(getContext(), ColorRes.frame)));
            hintText.setTextColor(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.5f));
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.background));
            // The close text is shown, and finishes the page, only when the host activity's simple
            // class name does not contain "MainActivity".
            if (getActivity() != null && getActivity().getClass().getSimpleName().contains("MainActivity")) {
                closeText.setVisibility(View.GONE);
            } else {
                closeText.setVisibility(View.VISIBLE);
                closeText.setOnClickListener(view -> finish());
            }
            return;
        }
        if (getPresenter().isWebHrefMode()) {
            // Web-href mode uses the immersive title bar, a back icon that finishes the page, and
            // the presenter's title centered.
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setImmersive(true);
            titleBar.setNavigationIconDefault();
            titleBar.setNavigationOnClickListener(view -> finish());
            titleBar.setTitleCenter(getPresenter().getTitle());

            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.background));
        }

    }

    private void exposeItemIfVisible(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int position, ChannelData item) {
        // Reports the item when more than half of its height is on screen. Visible height is the
        // item's bottom clipped to the list's bottom, minus its top clipped to 0 (the screen top,
        // not the list top). Example: a 200px item with top -50 and bottom 150, in a list ending
        // at 1000, has 150 visible, which is above 100, so it is reported. Positions with no
        // attached view are skipped.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            int itemTop = location[1];
            int itemBottom = itemTop + itemView.getHeight();
            recyclerView.getLocationOnScreen(location);
            int recyclerViewBottom = location[1] + recyclerView.getHeight();
            int minBottom = Math.min(itemBottom, recyclerViewBottom);
            int maxTop = Math.max(itemTop, 0);
            int visibleHeight = minBottom - maxTop;
            if (visibleHeight > itemView.getHeight() / 2) {
                // The end index is 6 on real-phone or app-SDK builds and 8 otherwise;
                // trackExposure applies it only to recommendBookCard items.
                trackExposure(getPageTag(), item, 0, PluginRely.isRealPhone() || PluginRely.isAppSdk() ? 6 : 8, true);
            }
        }
    }

    /**
     * 滚动按曝光处理
     */
    private void exposeVisibleItems(RecyclerView recyclerView) {
        // Nothing is checked while the adapter is unset or empty.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The cast relies on the StaggeredGridLayoutManager installed in setupRecyclerView.
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);   // 获取第一个可见项的位置
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);   // 获取最后一个可见项的位置
            // Scans from the smallest first-visible position to the largest last-visible one, so
            // every row that any column touches is covered; first {3, 5} and last {9, 8} scan
            // positions 3 to 9.
            int firstVisibleItemPosition = findMinValue(firstVisibleItemPositions);
            int lastVisibleItemPosition = findMaxValue(lastVisibleItemPositions);

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                ChannelData item = adapter.getItem(i);
                // An item qualifies only if its key is not yet in exposedIds, its chainId is
                // non-empty and its data is non-empty; the half-visible test then decides whether
                // it is reported.
                if (item != null && (exposedIds == null || !exposedIds.contains(item.chainId + "_" + item.id)) && !TextUtils.isEmpty(item.chainId) && item.data != null && !item.data.isEmpty()) {
                    exposeItemIfVisible(recyclerView, layoutManager, i, item);
                }
            }

        }
    }

    private void clearExposedIds() {
        if (exposedIds != null) {
            // Emptying the static list lets every channel page report its items again.
            exposedIds.clear();
        }
    }

    /**
     * On IReader the list jumps to the top. Otherwise lists scrolled past item 20 first jump to
     * item 20, so the smooth scroll covers at most 20 items.
     */
    private void scrollToTop() {
        if (PluginRely.isIReader()) {
            recyclerView.scrollToPosition(0);
            return;
        }
        // 列表较长时先跳到第 20 项，再平滑滚动到顶部
        if (getPresenter().getItemCount() > 20 && findMinValue(layoutManager.findFirstVisibleItemPositions(null)) > 20) {
            recyclerView.scrollToPosition(20);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public ChannelBasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewInvalidate.forceInvalidate(rootView);
        // Re-reads the screen type and applies the new column count to both the layout manager and
        // the adapter before redrawing. The mapping matches setupRecyclerView, and unlisted types
        // leave the grid unchanged. The view must already have been created.
        switch (Device.deviceScreenType()) {
            case 0:
                spanCount = 1;
                layoutManager.setSpanCount(spanCount);
                adapter.setSpanCount(spanCount);
                recyclerView.notifyDataSetChanged();
                break;
            case 1:
            case 2:
            case 4:
                spanCount = 3;
                layoutManager.setSpanCount(spanCount);
                adapter.setSpanCount(spanCount);
                recyclerView.notifyDataSetChanged();
                break;
            case 3:
            case 5:
                spanCount = 4;
                layoutManager.setSpanCount(spanCount);
                adapter.setSpanCount(spanCount);
                recyclerView.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so finding views and
        // setupRecyclerView happen only the first time; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.channel_fragment, null, false);
            titleBar = rootView.findViewById(IdRes.titleBar);
            titleLayout = rootView.findViewById(IdRes.titleLayout);
            closeText = rootView.findViewById(IdRes.closeText);
            backContainer = rootView.findViewById(IdRes.backContainer);
            searchEntryView = rootView.findViewById(IdRes.searchEntry);
            hintText = rootView.findViewById(IdRes.hintText);

            refreshLayout = rootView.findViewById(IdRes.refreshLayout);
            recyclerView = rootView.findViewById(IdRes.recyclerView);
            emptyView = rootView.findViewById(IdRes.emptyView);
            backToTopView = rootView.findViewById(IdRes.backToTop);
            setupRecyclerView();
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaches this list from the shared ScrollDispatcher singleton.
            recyclerView.removeOnScrollListener(ScrollDispatcher.getInstance());
        }
    }

    @Override
    public void onLoadMore() {
        // Refresh and load-more exclude each other: a load-more that starts while refreshing is
        // cancelled at once, and onRefresh likewise cancels itself while a load-more is running.
        if (refreshLayout.isRefreshing()) {
            recyclerView.setLoadingMore(false);
            return;
        }
        getPresenter().loadNextPage();
    }

    public void onLoadMoreFinished() {
        // Called after a page load ends; it stops both the load-more footer and the
        // pull-to-refresh spinner.
        recyclerView.setLoadingMore(false);
        setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exposure tracking is paused while the page is in the background and resumed in onResume.
        ExposureManager.get().pause();
    }

    public void onRefresh() {
        // A pull-to-refresh during a load-more is dropped, with a toast instead.
        if (recyclerView.isLoadingMore()) {
            setRefreshing(false);
            PluginRely.showToast("加载中...");
            return;
        }
        if (PluginRely.isIReader()) {
            PluginRely.showLoading("加载中...");
        }
        getPresenter().refresh();
        // Cleared after the refresh request so the reloaded items are reported again; because the
        // list is static, this resets exposure for every channel page.
        clearExposedIds();
    }

    @Override
    public void onReload() {
        // Reload from the empty view goes through the presenter's refreshWithCache rather than
        // refresh.
        getPresenter().refreshWithCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.onWindowFocusChanged(false);
        ExposureManager.get().resume();
    }

    public void showData(boolean selectFirst, List items) {
        // Results that arrive after the fragment is detached are dropped.
        if (isExtDetached()) {
            return;
        }
        setRefreshing(false);
        emptyView.handleEmptyView(0, null);
        adapter.setData(items);
        recyclerView.setLoadingMore(false);
        // The redraw is posted to the handler, so it runs after this call returns instead of
        // immediately.
        getHandler().post(() -> recyclerView.notifyDataSetChanged());
        if (selectFirst) {
            // With selectFirst the list returns to position 0 with no offset.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void showNoData() {
        recyclerView.setLoadingMore(false);
        setRefreshing(false);
        emptyView.handleEmptyView(-2, "暂无数据");
    }

    public void refreshItemViews() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            getHandler().post(() -> recyclerView.notifyDataSetChanged());
        }
    }

    /**
     * 网络请求失败时的界面处理
     */
    public void showLoadFailed() {
        recyclerView.setLoadingMore(false);
        setRefreshing(false);
        // The error view appears only when the presenter holds no items; if items are already
        // shown, the list stays and the empty view is cleared with code 0, as in showData.
        if (getPresenter().hasNoItems()) {
            emptyView.handleEmptyView(-1, "网络错误");
        } else {
            emptyView.handleEmptyView(0, null);
        }
    }

    public void showLoading() {
        emptyView.handleEmptyView(-3, null);
    }

    /**
     * 第一个完全可见项是否为列表首项
     */
    public boolean isAtTop() {
        boolean atTop = false;
        try {
            // Only the first column's first completely visible position is compared with 0; an
            // IllegalArgumentException from the layout manager leaves the result false.
            int[] firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
            if (firstPositions[0] == 0) {
                atTop = true;
            }
        } catch (IllegalArgumentException ignored) {
        }
        return atTop;
    }

    public void setNoMoreData(boolean noMoreData) {
        recyclerView.setIsNoMoreData(noMoreData);
    }

    /**
     * Collects book ids from item.data, queues each with PluginRely.exposureBids() and sends one
     * rcdColumnExposure show event. For recommendBookCard items only indices start to min(end,
     * size) - 1 count, and nothing happens if size is below start; other items always use every
     * entry from 0. Example: a recommendBookCard with 10 entries, start 0 and end 6 reports
     * indices 0 to 5. Entries that are not ModuleItemColumnBook are skipped, and if no book is
     * found nothing is recorded or sent.
     */
    public static void trackExposure(String page, ChannelData item, int start, int end, boolean duplicateCheck) {
        int itemCount = item.data.size();
        if ("recommendBookCard".equals(item.value)) {
            if (itemCount < start) {
                return;
            }
            itemCount = Math.min(end, itemCount);
        } else {
            start = 0;
        }
        exposedBids.delete(0, exposedBids.length());
        for (int i = start; i < itemCount; i++) {
            Object itemData = item.data.get(i);
            if (itemData instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook columnBook = (ModuleItemColumnBook) itemData;
                // Ids are joined without a leading comma, giving for example "101,102,103".
                exposedBids.append(exposedBids.length() == 0 ? columnBook.getBookId() : "," + columnBook.getBookId());
                PluginRely.exposureBids().enqueue(String.valueOf(columnBook.getBookId()));
            }
        }
        if (exposedBids.length() == 0) {
            return;
        }
        if (exposedIds == null) {
            exposedIds = new ArrayList();
        }
        String exposedId = item.chainId + "_" + item.id;
        // The key is recorded on the first send. A repeat send is suppressed only when
        // duplicateCheck is true, and the ids above are queued in either case.
        if (!exposedIds.contains(exposedId)) {
            exposedIds.add(exposedId);
        } else if (duplicateCheck) {
            return;
        }

        BuryingPointAPI.trackShow(new JsonObject().
                put("page", page).
                put("element", "rcdColumnExposure").
                put("chainId", item.chainId).
                put("position", item.value).
                put("bid", exposedBids.toString()));
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * 已在顶部时刷新，否则滚动到顶
     *
     * @return 是否已处理
     */
    @Override
    public boolean tabTwoClick() {
        // A repeated tab click is handled here only when the list has items and is visible: at the
        // top it refreshes, otherwise it scrolls up. In every other case the base class decides.
        if (!getPresenter().hasNoItems() && recyclerView.getVisibility() == View.VISIBLE) {
            if (isAtTop()) {
                onRefresh();
            } else {
                scrollToTop();
            }
            return true;
        }
        return super.tabTwoClick();
    }
}
