/*
 * Requests the list of channel pages with a GET and parses the whole response with fastjson into a
 * NetInfo wrapping a list of ChannelPage.
 */
package com.selmero.reader.bookstore.fetcher;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.NetInfo;

import java.util.List;

public class ChannelListFetcher extends Fetcher<NetInfo<List<ChannelPage>>> {
    public ChannelListFetcher(Build<NetInfo<List<ChannelPage>>> build) {
        super(build);
    }

    public void fetch() {
        this.fetch_Get(UrlManager.getBasePath() + "/api/front/app/channels");
    }

    @Override
    public NetInfo<List<ChannelPage>> parse(String result) {
        // The anonymous TypeReference keeps the nested generic type, so the list elements are
        // parsed as ChannelPage and not as generic maps.
        return JSONObject.parseObject(result, new TypeReference<NetInfo<List<ChannelPage>>>() {
        });
    }
}
