/*
 * Shows one list of recommended books under a cover image, in one of two modes from the type
 * argument: 0 for a results page with a preferences menu, 1 for a no-results page whose header
 * holds a submit button and a button that closes the page. The presenter is built in the
 * constructor, and views are bound and configured in onViewCreated, which starts in the loading
 * state. The public show methods then swap between the list and the empty view, and onReload asks
 * the presenter for tags again. Results from both activities and fragments go through one handler
 * keyed on request codes 111 and 777.
 */
package com.selmero.reader.bookstore.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.MipmapRes;

import bookstore6.ChannelListAdapter;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.comment.presenter.RecommendBookListPresenter;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.bookstore.ui.widget.FilletImageView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

/**
 * 为您推荐
 */
public class RecommendBookListFragment extends BaseFragment<RecommendBookListPresenter> implements OnItemClickListener<ListBookBean>, EmptyViewGroup.OnReloadListener {
    private TitleBar titleBar;
    private ChannelListAdapter adapter;
    private SuperRecycleView recyclerView;
    private EmptyViewGroup emptyView;
    private TextView submitButton;
    /**
     * Spacer inside the type 1 header; it stays null for type 0, which the layout listener checks.
     */
    private View footerView;
    private FrameLayout container;

    private int type = 0;   // 0 有结果， 1 无结果
    /**
     * Passed on with each opened book and logged with each click; 0 when the argument is missing.
     */
    private long chainId;
    private FilletImageView coverImage;

    public RecommendBookListFragment() {
        super();
        // Set in the constructor, so the presenter exists before onCreate reads the arguments.
        setPresenter(new RecommendBookListPresenter(this));
    }

    private void initHeader() {
        // Type 1 inflates the header into the container and places the list below it; type 0 only
        // pushes the list down by a top margin.
        if (type == 1) {
            View headerView = getLayoutInflater().inflate(LayoutRes.recommend_header, null);
            container.addView(headerView);
            footerView = headerView.findViewById(IdRes.header_space);
            TextView guideSettingButton = headerView.findViewById(IdRes.guide_setting);
            guideSettingButton.setTextColor(PluginRely.getHighlightColor());
            submitButton = headerView.findViewById(IdRes.submit_button);
            submitButton.setBackground(ViewUtil.normalDrawable(20.0F, PluginRely.getHighlightColor()));
            // A later result with request and result code 777 turns this button to its done state
            // in markRecommended.
            submitButton.setOnClickListener(view -> mPresenter.openFeedback());
            guideSettingButton.setOnClickListener(view -> finish());
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).addRule(RelativeLayout.BELOW, IdRes.header_container);
        } else {
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(DimenRes.recommend_list_top_margin);
        }
    }

    private void handleActivityResult(int requestCode, int resultCode) {
        // Request 111 with any result other than 0 (Activity.RESULT_CANCELED) reloads the tags and
        // passes -1, the value of Activity.RESULT_OK, to setResult; request 777 needs result code
        // 777 as well.
        if (requestCode == 111 && resultCode != 0) {
            onReload();
            setResult(-1);
        } else if (requestCode == 777 && resultCode == 777) {
            // Relies on submitButton, which only the type 1 header assigns.
            markRecommended();
            BuryingPointAPI.trackClick(new JsonObject()
                    .put("page", pageTag)
                    .put("element", "submitClick")
            );

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", 0);
            chainId = args.getLong("chainId", 0);
        }
        // This tag names the page in every click and page-show event below.
        setPageTag(type == 0 ? "recommendedResultsPage" : "noResultsPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_recommend_book_list, container, false);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Fragment results take the same path as activity results.
        handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onItemClick(View view, int position, ListBookBean item) {
        Intent intent = new Intent();
        intent.putExtra("chainId", chainId);
        // The book is passed as JSON from ChannelItem.toBookJson, together with chainId, to jump
        // code 3.
        intent.putExtra("href", ChannelItem.toBookJson(item.getBookId(), item.getBookVersion(), item.getBookType()));
        PluginRely.jump(3, intent);
        // The element name tells the two page types apart in the click log.
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", pageTag)
                .put("element", type == 0 ? "recommendedBookClick" : "bookCover")
                .put("bid", item.getBookId())
                .put("chainId", chainId)
                .put("book_type", item.getBookType())
        );
    }

    @Override
    public void onReload() {
        // Switches to loading before asking for tags, so a retry from the empty view replaces the
        // error with the spinner.
        showLoading();
        mPresenter.loadTags();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first showing.
        BuryingPointAPI.pageShow(pageTag);
    }

    public void showError(String message) {
        Util.hideViews(recyclerView);
        emptyView.handleEmptyView(-1, message);
    }

    private void markRecommended() {
        // Disabled colors, a new label and no click listener, so feedback cannot be opened again
        // from this button.
        submitButton.setBackground(ViewUtil.normalDrawable(20.0F, getResources().getColor(ColorRes.button_disabled_background)));
        submitButton.setTextColor(getResources().getColor(ColorRes.button_disabled_text));
        submitButton.setText("已荐书");
        submitButton.setOnClickListener(null);
    }

    public void showLoading() {
        emptyView.handleEmptyView(-3, null);
        Util.hideViews(recyclerView);
    }

    public void showNoData() {
        Util.hideViews(recyclerView);
        emptyView.handleEmptyView(-2, "暂无书籍");
    }

    public void showBooks(List books) {
        Util.showViews(recyclerView);
        emptyView.handleEmptyView(0, null);
        // Replaces the whole list; one call shows the full result, with no paging.
        adapter.setItems(books);
        adapter.notifyDataSetChanged();
        recyclerView.notifyMoreFinishAll(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        coverImage = view.findViewById(IdRes.cover_image);
        container = view.findViewById(IdRes.header_container);
        titleBar = view.findViewById(IdRes.title_bar);
        recyclerView = view.findViewById(IdRes.recycler_view);
        emptyView = view.findViewById(IdRes.empty_view);
        super.onViewCreated(view, savedInstanceState);
        titleBar.setImmersive(true);
        titleBar.setTitleCenter(type == 0 ? "为您推荐" : "扫码搜书");
        // The big-screen title color applies only to the results page.
        if (type == 0 && PluginRely.isBigScreen()) {
            titleBar.setTitleColor(getResources().getColor(ColorRes.recommend_title_text));
        }
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(view1 -> finish());
        if (type == 0) {
            titleBar.addMenu(new PreferenceMenu(this));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initHeader();
        // Both modes use adapter type 999, with this fragment as click listener.
        adapter = new ChannelListAdapter(getContext(), 999, this);
        recyclerView.setAdapter(adapter);
        emptyView.setOnReloadListener(this);
        // Starts in the loading state until showBooks, showNoData or showError replaces it.
        showLoading();
        if (type == 0) {
            // The results page uses a 1.78 cover ratio and a remote image, with a big-screen
            // variant chosen by PluginRely.isBigScreen(); the no-results page uses 1.35 and a
            // local background.
            coverImage.setAspectRatio(1.78f);
            if (PluginRely.isBigScreen()) {
                GlideLoader.setCover(coverImage, UrlManager.getBaseResPath() + "/default/big/recommend.png", MipmapRes.default_cover);
            } else {
                GlideLoader.setCover(coverImage, UrlManager.getBaseResPath() + "/default/recommend.png", MipmapRes.default_cover);
            }
        } else {
            coverImage.setAspectRatio(1.35f);
            coverImage.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.scan_cover_background));
        }
        coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout, so the spacer is sized only once.
                coverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (footerView != null) {
                    int imageHeight = coverImage.getMeasuredHeight();
                    int titleHeight = titleBar.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                    // Spacer height is the cover's height minus the title bar's, e.g. a 420px
                    // cover and a 120px bar give 300px; later layout changes do not update it.
                    layoutParams.height = imageHeight - titleHeight;
                    footerView.setLayoutParams(layoutParams);
                }
            }
        });
    }
}
