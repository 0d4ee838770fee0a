/*
 * Shows one paged list of books or news items in a pull-to-refresh RecyclerView, with a grid,
 * single-column or pad layout chosen by an integer type from the fragment arguments. onCreate must
 * run before onCreateView: it reads type and the title-bar, pull-down and load-more flags and
 * builds the presenter from type, and the view setup then uses all of them. Pull-to-refresh,
 * load-more and the empty view's reload each become a page request to the presenter. The public
 * show methods switch between the list and the empty view for each load outcome. Item clicks open
 * a book or another page by jump code and record a click event.
 */
package com.selmero.reader.bookstore.comment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore6.ChannelListAdapter;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.recycler.GradMarginItemDecoration;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;

import java.util.List;

/**
 * Acts as its own item-click, load-more and refresh listener, so every list event is handled by
 * this one object.
 */
public class ListPagerFragment extends BaseFragment<com.selmero.reader.bookstore.comment.presenter.ListPagerPresenter> implements OnItemClickListener, SuperRecycleView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;

    private SwipeRefreshLayout refreshLayout;
    private SuperRecycleView recyclerView;
    private EmptyViewGroup emptyView;
    private View rootView;
    private ChannelListAdapter adapter;

    /**
     * Type 15 gets a grid, 23 a single column with a bottom gap per item, and 21 opens books by
     * fusion id; any other value, including the 0 default when there are no arguments, gets the
     * plain list.
     */
    private int type = 0;
    protected long bookListId;
    protected String href = null;
    protected String title = null;
    private boolean showTitleBar;
    private boolean pullDownEnabled;
    /**
     * Read from the isPullUp argument, but setupRecyclerView forces it to false for types 15 and
     * 23 whatever the argument says.
     */
    private boolean loadMoreEnabled;
    private LinearLayoutManager layoutManager;

    public ListPagerFragment() {
        super();
    }

    private void initPresenter() {
        setPresenter(com.selmero.reader.bookstore.comment.presenter.ListPagerPresenter.create(type, this));
    }

    /**
     * Runs once per cached root view: padding below is added to the current padding, so a second
     * call would stack the spacing and add a second decoration.
     */
    private void setupRecyclerView() {
        RecyclerView.ItemDecoration itemDecoration = null;
        // dimentsion becomes extra top padding in every branch; itemOffset is added to the left
        // and right padding and is nonzero only for type 23.
        int dimentsion = 0;
        int itemOffset = 0;
        int spanCount = 1;
        if (type == 15) {
            dimentsion = getResources().getDimensionPixelSize(DimenRes.grid_item_space);
            if (PluginRely.isRealPad() || PluginRely.isIReaderSmart()) {
                int screenType = Device.deviceScreenType();
                // When either PluginRely check holds, 6 columns are used if
                // Device.deviceScreenType() returns 3 or 5, otherwise 4; all other devices get 3.
                spanCount = (screenType == 3 || screenType == 5) ? 6 : 4;
            } else {
                spanCount = 3;
            }
            loadMoreEnabled = false;
            // The grid gets one item space of bottom padding on the root, and
            // GradMarginItemDecoration spaces the cells.
            rootView.setPadding(0, 0, 0, dimentsion);
            itemDecoration = new GradMarginItemDecoration(spanCount, dimentsion);
        } else if (type == 23) {
            rootView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), ColorRes.page_background));
            titleBar.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), ColorRes.title_bar_background));
            rootView.setPadding(0, 0, 0, 0);
            dimentsion = getResources().getDimensionPixelSize(DimenRes.grid_item_space);
            // A negative offset pulls the side padding in by one item space; e.g. with a 12px
            // space a 16px side padding becomes 4px while the top padding grows by 12px.
            itemOffset = -dimentsion;
            // One GET, no pages: load-more would only fetch the same column again.
            loadMoreEnabled = false;
            final int bottomPadding = getResources().getDimensionPixelSize(DimenRes.grid_item_space);
            // Every item, the last one included, gets the same bottom gap; the other sides are
            // left as the default sets them.
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = bottomPadding;
                }
            };
        } else {
            dimentsion = getResources().getDimensionPixelSize(DimenRes.list_item_space);
            // Other types stay one column on phones; on a real pad they get two columns with list
            // spacing.
            if (PluginRely.isRealPad()) {
                spanCount = 2;
                itemDecoration = new GradMarginItemDecoration(2, dimentsion);
            }
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft() + itemOffset,
                recyclerView.getPaddingTop() + dimentsion, recyclerView.getPaddingRight() + itemOffset,
                recyclerView.getPaddingBottom());
        layoutManager = new LinearLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAutoLoadMoreEnable(loadMoreEnabled);
        // The listener is attached only when load-more is still enabled after the type checks.
        if (loadMoreEnabled) {
            recyclerView.setLoadMoreListener(this);
        }
        // 让列表内容可滚动到内边距区域
        recyclerView.setClipToPadding(false);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = new ChannelListAdapter(getActivity(), type, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The refresh listener is always set, but pulling is disabled when the isPullDown argument
        // was false.
        refreshLayout.setEnabled(pullDownEnabled);
    }

    private void initTitleBar() {
        if (showTitleBar) {
            titleBar.setNavigationIconDefault();
            // Falls back to a generic book-list title when no title argument was passed.
            titleBar.setTitleCenter(TextUtils.isEmpty(title) ? "书籍列表" : title);
            titleBar.setImmersive(true);
            titleBar.setNavigationOnClickListener(view -> finish());
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Type 23 keeps its one column and its bottom-gap decoration from setup.
        if (type == 23) return;
        // Recomputes span count and decoration with the same rules as setupRecyclerView, since
        // Device.deviceScreenType() is read again; the padding set during setup is left unchanged.
        int spanCount = 1;
        GradMarginItemDecoration itemDecoration = null;
        if (type == 15) {
            if (PluginRely.isRealPad() || PluginRely.isIReaderSmart()) {
                int screenType = Device.deviceScreenType();
                spanCount = (screenType == 3 || screenType == 5) ? 6 : 4;
            } else {
                spanCount = 3;
            }
            itemDecoration = new GradMarginItemDecoration(spanCount, getResources().getDimensionPixelSize(DimenRes.grid_item_space));
        } else if (PluginRely.isRealPad()) {
            spanCount = 2;
            itemDecoration = new GradMarginItemDecoration(2, getResources().getDimensionPixelSize(DimenRes.list_item_space));
        }

        layoutManager.setSpanCount(spanCount);
        // Removes only the decoration at index 0, the single one setup adds; a plain list on a
        // phone never got one, so the count is 0 and nothing is removed.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Rebinds all items so they are laid out again with the new span count.
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: type 0, no href or title, and all three
        // flags false, so the title bar is hidden and both pulling and load-more are off.
        if (args != null) {
            type = args.getInt("type");
            href = args.getString("href");
            title = args.getString("title");
            bookListId = args.getLong("id");
            showTitleBar = args.getBoolean("isShowBar", true);
            pullDownEnabled = args.getBoolean("isPullDown", true);
            loadMoreEnabled = args.getBoolean("isPullUp", true);
        }
        // Created only after type is read, because ListPagerPresenter.create takes it.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and returned on later calls, so views, listeners
        // and padding are set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_list_pager, null);
            titleBar = rootView.findViewById(IdRes.list_title_bar);
            refreshLayout = rootView.findViewById(IdRes.refresh_layout);
            recyclerView = rootView.findViewById(IdRes.list_recycler_view);
            emptyView = rootView.findViewById(IdRes.empty_view);
            // Reloading from the empty view always restarts at page 1.
            emptyView.setOnReloadListener(() -> mPresenter.loadPage(1));
            initTitleBar();
            setupRecyclerView();
        }
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The fragment keeps no page number; which page comes next is left to loadNextPage.
        mPresenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        // A refresh pages again from 1, so an earlier end of list no longer holds.
        recyclerView.setIsNoMoreData(false);
        mPresenter.loadPage(1);
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Only ListBookBean and ModuleItemNews items react; any other item is ignored.
        if (item instanceof com.selmero.reader.bookstore.comment.model.ListBookBean) {
            com.selmero.reader.bookstore.comment.model.ListBookBean book = (com.selmero.reader.bookstore.comment.model.ListBookBean) item;
            // Type 21 lists open the item by its fusion id through jump code 20 instead of the
            // book detail page; the click is logged with the book id either way.
            if (type == 21) {
                Intent intent = new Intent();
                intent.putExtra("id", book.getFusionId());
                PluginRely.jump(20, intent);
            } else {
                PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookName(), book.getBookType());
            }
            BuryingPointAPI.trackClick(new JsonObject()
                    .put("page", pageTag)
                    .put("element", "bookCover")
                    .put("bid", book.getBookId())
                    .put("book_type", book.getBookType())
            );
        } else if (item instanceof ModuleItemNews) {
            ModuleItemNews news = (ModuleItemNews) item;
            // News items carry their own jump type and href, so the item decides where the jump
            // goes.
            PluginRely.jump(news.getTitle(), news.getJumpType(), news.getHref());
            BuryingPointAPI.trackClick(new JsonObject()
                    .put("page", pageTag)
                    .put("element", "news")
                    .put("data", news.getNewsId())
                    .put("ext", news.getTitle())
            );
        }
    }

    /**
     * Stops the refresh spinner, hides the list and puts the empty view in its error state (-1),
     * where a reload asks for page 1.
     */
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        Util.hideViews(recyclerView);
        emptyView.handleEmptyView(-1, "网络错误");
    }

    /**
     * Same as the error case but with state -2 and a no-data message.
     */
    public void showNoData() {
        refreshLayout.setRefreshing(false);
        Util.hideViews(recyclerView);
        emptyView.handleEmptyView(-2, "暂无数据");
    }

    /**
     * Unlike the error and no-data cases, this leaves the list visible and the refresh spinner as
     * it is.
     */
    public void showLoading() {
        emptyView.handleEmptyView(-3, null);
    }

    /**
     * replace true swaps in a new first page and false appends a further page; either way the list
     * is shown again, the empty view is cleared with state 0 and the load-more footer is finished.
     */
    public void showBooks(List books, boolean replace) {
        refreshLayout.setRefreshing(false);
        Util.showViews(recyclerView);
        emptyView.handleEmptyView(0, null);
        if (replace) {
            adapter.setItems((java.util.List) books);
        } else {
            adapter.addItems((java.util.List) books);
        }
        recyclerView.notifyMoreFinish(true);
    }

    public void showNoMoreData() {
        // Marks the end of paging; onRefresh clears this flag again.
        recyclerView.setIsNoMoreData(true);
    }

    public void finishLoadMore() {
        recyclerView.notifyMoreFinish(true);
    }

    /**
     * Expose the list id and href read from the arguments.
     */
    public long getBookListId() {
        return bookListId;
    }

    public String getHref() {
        return href;
    }

    public void updateTitle(String newTitle) {
        // The bar is GONE when showTitleBar is false, so the title is left alone then.
        if (showTitleBar) {
            titleBar.setTitleCenter(newTitle);
        }
    }
}
