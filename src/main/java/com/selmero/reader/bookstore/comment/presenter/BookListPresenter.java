/*
 * Loads one page of a book list over the network for a ListPagerFragment and passes the result to
 * the view. The first call to loadPage builds a Fetcher.Build and a BookListFetcher, and later
 * calls reuse both. Each call writes the requested page, the page size and, when positive, modelId
 * into the shared pageParams, stores it as JSON under the "params" key and fetches url. The
 * listener copies the server's page number back into currentPage, and loadNextPage in the base
 * class builds the next request from it.
 */
package com.selmero.reader.bookstore.comment.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.comment.fetcher.BookListFetcher;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.util.Logger;

import java.util.HashMap;
import java.util.List;

public class BookListPresenter extends ListPagerPresenter {
    private Fetcher.Build builder;
    private BookListFetcher fetcher;

    public BookListPresenter(ListPagerFragment v) {
        super(v);
    }

    @Override
    public void loadPage(int page) {
        if (builder == null) {
            // Created only once, so the headers, post type 0 and NET_ONLY cache mode given here
            // apply to every later page request; later calls change only the params.
            builder = new Fetcher.Build()
                    .setHeadParams(super.headers)
                    .setPostParamsType(0)
                    .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<ListBookBean>>>() {
                        @Override
                        public void showView(NetInfo<NetPagerInfo<ListBookBean>> netInfo, boolean fromCache) {
                            // A response without data causes no view call at all.
                            if(netInfo.getData() != null){
                                NetPagerInfo<ListBookBean> netPagerInfo = netInfo.getData();
                                // Last page reached: for example, pages 3 and current 3 shows the
                                // no-more-data state, and the records of page 3 are still passed
                                // to the view below.
                                if(netPagerInfo.getPages() == netPagerInfo.getCurrent()){
                                    getView().showNoMoreData();
                                }
                                // currentPage follows the page number the server reports, not the
                                // one requested, so loadNextPage asks for the page after the one
                                // actually returned.
                                currentPage = netPagerInfo.getCurrent();
                                List<ListBookBean> listBookBeans = netPagerInfo.getRecords();
                                if (listBookBeans != null && listBookBeans.size() != 0) {
                                    // The flag is true only when the returned page is 1 and false
                                    // for every later page.
                                    getView().showBooks(listBookBeans, currentPage == 1);
                                } else {
                                    // An empty page 1 shows the empty state; an empty later page
                                    // causes no view call.
                                    if (currentPage == 1)
                                        getView().showNoData();
                                }
                            }

                        }

                        @Override
                        public void showError(int errorCode, String message) {
                            Logger.e("meta_bookstore:ListBookPresenter--" + message);
                            // This check reads the requested page from pageParams rather than
                            // currentPage, because currentPage changes only on success. A failed
                            // request for page 2 therefore ends the load-more instead of replacing
                            // the list with the network error view.
                            if (pageParams.getCurrent() == 1)
                                getView().showNetworkError();
                            else
                                getView().finishLoadMore();
                        }
                    })
                    .setCacheType(CacheMode.NET_ONLY);
        }
        if (fetcher == null)
        fetcher = builder.build(BookListFetcher.class);
        if (super.params == null)
            super.params = new HashMap();
        if(super.pageParams == null)
            super.pageParams = new PageParams();
        super.pageParams.setCurrent(page);
        super.pageParams.setSize(super.pageSize);
        // modelId comes from the view's book list id; a value of zero or below leaves the model
        // field untouched.
        if(super.modelId > 0){
            super.pageParams.setModel(super.modelId);
        }
        // The whole PageParams object goes out as one JSON string under a single key, not as
        // separate fields.
        super.params.put("params", JSONObject.toJSONString(super.pageParams));
        // The params are set on the builder after the fetcher is built from it, and just before
        // fetchPath on every call.
        builder.setParams(super.params);
        fetcher.fetchPath(super.url);
    }
}
