/*
 * Loads a single titled column of books for a ListPagerFragment with a GET request. The first
 * loadPage call builds the builder and a Fetcher whose parser turns the response text into
 * NetInfo<ListBookColumnBean>. Each call then requests the base path plus url. The page argument
 * and pageParams are not used, so every call, including loadNextPage, fetches the same address.
 */
package com.selmero.reader.bookstore.comment.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.comment.model.ListBookColumnBean;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.Logger;

public class ListBookColumnPresenter extends ListPagerPresenter {
    private Fetcher.Build builder;
    private Fetcher fetcher;

    public ListBookColumnPresenter(ListPagerFragment v) {
        super(v);
    }

    @Override
    public void loadPage(int page) {
        if (builder == null) {
            builder = new Fetcher.Build()
                    .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<ListBookColumnBean>>() {
                        @Override
                        public void showView(NetInfo<ListBookColumnBean> netInfo, boolean fromCache) {
                           ListBookColumnBean listBookColumnBean=netInfo.getData();
                            // Missing data shows the empty state and skips the title update.
                            if (listBookColumnBean == null) {
                                getView().showNoData();
                                return;
                            }
                            getView().updateTitle(listBookColumnBean.getTitle());
                            // currentPage is never assigned in this class, so it keeps its initial
                            // value of 1 and the flag passed here is always true.
                            getView().showBooks(listBookColumnBean.getList(),currentPage == 1);
                        }

                        @Override
                        public void showError(int errorCode, String message) {
                            Logger.e("meta_bookstore:ListBookColumnPresenter--"+message);
                            // An error on any later page is only logged, and finishLoadMore is not
                            // called.
                            if (currentPage == 1)
                                getView().showNetworkError();
                        }
                    })
                    .setCacheType(CacheMode.NET_ONLY);
            // The TypeReference carries the full generic type NetInfo<ListBookColumnBean> to
            // fastjson, which a plain class literal cannot express.
            fetcher = builder.build(r -> JSONObject.parseObject(r, new TypeReference<NetInfo<ListBookColumnBean>>() {}));

        }

        // The base path from UrlManager is prepended here, while the paged presenters pass url to
        // fetchPath unchanged.
        fetcher.fetch_Get(UrlManager.getBasePath() + super.url);
    }

}
