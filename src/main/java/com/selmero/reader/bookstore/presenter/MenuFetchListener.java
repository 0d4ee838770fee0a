/*
 * Applies a channel-menu fetch result to the presenter's view. A success shows the menu and then
 * either an empty view or the teen-filtered channel list. A failure shows the error view. Each
 * path stamps the last update time and removes the presenter's fetch task from its task runner.
 */
package com.selmero.reader.bookstore.presenter;

import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.applyTeenFilter;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getChannels;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getFetchTask;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getTaskRunner;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.setChannels;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.setLastUpdateTime;

import com.selmero.reader.bookstore.fragment.ChannelListFragment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.MainTabMenuBean;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.RunTaskUtil;

import java.util.List;

class MenuFetchListener extends Fetcher.OnFetchFinishListener {
    final FetchTask task;

    MenuFetchListener(FetchTask task) {
        super();
        this.task = task;
    }

    /**
     * The data is cast to MainTabMenuBean without a check, so the parsed result must hold that
     * bean; the menu is shown before the channels are inspected, so it stays visible even when the
     * list is empty.
     */
    public void handleChannelData(NetInfo netInfo, boolean fromCache) {
        ChannelListFragment fragment = task.presenter.getView();
        List channels;
        fragment.showMenu((MainTabMenuBean)netInfo.getData());
        channels = ((MainTabMenuBean)netInfo.getData()).getChannels();
        // Null and empty lists are handled alike, and the presenter's stored channel list is left
        // unchanged.
        if (channels == null || channels.isEmpty()) {
            setLastUpdateTime(task.presenter, System.currentTimeMillis());
            fragment.showEmptyView();
            RunTaskUtil taskRunner = getTaskRunner(task.presenter);
            Runnable fetchTask = getFetchTask(this.task.presenter);
            taskRunner.removeRunTask(fetchTask);
            return;
        }
        // The filtered list is stored first and then read back through getChannels, so the view
        // shows whatever the presenter holds.
        List filtered = applyTeenFilter(task.presenter,channels);
        setChannels(task.presenter,filtered);
        fragment = task.presenter.getView();
        channels = getChannels(task.presenter);
        fragment.showChannels(channels);
        setLastUpdateTime(task.presenter, System.currentTimeMillis());
        RunTaskUtil taskRunner = getTaskRunner(task.presenter);
        Runnable fetchTask = getFetchTask(this.task.presenter);
        taskRunner.removeRunTask(fetchTask);
    }

    @Override
    public void showError(int code, String errorMessage) {
        ChannelListFragment fragment = task.presenter.getView();
        fragment.showErrorView();
        setLastUpdateTime(task.presenter, System.currentTimeMillis());
        RunTaskUtil taskRunner = getTaskRunner(task.presenter);
        Runnable fetchTask = getFetchTask(task.presenter);
        taskRunner.removeRunTask(fetchTask);
    }

    /**
     * Forwards to handleChannelData; fromCache is passed along but not read there.
     */
    public void showView (Object result,boolean fromCache) {
        handleChannelData((NetInfo)result,fromCache);
    }
}
