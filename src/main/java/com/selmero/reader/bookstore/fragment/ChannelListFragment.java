/*
 * Hosts the bookstore's channel tabs: a search bar above a tab pager whose pages are
 * ChannelFragment instances, with an empty view that replaces the pager on failure.
 * ChannelListPresenter loads the channel list and answers through showTabs, showNoData or
 * showNetworkError, each of which swaps the pager and the empty view on the UI thread. Pause,
 * resume, configuration changes, style refreshes, activity results and repeated tab clicks are
 * passed on to the page fragments. Every page fragment found is cast to ChannelFragment.
 */
package com.selmero.reader.bookstore.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore3.ChannelPagerAdapter;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.presenter.ChannelListPresenter;
import com.selmero.reader.bookstore.ui.layout.SearchBarView;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.ThemeRelativeLayout;
import com.selmero.reader.util.Util;

import java.util.List;

public class ChannelListFragment extends BaseFragment<ChannelListPresenter> implements EmptyViewGroup.OnReloadListener {
    private ViewGroup rootView;
    private EmptyViewGroup emptyView;

    private SearchBarView searchBarView;
    private TbViewPager tabViewPager;
    private ChannelPagerAdapter pagerAdapter;

    public ChannelListFragment() {
        setPresenter(new ChannelListPresenter(this));
    }

    public int getCurrentTabIndex() {
        // Index of the page currently shown; onCreateView must have run first.
        return tabViewPager.getViewPager().getCurrentItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visible page gets pause and resume together with this fragment; if the adapter has
        // no primary fragment, nothing is forwarded.
        if (pagerAdapter.getPrimaryFragment() != null) {
            pagerAdapter.getPrimaryFragment().onPause();
        }
    }

    @Override
    public void onReload() {
        mPresenter.loadChannels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the billboard click listener's page to this fragment's tag before the current page
        // resumes.
        BillboardClickListener.getInstance().setPage(pageTag);
        if (pagerAdapter.getPrimaryFragment() != null) {
            pagerAdapter.getPrimaryFragment().onResume();
        }

    }

    public void showNetworkError() {
        // Each show method switches views through runOnUiThread, so the presenter may call it from
        // any thread; getActivity() must not be null.
        getActivity().runOnUiThread(() -> {
            Util.hideViews(tabViewPager);
            Util.showViews(emptyView);
            emptyView.handleEmptyView(-1, "网络错误");
        });
    }

    public void showNoData() {
        getActivity().runOnUiThread(() -> {
            Util.hideViews(tabViewPager);
            Util.showViews(emptyView);
            emptyView.handleEmptyView(-2, "暂无数据");
        });
    }

    public void showTabs(List< ChannelPage > categories) {
        getActivity().runOnUiThread(() -> {
            Util.showViews(tabViewPager);
            Util.hideViews(emptyView);
            // The adapter's pages are replaced as a whole and the pager is then notified.
            pagerAdapter.replacePages(categories);
            pagerAdapter.notifyDataSetChanged();
        });
    }

    public void refreshTabs() {
        ((ThemeRelativeLayout) rootView).updateStyle();
        tabViewPager.updateTabSelectedIndicator();
        searchBarView.updateVisibility();
        if (pagerAdapter.getChannelPages() != null) {
            for (int i = 0; i < pagerAdapter.getChannelPages().size(); i++) {
                ChannelPage categoryInfo = (ChannelPage) pagerAdapter.getChannelPages().get(i);
                if (categoryInfo.mFragmentClient != null && categoryInfo.mFragmentClient.getFragment() != null) {
                    ChannelFragment page = (ChannelFragment) categoryInfo.mFragmentClient.getFragment();
                    page.refreshItemViews();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2222 with a result code other than 0 (Activity.RESULT_CANCELED)
        // reloads the current page, through its onReload.
        if (resultCode != 0 && requestCode == 2222) {
            int currentPosition = tabViewPager.getViewPager().getCurrentItem();
            ChannelPage categoryInfo = (ChannelPage) pagerAdapter.getChannelPages().get(currentPosition);
            if (categoryInfo.mFragmentClient != null && categoryInfo.mFragmentClient.getFragment() != null) {
                ChannelFragment page = (ChannelFragment) categoryInfo.mFragmentClient.getFragment();
                page.onReload();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each page that already has a fragment gets the change, so it can reapply its column
        // count.
        if (pagerAdapter.getChannelPages() != null) {
            for (int i = 0; i < pagerAdapter.getChannelPages().size(); i++) {
                ChannelPage categoryInfo = (ChannelPage) pagerAdapter.getChannelPages().get(i);
                if (categoryInfo.mFragmentClient != null && categoryInfo.mFragmentClient.getFragment() != null) {
                    ChannelFragment page = (ChannelFragment) categoryInfo.mFragmentClient.getFragment();
                    page.onConfigurationChanged(newConfig);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in ChannelFragment, the view is built once and reused on later calls.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(LayoutRes.channel_list_fragment, null, false);
            //动态设置状态栏高度
            View statusBar = rootView.findViewById(IdRes.statusBar);
            // The status-bar spacer is sized in code to the status bar height.
            statusBar.getLayoutParams().height = Util.getStatusBarHeight();

            searchBarView = rootView.findViewById(IdRes.searchBar);
            emptyView = rootView.findViewById(IdRes.channelListEmptyView);
            tabViewPager = rootView.findViewById(IdRes.tabViewPager);

            emptyView.setOnReloadListener(this);
            // Action type 0 opens search, 1 the scanner and 2 the filter; other types are ignored.
            searchBarView.setOnActionClickListener((actionType, view, extra) -> {
                switch (actionType) {
                    case 0:
                        mPresenter.openSearch();
                        break;
                    case 1:
                        PluginRely.openScan();
                        break;
                    case 2:
                        mPresenter.openFilter();
                        break;
                }
            });
            if (PluginRely.isAppSdk()) {
                // App-SDK builds widen the search bar's right margin to the sum of the margin-end
                // and padding dimensions.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBarView.getLayoutParams();
                lp.rightMargin = getResources().getDimensionPixelSize(DimenRes.searchMarginEnd) + getResources().getDimensionPixelSize(DimenRes.searchPadding);
            }

            pagerAdapter = new ChannelPagerAdapter(this, null);
            // The adapter is bound to the inner ViewPager before the tab view receives it.
            pagerAdapter.setViewPager(tabViewPager.getViewPager());
            tabViewPager.getTabLayout().setTabGravity(2);
            tabViewPager.getTabLayout().setTabMode(0);
            tabViewPager.setAdapter(pagerAdapter);
            refreshTabs();
        }
        return rootView;
    }

    @Override
    public boolean tabTwoClick() {
        // Repeated tab clicks go to the visible page, or to the base class when there is none.
        if (pagerAdapter.getPrimaryFragment() != null) {
            return pagerAdapter.getPrimaryFragment().tabTwoClick();
        }
        return super.tabTwoClick();
    }

}
