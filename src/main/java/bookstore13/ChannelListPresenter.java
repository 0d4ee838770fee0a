/*
 * Presents the bookstore channel tabs. It reads the channel list from the current Tenant in
 * UserDataManager; when that list is empty, it requests the tenant configuration on a pool thread.
 * It then tells the ChannelListFragment to show the channels, no data or a network error. Work
 * runs as Runnable tasks through a RunTaskUtil: each task registers itself with addRunTask on
 * entry and removes itself when done. While the view is not resumed, update queues tasks as
 * waiting so that onResume runs them. pages holds the shown channels, and lastUpdateTime marks the
 * last load; checkUpdateTask compares it with PluginRely.getPageUpdateTime to decide whether to
 * reload the list or refresh the channel fragments.
 */
package bookstore13;

import android.os.Bundle;
import android.view.View;

import com.selmero.reader.account.NetState;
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
import com.selmero.reader.util.ThreadUtils;

import java.util.List;

public class ChannelListPresenter extends BaseMainPresenter<ChannelListFragment>
        implements OnFetchFinishEventListener<NetInfo<List<ChannelPage>>> {
    /**
     * Holds the registered running tasks and a queue of waiting ones; update adds to the queue and
     * onResume drains it.
     */
    private final RunTaskUtil taskRunner = new RunTaskUtil();// 任务队列
    /**
     * Set only when a tenant supplies a non-empty channel list, and set to null by
     * releaseFragmentsTask. updateFragmentsTask and refreshCurrentTask index into it with the
     * view's current page.
     */
    private List<ChannelPage> pages;//栏目
    /**
     * Milliseconds from System.currentTimeMillis, set after each load attempt, whether it
     * succeeded or failed, and after each fragment update.
     */
    private long lastUpdateTime;//更新时间戳
    public ChannelListPresenter(ChannelListFragment view) {
        super(view);
    }

    /**
     * 请求站点配置信息
     *
     * @param tenant 站点信息
     */
    private void requestTenantConfig(Tenant tenant) {
        // The tenant passed here carries only an id. The callback does not use the returned data;
        // it reads the current tenant again from UserDataManager and shows that tenant's channels,
        // or the no-data state.
        Account.requestTenantConfig(false, tenant,
                new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
                    @Override
                    public void showView(NetInfo<Tenant> data, boolean fromCache) {
                        Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
                        List<ChannelPage> tabs;
                        if (tenant != null && (tabs = tenant.getChannels()) != null && tabs.size() > 0) {
                            pages = tabs;
                            getView().showChannels(tabs);
                        } else {
                            getView().showNoData();
                        }
                        lastUpdateTime = System.currentTimeMillis();
                        // Removes the loadChannelsTask entry that run() registered before handing
                        // off to the pool thread; the error path below does the same, so the entry
                        // is cleared either way.
                        taskRunner.removeRunTask(loadChannelsTask);
                    }

                    @Override
                    public void showError(int code, String errorMessage) {
                        ChannelListPresenter.this.showError(code, errorMessage);
                        lastUpdateTime = System.currentTimeMillis();
                        taskRunner.removeRunTask(loadChannelsTask);
                    }
                });
    }

    public String getMainTabTag() {
        return "meta_bookstore";
    }

    public void loadChannels() {
        taskRunner.runTask(loadChannelsTask);
    }

    /**
     * 点击搜索栏
     */
    public void openSearch() {
        // Opens SearchFragment with newActivity set to true, then records a click event tagged
        // with this page's tag and the element name searchModule.
        String url = Router.makePageUrl("SearchFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(url, bundle);
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", getView().getPageTag())
                .put("element", "searchModule"));
    }

    @Override
    public void showViews(NetInfo<List<ChannelPage>> data, boolean fromCache) {
        // A null response shows a network error with Fetcher.NO_NET. An empty successful list
        // shows the no-data state, and a failed response shows its own code and message.
        if (data == null) {
            showError(-1, Fetcher.NO_NET);
            return;
        }

        if (data.isSuccess() && data.getData() != null) {
            if (data.getData().size() == 0) {
                showNone();
            } else {
                getView().showChannels(data.getData());
            }
        } else showError(data.getCode(), data.getMsg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every channel fragment and drops pages through the same task mechanism as the
        // other work.
        taskRunner.runTask(releaseFragmentsTask);
    }

    public void onResume() {
        // Drains the waiting queue first, taking the first waiting task each time, so tasks that
        // update queued while the page was hidden run now. Under the same PluginRely check that
        // guards checkUpdateTask below, each drained task also stamps lastUpdateTime, so that
        // check measures from this moment.
        while (!taskRunner.waitEmpty()) {
            taskRunner.runTask(taskRunner.removeWaitFirstTask());
            if (PluginRely.isIReader())
                lastUpdateTime = System.currentTimeMillis();
        }
        // When this check fails, checkUpdateTask never runs, and the page refreshes only through
        // update or loadChannels.
        if (!PluginRely.isIReader())
            return;
        taskRunner.runTask(checkUpdateTask);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadChannels();
    }

    @Override
    public void showError(int code, String message) {
        PluginRely.showToast(message);
        getView().showNetworkError();
    }

    public void showLoadMoreError() {

    }

    public void showNone() {
        getView().showNoData();
    }

    public void update(Object args) {
        // An Integer argument refreshes only the current channel page; any other argument restyles
        // the tabs and reloads the channel list. Either runs at once when the view is resumed.
        // Otherwise the full reload is queued as two waiting tasks for onResume, while the
        // single-page refresh goes straight to runTask.
        if (args instanceof Integer) {
            if (getView().isResume())
                refreshCurrentTask.run();
            else
                taskRunner.runTask(refreshCurrentTask);
            return;
        }

        if (getView().isResume()) {
            refreshTabsTask.run();
            loadChannelsTask.run();
        } else {
            taskRunner.addWaitTask(refreshTabsTask);
            taskRunner.addWaitTask(loadChannelsTask);
        }
    }

    //获取栏目列表
    private final Runnable loadChannelsTask = new Runnable() {
        @Override
        public void run() {
            // Uses the tenant's cached channels when present, then stamps the time and unregisters
            // at once. With no cached list and no current user, it reports Fetcher.NO_WEB.
            // Otherwise it builds a Tenant carrying only the user's tenant id, sets
            // NetState.TAB_STATE to 1 and requests the config on the start thread pool. The task
            // stays registered until requestTenantConfig's callback removes it.
            taskRunner.addRunTask(this);
            Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
            List<ChannelPage> tabs;
            if (tenant != null && (tabs = tenant.getChannels()) != null && tabs.size() > 0) {
                pages = tabs;
                getView().showChannels(tabs);
                lastUpdateTime = System.currentTimeMillis();
                taskRunner.removeRunTask(this);
                return;
            }

            if (UserDataManager.getInstance().getCurrentUser() == null) {
                showError(-1, Fetcher.NO_WEB);
                lastUpdateTime = System.currentTimeMillis();
                taskRunner.removeRunTask(this);
                return;
            }

            Tenant currentTenant = new Tenant();
            currentTenant.setTenantId(UserDataManager.getInstance().getCurrentUser().getTenantId());
            NetState.TAB_STATE = 1;
            ThreadUtils.getStartThreadPool()
                    .submit(() -> requestTenantConfig(currentTenant));
        }
    };
    //刷新栏目
    private final Runnable refreshTabsTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            getView().refreshStyle();
            taskRunner.removeRunTask(this);
        }
    };
    //更新栏目内容
    private final Runnable updateFragmentsTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            // Sets pending load on every existing channel fragment's presenter, but calls onStart
            // only on the one at the view's current index. For example, with three pages and
            // current 1, pages 0 and 2 keep only the pending flag. Pages without a wrapper or
            // fragment are skipped. Only checkUpdateTask runs this, and only when pages is
            // non-empty.
            int current = getView().getCurrentPage();
            for (int idx = 0; idx < pages.size(); idx++) {
                FragmentWrapper wrapper = pages.get(idx).mFragmentClient;
                if (wrapper != null) {
                    BaseFragment fragment = wrapper.getFragment();
                    if (fragment != null) {
                        ChannelFragment channelFragment = (ChannelFragment) fragment;
                        ChannelPresenterBase presenter = (ChannelPresenterBase) channelFragment.getPresenter();
                        presenter.setPendingLoad(true);
                        if (current == idx)
                            presenter.onStart();
                    }
                }
            }
            lastUpdateTime = System.currentTimeMillis();
            taskRunner.removeRunTask(this);
        }
    };
    //检测更新
    private final Runnable checkUpdateTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            long curTime = System.currentTimeMillis();
            // Compares the offset from DateUtil.getOffsetMinutes with
            // PluginRely.getPageUpdateTime(). For example, with a limit of 30, an offset of 31
            // triggers work and 29 does not. With no pages loaded, it reloads the channel list;
            // otherwise it updates the existing channel fragments.
            if (DateUtil.getOffsetMinutes(curTime, lastUpdateTime)
                    >= PluginRely.getPageUpdateTime()) {
                taskRunner.runTask((pages == null || pages.isEmpty()) ? loadChannelsTask : updateFragmentsTask);
            }
            taskRunner.removeRunTask(this);
        }
    };
    //刷新当前显示的栏目
    private final Runnable refreshCurrentTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            int current = getView().getCurrentPage();
            // A null pages leaves wrapper null and skips the refresh. Otherwise the view's current
            // page is used directly as an index into pages.
            FragmentWrapper wrapper = pages == null ? null : pages.get(current).mFragmentClient;
            BaseFragment fragment = wrapper == null ? null : wrapper.getFragment();
            if (fragment != null) {
                ChannelFragment channelFragment = (ChannelFragment) fragment;
                ChannelPresenterBase presenter = (ChannelPresenterBase) channelFragment.getPresenter();
                presenter.refresh();
            }
            taskRunner.removeRunTask(this);
        }
    };

    /**
     * 释放各栏目页面
     */
    private final Runnable releaseFragmentsTask = new Runnable() {
        @Override
        public void run() {
            taskRunner.addRunTask(this);
            // Runs each fragment's lifecycle callbacks by hand in the order stop, destroy view,
            // destroy, detach, then drops the wrapper so the page is not released twice. pages is
            // cleared last, so a later checkUpdateTask chooses loadChannelsTask.
            if (pages != null)
            for (ChannelPage channelPage : pages) {
                if (channelPage != null) {
                    FragmentWrapper wrapper = channelPage.mFragmentClient;
                    if (wrapper != null) {
                        BaseFragment fragment = wrapper.getFragment();
                        if (fragment != null) {
                            fragment.onStop();
                            fragment.onDestroyView();
                            fragment.onDestroy();
                            fragment.onDetach();
                            channelPage.mFragmentClient = null;
                        }
                    }
                }
            }
            pages = null;
            taskRunner.removeRunTask(this);
        }
    };
}
