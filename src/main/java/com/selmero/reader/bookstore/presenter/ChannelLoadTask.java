/*
 * Loads the channel tabs for ChannelListPresenter, using the channels the current tenant already
 * holds when there are any and otherwise requesting the tenant config on a pooled thread. It
 * registers itself on the presenter's task runner when it starts and reaches the presenter's
 * private state through that class's static accessors.
 */
package com.selmero.reader.bookstore.presenter;

import com.selmero.reader.account.NetState;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.util.ThreadUtils;

import java.util.List;

class ChannelLoadTask implements Runnable {
    final ChannelListPresenter listPresenter;

    ChannelLoadTask(ChannelListPresenter presenter) {
        this.listPresenter = presenter;
    }

    @Override
    public void run() {
        ChannelListPresenter.getTaskRunner(listPresenter).addRunTask(this);
        boolean hasData = false;
        final Tenant currentTenant = UserDataManager.getInstance().getCurrentTenant();
        if (currentTenant != null) {
            final List channels = currentTenant.getChannels();
            if (channels != null && channels.isEmpty() == false) {
                hasData = true;

                ChannelListPresenter.setChannelPages(listPresenter, ChannelListPresenter.filterChannelPages(listPresenter, channels));
                listPresenter.getView().showTabs(ChannelListPresenter.getChannelPages(listPresenter));
                ChannelListPresenter.setLastUpdateTime(listPresenter, System.currentTimeMillis());
                ChannelListPresenter.getTaskRunner(listPresenter).removeRunTask(this);
            }
        }
        // On the network path the task stays registered, because requestChannels removes it once
        // the config call succeeds or fails. Without a current user no request is made, so an
        // error is shown and the task is removed at once.
        if (hasData == false) {
            if (UserDataManager.getInstance().getCurrentUser() != null) {
                final Tenant tenant = new Tenant();
                tenant.setTenantId(UserDataManager.getInstance().getCurrentUser().getTenantId());
                NetState.TAB_STATE = 1;
                ThreadUtils.getStartThreadPool().submit(() -> {
                    ChannelListPresenter.requestChannelsForTenant(listPresenter, tenant);
                });
            } else {
                listPresenter.showError(-1, Fetcher.NO_WEB);
                ChannelListPresenter.setLastUpdateTime(listPresenter, System.currentTimeMillis());
                ChannelListPresenter.getTaskRunner(listPresenter).removeRunTask(this);
            }
        }
    }
}
