/*
 * Loads one page of a news list for a ListPagerFragment and hands the records to the view. The
 * first loadPage call builds a Fetcher.Build with the shared headers and a NewsListFetcher from
 * it, and later calls reuse both. Each call sets the page and size on pageParams, stores it as
 * JSON under "params" and fetches url. Unlike the book list, modelId is never sent. The listener
 * copies the server's current page into currentPage, which loadNextPage uses for the following
 * request.
 */
package com.selmero.reader.bookstore.comment.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.comment.fetcher.NewsListFetcher;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.util.Logger;

import java.util.HashMap;
import java.util.List;

public class NewsListPresenter extends ListPagerPresenter {
    private Fetcher.Build builder;
    private NewsListFetcher fetcher;

    public NewsListPresenter(ListPagerFragment v) {
        super(v);
    }

    @Override
    public void loadPage(int page) {
        if (builder == null) {
            // Built once, so the headers passed here are the ones from the first call.
            builder = new Fetcher.Build()
                    .setHeadParams(super.headers)
                    .setPostParamsType(0)
                    .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<ListBookBean>>>() {
                        @Override
                        public void showView(NetInfo<NetPagerInfo<ListBookBean>> netInfo, boolean fromCache) {
                            // A reply with null data produces no view update.
                            if (netInfo.getData() != null) {
                                NetPagerInfo<ListBookBean> netPagerInfo = netInfo.getData();
                                // When the current page equals the page count, the no-more-data
                                // state is shown before the page's own records are passed on.
                                if(netPagerInfo.getPages() == netPagerInfo.getCurrent()){
                                    getView().showNoMoreData();
                                }
                                // Taken from the response, so a server that returns a different
                                // page than requested moves the paging to that page.
                                currentPage = netPagerInfo.getCurrent();
                                List<ListBookBean> listBookBeans = netPagerInfo.getRecords();
                                if (listBookBeans != null && listBookBeans.size() != 0) {
                                    // The flag is true only for page 1; for page 3, for instance,
                                    // it is false.
                                    getView().showBooks(listBookBeans, currentPage == 1);
                                } else {
                                    // Only an empty first page shows the empty state; an empty
                                    // later page is ignored.
                                    if (currentPage == 1)
                                        getView().showNoData();
                                }
                            }
                        }

                        @Override
                        public void showError(int errorCode, String message) {
                            Logger.e("meta_bookstore:ListNewsPresenter--" + message);
                            // pageParams holds the page just requested, and currentPage is not
                            // updated on failure. Page 1 therefore shows the network error view,
                            // and later pages only stop the load-more.
                            if (pageParams.getCurrent() == 1)
                                getView().showNetworkError();
                            else
                                getView().finishLoadMore();
                        }
                    })
                    .setCacheType(CacheMode.NET_ONLY);

        }
        if (fetcher == null)
            fetcher = builder.build(NewsListFetcher.class);

        if (super.params == null)
            super.params = new HashMap();
        // pageParams and params are reused across calls; each call overwrites current, size and
        // the "params" entry.
        if (super.pageParams == null)
            super.pageParams = new PageParams();
        super.pageParams.setCurrent(page);
        super.pageParams.setSize(super.pageSize);
        super.params.put("params", JSONObject.toJSONString(super.pageParams));
        // Runs on every call, after the fetcher was built from this builder and before fetchPath
        // for the new page.
        builder.setParams(super.params);
        fetcher.fetchPath(super.url);
    }
}
