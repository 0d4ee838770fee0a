/*
 * Drives the bookstore's channel tab strip: it turns the current tenant's channel list into tab
 * pages, requesting the tenant config when no channels are held, and keeps each tab's channel
 * presenter fresh. Each piece of work is a Runnable that brackets itself with addRunTask and
 * removeRunTask on one shared RunTaskUtil. update runs its tasks directly while the view is
 * resumed and otherwise hands them to the runner; onResume drains the waiting tasks and, on
 * iReader builds, runs autoRefreshTask, which measures staleness from lastUpdateTime. channelPages
 * is shared by every task: the load paths set it and releasing the fragments in onDestroy nulls
 * it.
 */
package com.selmero.reader.bookstore.presenter;

import android.os.Bundle;
import android.view.View;

import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.fragment.ChannelListFragment;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.base.BaseMainPresenter;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentWrapper;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.DateUtil;
import com.selmero.reader.util.RunTaskUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter extends BaseMainPresenter implements OnFetchFinishEventListener {

    private final RunTaskUtil taskRunner = new RunTaskUtil();
    /**
     * Tab pages after filterChannels, or null before the first load and after release; each
     * entry's mFragmentClient holds the fragment built for that tab, if any.
     */
    private List channelPages;
    private final Runnable loadChannelsTask = new ChannelLoadTask(this);
    /**
     * Time in milliseconds of the last load attempt, success or failure; autoRefreshTask measures
     * staleness from it.
     */
    private long lastUpdateTime;
    private final Runnable refreshViewTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            // Only asks the view to refresh its tabs; no channel data is read or fetched here.
            getView().refreshTabs();
            taskRunner.removeRunTask(this);
        }
    };
    private final Runnable refreshFragmentsTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            final int currentTabIndex = getView().getCurrentTabIndex();
            // Every live tab presenter is flagged for an initial load, but only the visible tab's
            // onStart is called now, so that tab reloads at once through refreshWithCache while
            // the others reload when next started.
            for (int i = 0; i < channelPages.size(); i++) {
                final FragmentWrapper mFragmentClient = ((ChannelPage) channelPages.get(i)).mFragmentClient;
                if (mFragmentClient != null) {
                    final BaseFragment fragment = mFragmentClient.getFragment();
                    if (fragment != null) {
                        ChannelBasePresenter presenter = ((ChannelFragment) fragment).getPresenter();
                        presenter.setNeedsInitialLoad(true);
                        if (currentTabIndex == i) {
                            presenter.onStart();
                        }
                    }
                }
            }
            // Stamped after the loop so that the next staleness check counts from this reload.
            lastUpdateTime = System.currentTimeMillis();
            taskRunner.removeRunTask(this);
        }
    };
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            // Compares the minutes since the last load with the configured page update interval.
            // When the data is stale, channels are reloaded if no pages are held, else the pages are.
            if (DateUtil.getOffsetMinutes(System.currentTimeMillis(), lastUpdateTime) >= PluginRely.getPageUpdateTime()) {
                if (channelPages == null || channelPages.isEmpty()) {
                    taskRunner.runTask(loadChannelsTask);
                } else {
                    taskRunner.runTask(refreshFragmentsTask);
                }
            }
            taskRunner.removeRunTask(this);
        }
    };
    private final Runnable refreshCurrentTask = new Runnable() {

        @Override
        public void run() {
            // Refreshes only the visible tab, network only, and returns early when no pages are
            // loaded or that tab has no fragment yet.
            taskRunner.addRunTask(this);
            final int currentTabIndex = getView().getCurrentTabIndex();
            if (channelPages == null) {
                taskRunner.removeRunTask(this);
                return;
            }
            ChannelPage channelPage = (ChannelPage) channelPages.get(currentTabIndex);
            final FragmentWrapper mFragmentClient = channelPage.mFragmentClient;
            final BaseFragment fragment = mFragmentClient == null ? null : mFragmentClient.getFragment();
            if (fragment == null) {
                taskRunner.removeRunTask(this);
                return;
            }
            ChannelBasePresenter presenter = ((ChannelFragment) fragment).getPresenter();
            presenter.refresh();
            taskRunner.removeRunTask(this);
        }
    };
    private final Runnable releaseFragmentsTask = new Runnable() {

        @Override
        public void run() {
            taskRunner.addRunTask(this);
            if (channelPages != null) {
                for (ChannelPage page : (List<ChannelPage>) channelPages) {
                    if (page == null) {
                        continue;
                    }
                    final FragmentWrapper mFragmentClient = page.mFragmentClient;
                    if (mFragmentClient == null) {
                        continue;
                    }
                    final BaseFragment fragment = mFragmentClient.getFragment();
                    if (fragment == null) {
                        continue;
                    }
                    // Takes each fragment through stop, destroy-view, destroy and detach in that
                    // order by hand, then drops the wrapper reference so the fragment is not
                    // reached again.
                    fragment.onStop();
                    fragment.onDestroyView();
                    fragment.onDestroy();
                    fragment.onDetach();
                    page.mFragmentClient = null;
                }
            }
            // With the list nulled, refreshCurrentTask returns early and autoRefreshTask reloads
            // channels instead of refreshing pages.
            channelPages = null;
            taskRunner.removeRunTask(this);
        }
    };

    public ChannelListPresenter(ChannelListFragment view) {
        super(view);
    }

    // Accessors used by ChannelLoadTask
    static List getChannelPages(ChannelListPresenter presenter) {
        return presenter.channelPages;
    }

    static RunTaskUtil getTaskRunner(ChannelListPresenter presenter) {
        return presenter.taskRunner;
    }

    static void setChannelPages(ChannelListPresenter presenter, List pages) {
        presenter.channelPages = pages;
    }

    static void setLastUpdateTime(ChannelListPresenter presenter, long time) {
        presenter.lastUpdateTime = time;
    }

    static List filterChannelPages(ChannelListPresenter presenter, List channels) {
        return presenter.filterChannels(channels);
    }

    static void requestChannelsForTenant(ChannelListPresenter presenter, Tenant tenant) {
        presenter.requestChannels(tenant);
    }

    /**
     * In comic builds, splits channels by whether the name contains the fixed escaped substring,
     * with null names counted as normal. With three channels where only the second matches, teen
     * mode yields just the second and normal mode the other two; in teen mode with no match, a new
     * list holding every channel is returned. Other builds, and null or empty input, get the list
     * back unchanged.
     */
    private List filterChannels(final List channels) {
        if (PluginRely.isComic() && channels != null && !channels.isEmpty()) {
            final List teenList = new ArrayList();
            final List normalList = new ArrayList();
            for (int i = 0; i < channels.size(); i++) {
                if (((ChannelPage) channels.get(i)).name != null && ((ChannelPage) channels.get(i)).name.contains("\u9752\u5c11\u5e74")) {
                    teenList.add((ChannelPage) channels.get(i));
                } else {
                    normalList.add((ChannelPage) channels.get(i));
                }
            }
            if (PluginRely.isTeenMode()) {
                if (!teenList.isEmpty()) {
                    return teenList;
                }
                teenList.addAll(channels);
                return teenList;
            }
            return normalList;
        }
        return channels;
    }

    /**
     * Fetches the tenant config, then reads the channels back from the current tenant in
     * UserDataManager rather than from the response. Every outcome stamps lastUpdateTime and
     * removes loadChannelsTask, which ChannelLoadTask left registered when it started this
     * request.
     */
    private void requestChannels(Tenant tenant) {
        Account.requestTenantConfig(false, tenant, new Fetcher.OnFetchFinishListener() {
            @Override
            public void showError(int code, String msg) {
                ChannelListPresenter.this.showError(code, msg);
                lastUpdateTime = System.currentTimeMillis();
                taskRunner.removeRunTask(loadChannelsTask);
            }

            public void showView(Object result, boolean fromCache) {
                final NetInfo netInfo = (NetInfo) result;
                boolean hasData = false;
                final Tenant currentTenant = UserDataManager.getInstance().getCurrentTenant();
                if (currentTenant != null) {
                    final List channels = currentTenant.getChannels();
                    if (channels != null && channels.size() > 0) {
                        hasData = true;
                        channelPages = filterChannels(channels);
                        getView().showTabs(channelPages);
                        lastUpdateTime = System.currentTimeMillis();
                        taskRunner.removeRunTask(loadChannelsTask);
                    }
                }
                if (!hasData) {
                    getView().showNoData();
                    lastUpdateTime = System.currentTimeMillis();
                    taskRunner.removeRunTask(loadChannelsTask);
                }
            }
        });
    }

    public String getMainTabTag() {
        return "meta_bookstore";
    }

    public void loadChannels() {
        taskRunner.runTask(loadChannelsTask);
    }

    public void openFilter() {
        String fullUrl = Router.makePluginUrl("meta_classify");
        fullUrl += "/filter";
        final Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(fullUrl, bundle);
    }

    public void openSearch() {
        final String route = Router.makePageUrl("SearchFragment");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(route, bundle);
        JsonObject clickData = new JsonObject();
        clickData.put("page", getView().getPageTag());
        clickData.put("element", "searchModule");
        BuryingPointAPI.trackClick(clickData);
    }

    /**
     * Handles a NetInfo whose data is the tab list: null input counts as no network, a successful
     * empty list shows the no-data view, and a failure shows its code and message. Unlike the
     * tenant path, the tabs are shown without being filtered or stored in channelPages.
     */
    public void handleChannelResult(final NetInfo netInfo, boolean fromCache) {
        if (netInfo == null) {
            showError(-1, Fetcher.NO_NET);
            return;
        }
        if (netInfo.isSuccess() && netInfo.getData() != null) {
            if (((List) netInfo.getData()).size() == 0) {
                showNone();
                return;
            }
            getView().showTabs((List) netInfo.getData());
        } else {
            showError(netInfo.getCode(), netInfo.getMsg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and leaves channelPages null.
        taskRunner.runTask(releaseFragmentsTask);
    }

    public void onResume() {
        // Runs every task that update deferred while the view was paused, in the order
        // removeWaitFirstTask returns them. On iReader builds each one also restamps
        // lastUpdateTime, so the staleness check that follows measures from that moment.
        while (taskRunner.waitEmpty() == false) {
            taskRunner.runTask(taskRunner.removeWaitFirstTask());
            if (PluginRely.isIReader()) {
                lastUpdateTime = System.currentTimeMillis();
            }
        }
        if (PluginRely.isIReader() == false) {
            return;
        }
        // Only iReader builds check for stale data on resume.
        taskRunner.runTask(autoRefreshTask);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadChannels();
    }

    @Override
    public void showError(int code, String msg) {
        // Used for every failure, including the tenant config callback and handleChannelResult.
        PluginRely.showToast(msg);
        getView().showNetworkError();
    }

    public void showLoadMoreError() {
    }

    public void showNone() {
        getView().showNoData();
    }

    @Override
    public void showViews(Object result, boolean fromCache) {
        handleChannelResult((NetInfo) result, fromCache);
    }

    public void update(final Object args) {
        // An Integer argument refreshes just the visible tab; any other value refreshes the tab
        // strip and reloads the channels, and both tasks are queued as wait tasks for onResume
        // when the view is not resumed.
        if (args instanceof Integer) {
            if (getView().isResume()) {
                // Called directly, not through the runner, while the view is resumed.
                refreshCurrentTask.run();
            } else {
                taskRunner.runTask(refreshCurrentTask);
            }
        } else {
            if (getView().isResume()) {
                refreshViewTask.run();
                loadChannelsTask.run();
            } else {
                taskRunner.addWaitTask(refreshViewTask);
                taskRunner.addWaitTask(loadChannelsTask);
            }
        }
    }
}
