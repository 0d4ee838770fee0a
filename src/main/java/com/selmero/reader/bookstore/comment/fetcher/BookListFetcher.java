/*
 * Fetches a paged list of book entries with a POST to the server base path plus a caller-given
 * path, and turns the JSON reply into a NetInfo that wraps a NetPagerInfo of ListBookBean records.
 */
package com.selmero.reader.bookstore.comment.fetcher;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

/**
 * Des:书籍榜单、专栏获取
 */
public class BookListFetcher extends Fetcher<NetInfo<NetPagerInfo<ListBookBean>>> {
    public BookListFetcher(Build<NetInfo<NetPagerInfo<ListBookBean>>> build) {
        super(build);
    }

    /**
     * The path is joined straight onto UrlManager.getBasePath() with no separator added.
     */
    public void fetchPath(String path) {
        fetch_Post(UrlManager.getBasePath() + path);
    }

    @Override
    public NetInfo<NetPagerInfo<ListBookBean>> parse(String response) {
        // The anonymous TypeReference subclass keeps the full nested generic type at runtime, so
        // fastjson builds typed ListBookBean records instead of plain maps.
        return JSONObject.parseObject(response, new TypeReference<NetInfo<NetPagerInfo<ListBookBean>>>() {
        });
    }

}
