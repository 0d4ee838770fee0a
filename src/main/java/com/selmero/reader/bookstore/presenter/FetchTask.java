/*
 * Loads the channel menu for a ChannelListPresenter. It registers itself with the presenter's task
 * runner and fills in the channeled flag and menu id from the main tab when either is missing. It
 * then sends a GET to the channel endpoint, with MenuFetchListener handling the reply and
 * FetchTypeReference driving the parse. If no channeled menu id can be found, it deregisters and
 * shows an empty view or sets the no-data flag.
 */
package com.selmero.reader.bookstore.presenter;

import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getChanneled;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getMenuId;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.getTaskRunner;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.setChanneled;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.setMenuId;
import static com.selmero.reader.bookstore.presenter.ChannelListPresenter.setNoData;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.MainTabBean;

class FetchTask implements Runnable {
    final ChannelListPresenter presenter;

    FetchTask(ChannelListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Registration happens before any check, so the early exit below must remove the task
        // again.
        getTaskRunner(presenter).addRunTask(this);
        if (!getChanneled(presenter) || getMenuId(presenter) == null) {
            MainTabBean mainTab = PluginRely.getMainTab(presenter.getMainTabTag());
            if (mainTab != null) {
                setChanneled(presenter, mainTab.isChanneled());
                setMenuId(presenter, String.valueOf(mainTab.getId()));
            }
        }
        // Rechecked after the lookup because the main tab may be missing or not channeled.
        if (!getChanneled(presenter) || getMenuId(presenter) == null) {
            getTaskRunner(presenter).removeRunTask(this);
            // Only the home activity shows the empty view at once; elsewhere just the no-data flag
            // is recorded.
            if (PluginRely.isHomeActivity(presenter.getView().getActivity())) {
                presenter.getView().showEmptyView();
            } else {
                setNoData(presenter, true);
            }
            return;
        }
        new Fetcher.Build()
                .setParams("menuId", getMenuId(presenter))
                .setOnFetchListener(new MenuFetchListener(this))
                .build(param -> JSONObject.parseObject(param, new FetchTypeReference(FetchTask.this)))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/app/channel");
    }
}
