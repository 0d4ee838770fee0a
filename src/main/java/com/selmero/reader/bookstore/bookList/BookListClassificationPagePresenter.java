/*
 * Loads paged book lists for one tab of the book list screen, either filtered by category and sort
 * order or grouped by day, and hands each page to the fragment. The mode comes from the pageType
 * argument read in onCreate, which also builds the one Fetcher whose parser and listener both read
 * this presenter's state. loadPage sends pageParams as a JSON body to the endpoint for the mode.
 * The reply goes through parseResponse and then handleFetchResult, which stores the returned page
 * number and tells the view about new items, the end of data or an empty first page. applyFilter
 * changes the category or sort order and restarts at page 1.
 */
package com.selmero.reader.bookstore.bookList;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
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

public class BookListClassificationPagePresenter extends FragmentPresenter {
    /**
     * Built in onCreate, so loadPage must not run before onCreate has been called.
     */
    private Fetcher fetcher;
    public BookListClassificationPagePresenter(BookListClassificationPageFragment view) {
        super(view);
        // Field initializers run before this body whatever their position in the class, so
        // pageParams and model already exist here; model is attached once and filled later by
        // loadPage just before each request is serialized.
        pageParams.setModel(model);
        pageParams.setSize(20L);
    }

    /**
     * The last page the server confirmed, taken from the reply; loadNextPage builds on it, so a
     * failed request leaves it unchanged and the same page is requested again.
     */
    private int page = 1;
    /**
     * Sent only in category mode; each applyFilter call replaces one of these two values.
     */
    private String sortType = "0";
    private String categoryId = "0";
    /**
     * 0 selects category lists and 1 selects daily lists.
     */
    private int pageType = 0;

    public int getPage() {
        return page;
    }

    public int getPageType() {
        return pageType;
    }

    public void loadNextPage(){
        loadPage(page+1);
    }

    public void loadPage(int page){
        // A fresh first page clears any earlier end-of-data flag, so more pages can be loaded
        // again.
        if(page==1){
            ((BookListClassificationPageFragment) getView()).setNoMoreData(false);
        }
        // The field page is not changed here; only a successful reply advances it.
        pageParams.setCurrent((long) page);
        if(pageType==0){
            // Filters go into the request body only in category mode, so in daily mode model stays
            // empty.
            model.put("categoryId",categoryId);
            model.put("sortType",sortType);
            fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
            fetcher.fetch_Post(UrlManager.getBasePath()+"/api/front/book-list-category/list");
        }else {
            fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
            fetcher.fetch_Post(UrlManager.getBasePath()+"/api/front/book-list-day/page");
        }
    }

    private final PageParams pageParams = new PageParams();
    private final JSONObject model = new JSONObject();

    /**
     * Type 0 expects a category item and takes its id; any other type expects a JSON option and
     * takes its value string as the sort. With loadData false the filter is only stored and takes
     * effect on the next loadPage.
     */
    public void applyFilter(int type, Object data,boolean loadData) {
        ((BookListClassificationPageFragment) getView()).showLoading();
        if(type==0){
            categoryId = ((BookListClassificationItemInfo)data).getId();
        }else {
            sortType = ((JSONObject)data).getString("value");
        }
        if(loadData){
            loadPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = ((BookListClassificationPageFragment) getView()).getArguments();
        if(data!=null){
            // Read before the fetcher exists; parseResponse and the lifecycle methods branch on
            // it.
            pageType = data.getInt("pageType",0);
        }
        fetcher = new Fetcher.Build().setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener() {
            @Override
            public void showError(int code,String msg) {
                // pageParams still holds the page just requested, so a failing first page replaces
                // the content with an error view while a failing later page only shows a toast.
                if(pageParams.getCurrent()==1){
                    ((BookListClassificationPageFragment) getView()).showLoadFailed(msg);
                }else {
                    PluginRely.showToast(msg);
                }
            }

            public void handleFetchResult(NetInfo netInfo, boolean isCache) {
                NetPagerInfo<BookListInfo> list = (NetPagerInfo<BookListInfo>) netInfo.getData();
                if(list.getRecords()==null || list.getRecords().isEmpty()){
                    ((BookListClassificationPageFragment) getView()).setNoMoreData(true);
                    if(pageParams.getCurrent()==1){
                        ((BookListClassificationPageFragment) getView()).showEmpty();
                    }
                }else {
                    // The page number comes from the server's reply rather than from the request.
                    page = (int)list.getCurrent();
                    // In the category list a short page is the last one: with size 20, a page of
                    // 12 records ends the list.
                    if(pageType==0 && list.getRecords().size()<list.getSize()){
                        ((BookListClassificationPageFragment) getView()).setNoMoreData(true);
                    }
                    ((BookListClassificationPageFragment) getView()).showItems(list.getRecords());
                }
            }

            @Override
            public void showView(Object result, boolean isCache) {
                handleFetchResult((NetInfo) result, isCache);
            }
        }).build(response->parseResponse(BookListClassificationPagePresenter.this, response));
    }

    @Override
    public void onStart() {
        super.onStart();
        // In daily mode onViewCreated has already loaded and set started, so no second request is
        // sent; in category mode the first onStart loads once and later restarts do nothing.
        if(!started){
            loadPage(page);
            started = true;
        }
    }

    private boolean started = false;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Daily lists load as soon as the view exists instead of waiting for onStart.
        if(pageType==1){
            loadPage(page);
            started = true;
        }
    }

    public static NetInfo<NetPagerInfo<BookListInfo>> parseResponse(BookListClassificationPagePresenter presenter,String response){
        // Daily replies are parsed as groups of lists per day and rebuilt into the same NetInfo of
        // NetPagerInfo of BookListInfo that category mode returns, so handleFetchResult treats
        // both modes alike.
        if(presenter.pageType==1){
            NetInfo<NetPagerInfo<BookListInfo>> netInfo = new NetInfo<>();
            NetInfo<NetPagerInfo<DailyBookListInfo>> server = JSONObject.parseObject(response,new DailyListsType(presenter));
            if(server!=null){
                server.eCopy(netInfo);
                NetPagerInfo<DailyBookListInfo> listInfo = server.getData();
                if(listInfo!=null){
                    NetPagerInfo<BookListInfo> pagerInfo = new NetPagerInfo<>();
                    listInfo.eCopy(pagerInfo);
                    netInfo.setData(pagerInfo);
                    List<DailyBookListInfo> list = listInfo.getRecords();
                    if(list!=null && !list.isEmpty()){
                        List<BookListInfo> records = new ArrayList<>();
                        pagerInfo.setRecords(records);
                        // Flatten the daily groups; the first book list of each day carries that day's date
                        for(int i=0; i<list.size(); i++){
                            DailyBookListInfo day = list.get(i);
                            List<BookListInfo> data = day.getList();
                            // Days with no lists are skipped; for days holding 3, 0 and 2 lists
                            // the page gets 5 records, and only records 0 and 3 carry a date.
                            if(data!=null && !data.isEmpty()){
                                data.get(0).setDate(day.getDate());
                                records.addAll(data);
                            }
                        }
                    }
                }
            }
            return netInfo;
        }else {
            return JSONObject.parseObject(response,new BookListsType(presenter));
        }
    }

    /**
     * Subclassing TypeReference keeps the nested generic type available at runtime, so fastjson
     * builds the inner records with the right class.
     */
    private static class DailyListsType extends TypeReference<NetInfo<NetPagerInfo<DailyBookListInfo>>> {
        final BookListClassificationPagePresenter presenter;

        DailyListsType(BookListClassificationPagePresenter presenter) {
            super();
            this.presenter = presenter;
        }
    }

    private static class BookListsType extends TypeReference<NetInfo<NetPagerInfo<BookListInfo>>> {
        final BookListClassificationPagePresenter presenter;

        BookListsType(BookListClassificationPagePresenter presenter) {
            super();
            this.presenter = presenter;
        }
    }
}
