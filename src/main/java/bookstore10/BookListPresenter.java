/*
 * Fetches paged book lists for a module: loadPage lazily builds one builder and fetcher, then on
 * each call rewrites the shared request map with the serialized page parameters and fetches
 * pagePath. Responses move currentPage to the server's page, flag the last page and show books,
 * replacing on page 1 and appending otherwise. Errors reach the view only when page 1 was
 * requested.
 */
package bookstore10;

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

    private Fetcher.Build<NetInfo<NetPagerInfo<ListBookBean>>> bookListBuilder;
    private BookListFetcher bookListFetcher;


    public BookListPresenter(ListPagerFragment view) {
        super(view);
    }

    @Override
    public void loadPage(int page) {
        if (bookListBuilder == null) {
            // headers is filled by onViewCreated in the base class, which has to run before the
            // first load so the builder gets a map with the JSON content type.
            bookListBuilder = new Fetcher.Build<NetInfo<NetPagerInfo<ListBookBean>>>()
                .setHeadParams(headers)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<ListBookBean>>>() {
                    @Override
                    public void showView(NetInfo<NetPagerInfo<ListBookBean>> data, boolean fromCache) {
                        List<ListBookBean> itemBookList = null;
                        if (data.getData() != null) {
                            NetPagerInfo<ListBookBean> itemBook = data.getData();
                            // The last page is reached when pages equals current, e.g. 3 of 3,
                            // which turns off further loading.
                            if (itemBook.getPages() == itemBook.getCurrent()) {
                                getView().showNoMore();
                            }
                            currentPage = itemBook.getCurrent();
                            itemBookList = itemBook.getRecords();
                        } else {
                            // A response without data is dropped without any view update.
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
                        Logger.e("meta_bookstore:ListBookPresenter--" + errorMsg);
                        // pageParams holds the page of the last request, so only a failed first
                        // page shows the error view.
                        if (pageParams.getCurrent() == 1) {
                            getView().showNetworkError();
                        }
                    }
                }).setCacheType(CacheMode.NET_ONLY);
        }
        if (bookListFetcher == null) {
            bookListFetcher = bookListBuilder.build(BookListFetcher.class);
        }

        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        if (pageParams == null) {
            pageParams = new PageParams<>();
        }

        pageParams.setCurrent(page);
        pageParams.setSize(pageSize);

        // The module id goes into the body only when positive; since pageParams is reused, a model
        // once set stays on later requests.
        if (moduleId > 0) {
            pageParams.setModel(moduleId);
        }
        // The whole PageParams is sent as one JSON string under the single key params.
        requestParams.put("params", JSONObject.toJSONString(pageParams));
        bookListBuilder.setParams(requestParams);
        bookListFetcher.fetchPath(pagePath);
    }
}
