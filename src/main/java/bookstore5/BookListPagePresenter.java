/*
 * Pages through book lists for one of two modes chosen by the "pageType" argument: 0 lists every
 * book list filtered by category and sort, and 1 lists daily recommendations. onCreate builds a
 * single Fetcher whose listener and parser are reused by every loadPage call. Each request
 * serializes the shared pageParams, whose model is the filter object, as the POST body. The first
 * load starts in onViewCreated for daily mode and in onStart otherwise, and the started flag stops
 * it from running twice. Later pages come from loadNextPage, and filter changes reload from page
 * 1.
 */
package bookstore5;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.bookList.BookListClassificationPageFragment;
import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.bookstore.model.DailyBookListInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class BookListPagePresenter extends FragmentPresenter<BookListClassificationPageFragment> {

    /**
     * Holds the last page the server confirmed, not the last page requested, so loadNextPage after
     * a failed request asks for the same page again.
     */
    private int page = 1;
    private Fetcher<NetInfo<NetPagerInfo<BookListInfo>>> fetcher;
    private String sortType = "0";
    private String categoryId = "0";//书单分类筛选
    private int pageType = 0;//0所有书单,1每日推荐
    private boolean started = false;
    /**
     * The model is the filter instance itself, so values put into filter later appear in every
     * serialized request without calling setModel again.
     */
    private final PageParams<JSONObject> pageParams = new PageParams<>();
    private final JSONObject filter = new JSONObject();


    public BookListPagePresenter(BookListClassificationPageFragment view) {
        super(view);
        pageParams.setModel(filter);
        pageParams.setSize(20L);
    }

    /**
     * Daily mode receives days that each hold several lists and flattens them into one page of
     * BookListInfo. Only the first list of each day is stamped with that day's date. For example,
     * day D1 with lists [a, b] and day D2 with [c] become records [a(D1), b, c(D2)]. Days with no
     * lists are skipped. If the body or its data does not parse, the result keeps a null data
     * field.
     */
    private NetInfo parseResponse(String content) {
        if (pageType == 1) {//每日推荐书单
            NetInfo result = new NetInfo<NetPagerInfo<BookListInfo>>();
            NetInfo<NetPagerInfo<DailyBookListInfo>> responseInfo = JSONObject.parseObject(content, new TypeReference<NetInfo<NetPagerInfo<DailyBookListInfo>>>() {
            }.getType());
            if (responseInfo != null) {
                responseInfo.eCopy(result);
                NetPagerInfo<DailyBookListInfo> pageInfo = responseInfo.getData();
                if (pageInfo != null) {
                    NetPagerInfo<BookListInfo> resultPage = new NetPagerInfo<>();
                    pageInfo.eCopy(resultPage);
                    result.setData(resultPage);
                    List<DailyBookListInfo> sourceDatas = pageInfo.getRecords();
                    if (sourceDatas != null && !sourceDatas.isEmpty()) {
                        List<BookListInfo> datas = new ArrayList<>();
                        // The records list is attached before it is filled, so the page ends up
                        // with an empty, non-null list if every day was empty.
                        resultPage.setRecords(datas);
                        for (int i = 0; i < sourceDatas.size(); i++) {
                            DailyBookListInfo day = sourceDatas.get(i);
                            List<BookListInfo> bookListInfos = day.getList();
                            if (bookListInfos != null && !bookListInfos.isEmpty()) {
                                bookListInfos.get(0).setDate(day.getDate());
                                datas.addAll(bookListInfos);
                            }
                        }
                    }
                }
            }
            return result;
        } else {
            return JSONObject.parseObject(content, new TypeReference<NetInfo<NetPagerInfo<BookListInfo>>>() {
            }.getType());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getView().getArguments();
        if (args != null) {
            pageType = args.getInt("pageType", 0);
        }

        fetcher = new Fetcher.Build()
                .setDefHeadContent()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<BookListInfo>>>() {

                    @Override
                    public void showView(NetInfo<NetPagerInfo<BookListInfo>> data, boolean cacheData) {
                        NetPagerInfo<BookListInfo> pager = data.getData();
                        // An empty page marks the end. The empty state appears only when the
                        // request was for page 1, so running out on a later page keeps the rows
                        // already shown.
                        if (pager.getRecords() == null || pager.getRecords().isEmpty()) {
                            getView().setNoMoreData(true);
                            if (pageParams.getCurrent() == 1) {
                                getView().showEmpty();
                            }
                            return;
                        }
                        // The page number is taken from the server's echo and is only updated when
                        // records actually arrived.
                        BookListPagePresenter.this.page = (int) pager.getCurrent();
                        // In the category list a page shorter than the page size is the last one,
                        // but its records are still shown.
                        if (pageType == 0 && pager.getRecords() != null && pager.getRecords().size() < pager.getSize()) {
                            getView().setNoMoreData(true);
                        }
                        getView().showBookLists(pager.getRecords());
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        // Uses the requested page number, pageParams.current, to tell a failed
                        // first load, which replaces the content with an error, from a failed
                        // load-more, which only shows a toast.
                        if (pageParams.getCurrent() == 1) {
                            getView().showLoadError(info);
                        } else {
                            PluginRely.showToast(info);
                        }
                    }
                })
                .build(this::parseResponse);
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Daily mode loads as soon as the view exists and sets started so that onStart does not
        // request the same page again.
        if (pageType == 1) {
            loadPage(page);
            started = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For every other mode the first onStart does the initial load. Later onStart calls do
        // nothing.
        if (!started) {
            loadPage(page);
            started = true;
        }
    }

    public void loadNextPage() {
        loadPage(page + 1);
    }

    public void loadPage(int page) {
        if (page == 1) {
            // A reload from the first page clears any earlier end-of-data state before the request
            // is sent.
            getView().setNoMoreData(false);
        }
        pageParams.setCurrent(page);
        if (pageType == 0) {//所有书单
            // categoryId and sortType are copied into the shared filter on every request, so the
            // latest values from onFilterChanged are always sent.
            filter.put("categoryId", categoryId);
            filter.put("sortType", sortType);
            // The JSON body is set on the builder held by the one Fetcher, replacing the previous
            // request's body before each POST.
            fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
            fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list-category/list");
        } else {//每日推荐
            fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
            fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list-day/page");
        }
    }


    public int getPageType() {
        return pageType;
    }

    /**
     * A type of 0 means item is a BookListClassificationItemInfo whose id becomes the category.
     * Any other type means item is a JSONObject whose "value" becomes the sort type. With
     * reloadData false, the new value is only stored and is sent by the next loadPage call.
     */
    public void onFilterChanged(int type, Object item, boolean reloadData) {
        getView().onFilterSelected();
        if (type == 0) {
            BookListClassificationItemInfo info = (BookListClassificationItemInfo) item;
            categoryId = info.getId();
        } else {
            JSONObject sortItem = (JSONObject) item;
            sortType = sortItem.getString("value");
        }
        if (reloadData) {
            loadPage(1);
        }
    }
}
