/*
 * Drives a ranking screen: it loads the list of billboards once on first start, marks the one
 * whose id came in the fragment arguments, then pages books for the selected billboard through one
 * reusable fetcher. setBillboards links the two stages by building billboardUrl and calling
 * loadBooks, so book requests only make sense after billboards arrive. currentPage follows the
 * page the server reports, while requestedPage records what was last asked for, so errors on later
 * pages stay quiet. selectBillboard only moves the selection and URL; loading books for it is left
 * to the caller.
 */
package bookstore10;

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

public class BillboardPresenter extends FragmentPresenter<BillboardFragment> {
    private List<BillboardInfo> billboards;
    /**
     * Guards onStart so billboards are fetched only on the first start, not on every return to the
     * screen.
     */
    private boolean started = false;
    private String billboardUrl;
    private int selectedIndex = 0;
    /**
     * Read from the arguments in onCreate; it is 0 when absent, which leaves the first billboard
     * selected unless one has id 0.
     */
    private long selectedId;

    protected int pageSize = 10;
    protected int currentPage = 1;
    /**
     * Page of the latest loadBooks call; unlike currentPage it is set before the response, so
     * showError can tell a first-page failure.
     */
    private int requestedPage = 1;
    private final PageParams<Object> pageParams = new PageParams<>();
    /**
     * Shared builder: loadBooks rewrites its JSON params before each fetch, and pageFetcher is
     * built from it once.
     */
    private final Fetcher.Build<NetInfo<NetPagerInfo<ListBookBean>>>
        listBuilder = new Fetcher.Build<NetInfo<NetPagerInfo<ListBookBean>>>()
        .setDefHeadContent()
        .setPostParamsType(0)
        .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<ListBookBean>>>() {
            @Override
            public void showView(NetInfo<NetPagerInfo<ListBookBean>> data, boolean fromCache) {
                getView().stopRefreshing();
                List<ListBookBean> shelfBookList = null;
                NetPagerInfo<ListBookBean> books = data.getData();
                if (books != null) {
                    if (books.getRecords() == null || books.getRecords().isEmpty()) {
                        getView().showNoMoreData();
                    }
                    // A short page marks the end, e.g. 7 records with pageSize 10; an empty list
                    // also passes this check after the one above.
                    if (books.getRecords() != null && books.getRecords().size() < pageSize) {
                        getView().showNoMoreData();
                    }
                    // Takes the page number from the server, so loadNextPage asks for the page
                    // after the last one received.
                    currentPage = books.getCurrent();
                    shelfBookList = books.getRecords();
                }
                // Null data also lands here and leaves currentPage unchanged; on page 1 the view
                // gets finishTopLoad so the empty state can show.
                if (shelfBookList == null || shelfBookList.size() == 0) {
                    //首次加载时要显示空视图
                    if (currentPage == 1) {
                        getView().finishTopLoad();
                    }
                    return;
                }
                // true on page 1 so the view replaces its list instead of appending.
                getView().setBookList(shelfBookList, currentPage == 1);
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                getView().stopRefreshing();
                // Failures past page 1 only stop the refresh indicator and keep the books already
                // shown.
                if (requestedPage == 1) {
                    getView().showLoadError();
                }
            }
        }).setCacheType(CacheMode.NET_ONLY);
    private final Fetcher<NetInfo<NetPagerInfo<ListBookBean>>>
        pageFetcher = listBuilder.build(response -> parseBookPageResponse(response));

    private String baseUrl = UrlManager.getBasePath() + "/api/front/cms/ranking/books";


    /** 获取榜单类型 */
    private NetInfo<List<BillboardInfo>> parseBillboardList(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<List<BillboardInfo>>>() {});
    }

    /** 分页获取书籍 */
    private NetInfo<NetPagerInfo<ListBookBean>> parsePagedBooks(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<NetPagerInfo<ListBookBean>>>() {});
    }

    /**
     * Raw-typed wrappers give the fetcher lambdas a parser that returns NetInfo.
     */
    private NetInfo parseBookPageResponse(String response) {
        return parsePagedBooks(response);
    }

    private NetInfo parseBillboardResponse(String response) {
        return parseBillboardList(response);
    }

    private void setBillboards(List<BillboardInfo> billboardInfoList) {
        billboards = billboardInfoList;
        int size = billboards.size();
        for (int i = 0; i < size; i++) {
            BillboardInfo info = billboards.get(i);
            // Selection is rebuilt from selectedId; if several ids match, the last index wins.
            info.setSelected(info.getId() == selectedId);
            if (info.isSelected()) {
                selectedIndex = i;
            }
        }
        // Index 0 covers both a match at position 0 and no match, so either way the first
        // billboard ends up selected; e.g. selectedId 5 absent from the list leaves selectedIndex
        // 0.
        if (selectedIndex == 0) {
            billboards.get(0).setSelected(true);
        }
        // Needs a non-empty list, which loadBillboards ensures before calling here.
        billboardUrl = baseUrl + "?id=" + billboards.get(selectedIndex).getId();
        getView().showBillboardList();
        // Starts book loading at currentPage, which is 1 unless a book page has already arrived.
        loadBooks(currentPage);
    }

    public BillboardPresenter(BillboardFragment view) {
        super(view);
        //加载初始值
        pageParams.setCurrent(currentPage);
        pageParams.setSize(pageSize);
    }

    public List<BillboardInfo> getBillboards() {
        return billboards;
    }

    /**
     * Valid only after setBillboards; before that billboards is null.
     */
    public BillboardInfo getSelectedBillboard() {
        return billboards.get(selectedIndex);
    }

    /**
     * Returns false when position is already selected; position must be a valid index. It clears
     * the old mark, sets the new one and rebuilds billboardUrl but fetches nothing, so the caller
     * triggers loadBooks.
     */
    public boolean selectBillboard(int position) {
        if (position == selectedIndex) {
            return false;
        }
        billboards.get(selectedIndex).setSelected(false);
        billboards.get(position).setSelected(true);
        selectedIndex = position;
        billboardUrl = baseUrl + "?id=" + billboards.get(selectedIndex).getId();
        return true;
    }

    /**
     * 获取榜单种类
     */
    public void loadBillboards() {
        new Fetcher.Build<NetInfo<List<BillboardInfo>>>()
            .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<BillboardInfo>>>() {
                @Override
                public void showView(NetInfo<List<BillboardInfo>> data, boolean isCache) {
                    // An empty or missing list is handled as an error, so the view shows the
                    // Fetcher.NO_NET message instead of an empty ranking.
                    if (data.getData() == null || data.getData().isEmpty()) {
                        showError(-1, Fetcher.NO_NET);
                    } else {
                        setBillboards(data.getData());
                    }
                }

                @Override
                public void showError(int errorCode, String errorMsg) {
                    getView().showError(errorMsg);
                }
            }).build(response -> parseBillboardResponse(response))
            .fetch_Get(UrlManager.getBasePath() + "/api/front/cms/ranking/list");
    }

    /**
     * 获取书籍列表
     */
    public void loadBooks(int currentPage) {
        // The parameter shadows the field; the currentPage field itself only changes when a
        // response arrives.
        if (currentPage == 1) {
            getView().showRefreshing();
        }
        requestedPage = currentPage;
        pageParams.setCurrent(currentPage);
        // pageParams is serialized here so its current page goes with this request.
        listBuilder.setJsonParams(JSONObject.toJSONString(pageParams));
        pageFetcher.fetch_Post(billboardUrl);
    }

    public void loadNextPage() {
        loadBooks(currentPage + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (null != bundle) {
            selectedId = bundle.getLong("id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!started){
            started = true;
            loadBillboards();
        }
    }
}
