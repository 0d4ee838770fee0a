/*
 * Pages news items for a list screen: the first loadPage builds a builder with the base class
 * headers and a fetcher from it, and each call sets page and size in pageParams, stores them as
 * JSON under params and fetches pagePath. Responses update currentPage from the server, flag the
 * last page and pass items to the view, replacing on page 1 and appending otherwise. Unlike the
 * book list it sends no module id.
 */
package bookstore10;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.comment.fetcher.NewsListFetcher;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.util.Logger;

import java.util.HashMap;
import java.util.List;

public class NewsListPresenter extends ListPagerPresenter {
    private Fetcher.Build<NetInfo<NetPagerInfo<ModuleItemNews>>> newsListBuilder;
    private NewsListFetcher newsListFetcher;

    public NewsListPresenter(ListPagerFragment view) {
        super(view);
    }

    @Override
    public void loadPage(int page) {
        if (newsListBuilder == null) {
            newsListBuilder = new Fetcher.Build<NetInfo<NetPagerInfo<ModuleItemNews>>>()
                .setHeadParams(headers)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<ModuleItemNews>>>() {
                    @Override
                    public void showView(NetInfo<NetPagerInfo<ModuleItemNews>> data, boolean fromCache) {
                        List<ModuleItemNews> itemBookList = null;
                        if (data.getData() != null) {
                            NetPagerInfo<ModuleItemNews> itemBook = data.getData();
                            // Equal pages and current, such as 4 of 4, mean there are no more
                            // pages to load.
                            if (itemBook.getPages() == itemBook.getCurrent()) {
                                getView().showNoMore();
                            }
                            currentPage = itemBook.getCurrent();
                            itemBookList = itemBook.getRecords();
                        } else {
                            // Missing data ends the callback with no view change.
                            return;
                        }
                        if (itemBookList == null || itemBookList.size() == 0) {
                            //首次加载时要显示空视图
                            if (currentPage == 1) {
                                getView().showEmpty();
                            }
                            return;
                        }
                        getView().showBooks(itemBookList, currentPage == 1);
                    }

                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        Logger.e("meta_bookstore:ListNewsPresenter--" +errorMsg);
                        // Uses the requested page, so failures after page 1 leave the shown list
                        // alone and are only logged.
                        if (pageParams.getCurrent() == 1) {
                            getView().showNetworkError();
                        }
                    }
                }).setCacheType(CacheMode.NET_ONLY);
        }
        if (newsListFetcher == null) {
            newsListFetcher = newsListBuilder.build(NewsListFetcher.class);
        }

        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        if (pageParams == null) {
            pageParams = new PageParams<>();
        }

        // pageParams is reused across calls, so page and size are set each time before
        // serializing.
        pageParams.setCurrent(page);
        pageParams.setSize(pageSize);

        requestParams.put("params", JSONObject.toJSONString(pageParams));
        newsListBuilder.setParams(requestParams);
        newsListFetcher.fetchPath(pagePath);
    }
}
