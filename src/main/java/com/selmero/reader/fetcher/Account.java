package com.selmero.reader.fetcher;

import com.selmero.reader.bookstore.fetcher.ChannelListFetcher;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.NetInfo;

import java.util.List;

/**
 * Account requests.
 */
public class Account {

    /**
     * Loads the tenant's bookstore tabs (GET /api/front/app/channels?tenantId=..), stores them in
     * the tenant and makes it the current tenant, then calls listener.showViews with a
     * NetInfo&lt;Tenant&gt;. A failed request or an answer without success and data goes to
     * listener.showError. The flag is not used by this request.
     */
    public static void requestTenantConfig(boolean force, Tenant tenant, Fetcher.OnFetchFinishListener listener) {
        Fetcher.Build<NetInfo<List<ChannelPage>>> build = new Fetcher.Build<>();
        build.setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<ChannelPage>>>() {
            @Override
            public void showView(NetInfo<List<ChannelPage>> info, boolean fromCache) {
                if (!info.isSuccess() || info.getData() == null) {
                    listener.showError(info.getCode(), info.getMsg());
                    return;
                }
                tenant.setChannels(info.getData());
                UserDataManager.getInstance().setCurrentTenant(tenant);
                NetInfo<Tenant> result = new NetInfo<>();
                info.eCopy(result);
                result.setData(tenant);
                listener.showViews(result, fromCache);
            }

            @Override
            public void showError(int code, String msg) {
                listener.showError(code, msg);
            }
        });
        if (tenant.getTenantId() != null) {
            build.setParams("tenantId", tenant.getTenantId());
        }
        build.build(ChannelListFetcher.class).fetch();
    }
}
