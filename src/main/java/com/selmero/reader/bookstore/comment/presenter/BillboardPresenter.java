/*
 * Drives the ranking screen in two steps. onCreate reads the preferred ranking id from the
 * fragment arguments. The first onStart fetches the list of rankings, and applyBillboards marks
 * one of them selected, builds currentUrl from its id and loads page 1 of its books. loadBooks
 * posts the paging parameters as a JSON body to currentUrl through the shared booksFetcher. Its
 * listener tracks the page number the server reports, tells the view when no more pages follow,
 * and replaces or appends the book list.
 */
package com.selmero.reader.bookstore.comment.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.BillboardFragment;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.List;

/**
 * Des:排行榜presenter
 */
public class BillboardPresenter extends FragmentPresenter<BillboardFragment> {
    /**
     * A raw List that holds BillboardInfo items, which are cast on each access.
     */
    private List billboards; //解析出来的榜单集合
    private String currentUrl;
    /**
     * The ranking id requested through the fragment arguments. It stays 0 when no id was given.
     */
    private long billboardId;
    /**
     * Makes sure the ranking list is fetched on the first onStart only, not every time the
     * fragment starts again.
     */
    private boolean started = false;
    //榜单列表索引
    private int selectedIndex = 0;

    //页面号
    protected int pageSize = 10;
    protected int currentPage = 1;

    private final PageParams pageParams = new PageParams();

    private String rankingUrl;//榜单地址后续加上榜单id

    /**
     * loadBooks sets the JSON body on this builder before each post made through booksFetcher.
     */
    private final Fetcher.Build pagerFetchBuilder;
    private final Fetcher booksFetcher;

    public BillboardPresenter(BillboardFragment view) {
        super(view);
        pageParams.setCurrent(currentPage);
        pageParams.setSize(pageSize);

        pagerFetchBuilder = new Fetcher.Build()
                .setDefHeadContent()
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                    public void onSuccess(Object data, boolean isCache) {
                        getView().stopRefreshing();
                        // The cast relies on parseBooks being the parser this fetcher was built
                        // with.
                        NetPagerInfo<ListBookBean> pagerInfo = ((NetInfo<NetPagerInfo<ListBookBean>>) data).getData();
                        List<ListBookBean> records = null;
                        if (pagerInfo != null) {
                            // An empty or short page ends paging. For example, 7 records with
                            // pageSize 10 means this is the last page.
                            if (pagerInfo.getRecords() == null || pagerInfo.getRecords().isEmpty()) {
                                getView().setNoMoreData();
                            } else if (pagerInfo.getRecords().size() < pageSize) {
                                getView().setNoMoreData();
                            }
                            // The page number comes from the server's reply, so loadNextPage asks
                            // for the page after the one actually returned.
                            currentPage = pagerInfo.getCurrent();
                            records = pagerInfo.getRecords();
                        }
                        if (records != null && records.size() != 0) {
                            // The second argument is true only for page 1, which replaces the
                            // list. Later pages are appended.
                            getView().showBooks(records, currentPage == 1);
                        } else {
                            // An empty later page needs nothing more because setNoMoreData has
                            // already run. An empty first page still has to close the refresh
                            // state.
                            if (currentPage == 1) {
                                getView().finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void showView(Object data, boolean isCache) {
                        // Cached and network deliveries take the same path as onSuccess.
                        onSuccess(data, isCache);
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        // A failure ends both the refresh and the load-more indicators and leaves
                        // currentPage unchanged, so the same page can be asked for again.
                        getView().stopRefreshing();
                        getView().finishLoadMore();
                    }
                }).setCacheType(CacheMode.NET_ONLY);
        booksFetcher = pagerFetchBuilder.build(this::parseBooks);
        // Base endpoint for ranking books. The selected ranking's id is added as an id query
        // parameter.
        rankingUrl = UrlManager.getBasePath() + "/api/front/cms/ranking/books";
    }

    private NetInfo parseBillboards(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<List<BillboardInfo>>>() {
        });
    }

    private NetInfo parseBooks(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<NetPagerInfo<ListBookBean>>>() {
        });
    }

    /**
     * Marks the ranking whose id equals billboardId as selected and clears the flag on the others.
     * It then builds the book URL, shows the ranking list and loads the current page.
     */
    private void applyBillboards(List billboards) {
        this.billboards = billboards;
        int i = 0;
        int size = billboards.size();
        while (i < size) {
            BillboardInfo billboard = (BillboardInfo) billboards.get(i);
            boolean equal = billboard.getId() == billboardId;
            billboard.setSelected(equal);
            if (billboard.isSelected()) {
                selectedIndex = i;
            }
            i++;
        }
        // selectedIndex is still 0 either when the first item matched or when nothing matched. In
        // both cases the first item is marked. For example, billboardId 0 with ranking ids 5 and 8
        // selects the ranking with id 5.
        if (selectedIndex == 0) {
            ((BillboardInfo) this.billboards.get(0)).setSelected(true);
        }
        // For a selected ranking with id 12 this gives rankingUrl followed by "?id=12".
        this.currentUrl = rankingUrl + "?id=" + ((BillboardInfo) this.billboards.get(selectedIndex)).getId();
        getView().showTopList();
        // currentPage starts at 1, so the first pass loads the first page.
        loadBooks(currentPage);
    }

    public List getBillboards() {
        return this.billboards;
    }

    /**
     * Valid only after applyBillboards has stored the list.
     */
    public BillboardInfo getSelectedBillboard() {
        return (BillboardInfo) this.billboards.get(selectedIndex);
    }

    /**
     * Returns false and changes nothing when the index is already selected. Otherwise it moves the
     * selected flag and rebuilds currentUrl, but it loads no books itself. The new ranking's books
     * arrive on the next loadBooks call, and currentPage is not reset here.
     */
    public boolean selectBillboard(int index) {
        if (index == this.selectedIndex) {
            return false;
        }
        ((BillboardInfo) this.billboards.get(this.selectedIndex)).setSelected(false);
        ((BillboardInfo) this.billboards.get(index)).setSelected(true);
        this.selectedIndex = index;
        this.currentUrl = rankingUrl + "?id=" + ((BillboardInfo) this.billboards.get(this.selectedIndex)).getId();
        return true;
    }

    /**
     * GETs the ranking list. A null or empty list is sent to showError with Fetcher.NO_NET, so the
     * view shows its empty state in the same way as a network failure.
     */
    public void loadBillboards() {
        new Fetcher.Build()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                    public void onSuccess(Object data, boolean isCache) {
                        NetInfo<List<BillboardInfo>> response = (NetInfo<List<BillboardInfo>>) data;
                        if (response.getData() != null && !response.getData().isEmpty()) {//成功拿到榜单数据
                            applyBillboards(response.getData());
                            return;
                        }
                        showError(-1, Fetcher.NO_NET);
                    }

                    @Override
                    public void showView(Object data, boolean isCache) {
                        onSuccess(data, isCache);
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        getView().showEmpty(message);
                    }
                })
                .build(this::parseBillboards)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/cms/ranking/list");
    }

    /**
     * Needs currentUrl, which applyBillboards or selectBillboard sets. Only page 1 shows the
     * refreshing indicator. Later pages rely on the load-more state.
     */
    public void loadBooks(int page) {
        if (page == 1) {//第一页加载
            getView().showRefreshing();
        }
        pageParams.setCurrent(page);
        // The page number is written into pageParams and the whole object is serialised into the
        // POST body, with the size fixed at pageSize.
        pagerFetchBuilder.setJsonParams(JSONObject.toJSONString(pageParams));
        booksFetcher.fetch_Post(currentUrl);
    }

    /**
     * Asks for the page after the last page the server reported, not after the last page
     * requested.
     */
    public void loadNextPage() {
        loadBooks(currentPage + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取整体榜单Id，最终切换url都在榜单Id的基础上做基础
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the "id" key is absent.
            billboardId = bundle.getLong("id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            loadBillboards();
        }
    }
}
