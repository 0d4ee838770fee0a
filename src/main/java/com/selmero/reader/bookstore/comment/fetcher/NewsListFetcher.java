/*
 * Fetches a paged list of news entries with a POST to the server base path plus a caller-given
 * path, and turns the JSON reply into a NetInfo that wraps a NetPagerInfo of ModuleItemNews
 * records.
 */
package com.selmero.reader.bookstore.comment.fetcher;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

/**
 * Des:新闻获取
 */
public class NewsListFetcher extends Fetcher<NetInfo<NetPagerInfo<ModuleItemNews>>> {
    public NewsListFetcher(Build<NetInfo<NetPagerInfo<ModuleItemNews>>> build) {
        super(build);
    }

    /**
     * The path is joined straight onto UrlManager.getBasePath() with no separator added.
     */
    public void fetchPath(String path) {
        fetch_Post(UrlManager.getBasePath() + path);
    }

    @Override
    public NetInfo<NetPagerInfo<ModuleItemNews>> parse(String response) {
        // The anonymous TypeReference subclass keeps the nested generic type at runtime, so
        // fastjson builds typed ModuleItemNews records instead of plain maps.
        return JSONObject.parseObject(response, new TypeReference<NetInfo<NetPagerInfo<ModuleItemNews>>>() {
        });
    }
}
