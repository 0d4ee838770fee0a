/*
 * Shows a ranking screen: a side list of billboards (rankList with topAdapter) and a paged book
 * list (bookList with bookAdapter) for the selected billboard, under a header tinted from that
 * billboard. User actions go to BillboardPresenter: reload from the empty view, swipe refresh,
 * load more and billboard taps. The public show, finish and stop methods then push billboards,
 * books and loading state into the views. All view fields are set in onViewCreated, and
 * setupViews, which uses them, runs before super.onViewCreated.
 */
package com.selmero.reader.bookstore.comment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore6.MixedItemAdapter;

import com.selmero.reader.bookstore.comment.presenter.BillboardPresenter;
import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.bookstore.ui.widget.IconTextIconView;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BillboardFragment extends BaseFragment<BillboardPresenter> implements EmptyViewGroup.OnReloadListener,
    SwipeRefreshLayout.OnRefreshListener,
    SuperRecycleView.LoadMoreListener {

  private MixedItemAdapter topAdapter;
  private MixedItemAdapter bookAdapter;

  private RelativeLayout headerLayout;

  /**
   * The presenter is created here, so mPresenter already exists before any view callback that uses
   * it.
   */
  public BillboardFragment() {
    setPresenter(new BillboardPresenter(this));
  }

  /**
   * Needs every view field set by onViewCreated first. It wires the listeners, adapters, the
   * first-item spacing and the end footer.
   */
  private void setupViews() {
    headerLayout.setBackgroundColor(PluginRely.getHighlightColor());
    // On normal screens the status-bar padding goes on the header. On big screens onViewCreated
    // pads the whole root view instead, so the gap is added only once.
    if (!PluginRely.isBigScreen()) {
      headerLayout.setPadding(0, Util.getStatusBarHeight(), 0, 0);
    }

    backIcon.setOnClickListener(v -> finish());
    titleView.setText("热读榜");
    titleView.setColor(0xFFFFFFFF);
    subtitleView.setText("近90天大家都在读的书");

    emptyView.setOnReloadListener(this);
    refreshLayout.setOnRefreshListener(this);
    emptyView.handleEmptyView(-3, null);

    rankList.setLayoutManager(new LinearLayoutManager(getContext()));

    // The book list uses the app's own LinearLayoutManager, while the rank list above uses the
    // platform one.
    bookList.setLayoutManager(new com.selmero.reader.ui.widget.LinearLayoutManager(getContext()));
    bookList.addItemDecoration(new RecyclerView.ItemDecoration(){
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        // Only adapter position 0 gets the extra top offset, so the gap appears once above the
        // first book and not between books.
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.top = getResources().getDimensionPixelSize(DimenRes.list_top_spacing);
        }
      }
    });
    bookList.setLoadMoreListener(this);

    final TextView footer = new TextView(getContext());
    footer.setPadding(0, 20, 0, 20);
    footer.setText("--     到底了     --");
    footer.setTextColor(ContextCompat.getColor(getContext(), ColorRes.footer_text));
    footer.setTextSize(12);
    footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    footer.setGravity(Gravity.CENTER);
    bookList.addFooterView(footer);

    topAdapter = new MixedItemAdapter(2);
    // Acts only when selectBillboard returns true. It then repaints the header for the new
    // selection, starts a page-1 load through onRefresh, redraws the rank list, and empties the
    // book adapter through finishRefresh.
    topAdapter.setOnItemClickListener((data, position, transData)->{
      if(mPresenter.selectBillboard(position)) {
        updateHeader();
        onRefresh();
        topAdapter.notifyDataSetChanged();
        finishRefresh();
      }
    });
    bookAdapter = new MixedItemAdapter(3);

    rankList.setAdapter(topAdapter);
    bookList.setAdapter(bookAdapter);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_billboard, container, false);
  }

  private IconView backIcon;
  private IconTextIconView titleView;
  private IconView actionIcon;
  private TextView subtitleView;
  private RecyclerView rankList;
  private SwipeRefreshLayout refreshLayout;
  private SuperRecycleView bookList;
  private EmptyViewGroup emptyView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    headerLayout = view.findViewById(IdRes.billboard_header);
    backIcon = view.findViewById(IdRes.back_icon);
    titleView = view.findViewById(IdRes.billboard_title);
    actionIcon = view.findViewById(IdRes.action_icon);
    subtitleView = view.findViewById(IdRes.billboard_subtitle);
    rankList = view.findViewById(IdRes.rank_list);
    refreshLayout = view.findViewById(IdRes.refresh_layout);
    bookList = view.findViewById(IdRes.book_list);

    emptyView = view.findViewById(IdRes.empty_view);

    if (PluginRely.isBigScreen()) {
      view.setPadding(0, Util.getStatusBarHeight(), 0, 0);
    }

    setupViews();
    super.onViewCreated(view, savedInstanceState);
  }

  public void stopRefreshing() {
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void onLoadMore() {
    mPresenter.loadNextPage();
  }

  public void setNoMoreData() {
    bookList.setIsNoMoreData(true);
  }

  @Override
  public void onRefresh() {
    // Clears the no-more-data flag before asking for page 1, so that load more works again after a
    // list that had reached its end.
    bookList.setIsNoMoreData(false);
    mPresenter.loadBooks(1);
  }

  public void showEmpty(String message) {
    emptyView.handleEmptyView(-1, message);
  }

  public void showRefreshing() {
    refreshLayout.setVisibility(View.VISIBLE);
    refreshLayout.setRefreshing(true);
  }

  public void finishLoadMore() {
    // A failed request keeps the books shown; scrolling to the end asks for the page again.
    bookList.notifyMoreFinish(true);
    bookList.getAdapter().notifyDataSetChanged();
  }

  public void finishRefresh() {
    // Empties the book adapter and marks the load-more step finished, so the list shows only the
    // footer until books arrive.
    bookAdapter.setItems(null);
    bookList.notifyMoreFinish(true);
    bookList.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void onReload() {
    mPresenter.loadBillboards();
  }

  public void showTopList() {
    emptyView.handleEmptyView(0, null);
    // With exactly one billboard, the rank list is hidden and never filled, and the book list gets
    // the page margin on both sides. With more than one, topAdapter is filled and the book list
    // gets the margin only on its right, next to the rank list.
    if(mPresenter.getBillboards().size() == 1) {
      refreshLayout.setVisibility(View.VISIBLE);
      rankList.setVisibility(View.GONE);
      bookList.setPadding(getResources().getDimensionPixelSize(DimenRes.page_margin),0,getResources().getDimensionPixelSize(DimenRes.page_margin),0);
    } else {
      topAdapter.setItems(mPresenter.getBillboards());
      topAdapter.notifyDataSetChanged();
      bookList.setPadding(0,0,getResources().getDimensionPixelSize(DimenRes.page_margin),0);
    }
    updateHeader();
  }

  public void showBooks(List items, boolean isReset) {
    // A reset replaces the adapter's items, as for page 1. Otherwise the new page is appended
    // after the books already shown.
    if (isReset) {
      bookAdapter.setItems(items);
    } else {
      bookAdapter.addAll(items);
    }

    bookList.notifyMoreFinish(true);
    bookList.getAdapter().notifyDataSetChanged();
  }

  public void updateHeader() {
    // Needs a selected billboard. Color.parseColor throws IllegalArgumentException for a color
    // string it cannot parse.
    BillboardInfo billboardInfo = mPresenter.getSelectedBillboard();
    int firstColor;
    if(!TextUtils.isEmpty(billboardInfo.getColor())) {
      firstColor = Color.parseColor(billboardInfo.getColor());
    }else {
      firstColor = PluginRely.getHighlightColor();
    }
    // The gradient runs left to right from the first color to a copy of it made with a factor of
    // 0.65.
    int secondColor = ViewUtil.percentageAlphaColor(firstColor, .65F);
    Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 0,
          new int[]{firstColor, secondColor});
    // The opaque white layer sits under the gradient, so its partly transparent end blends over
    // white rather than over whatever lies behind the header.
    headerLayout.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(0xFFFFFFFF),drawable}));
    titleView.setText(billboardInfo.getName());
    subtitleView.setText(billboardInfo.getIntro());
  }

}
