/*
 * Base presenter for one bookstore channel page. It registers itself as the fetch builder's
 * listener, reads the channel arguments in onCreate and starts a cached first load in onStart.
 * requestPage packs the page number, page size, channelId and exposure bids into one JSON
 * parameter, then calls fetchData, which subclasses override to send the request. Results return
 * through showViews and showError.
 */
package bookstore13;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城频道基类
 */
public class ChannelPresenterBase<T> extends FragmentPresenter<ChannelFragment> implements OnFetchFinishEventListener<NetInfo<T>> {
    /**
     * Holds the page being requested; subclasses read its current page in fetchData and showViews.
     */
    protected PageParams<Object> pageParams;
    private Map<String, String> requestParams;
    private Map<String, String> headerParams;
    /**
     * currentPage is the last page loaded successfully, as set by subclasses; loadNextPage asks
     * for the one after it.
     */
    protected int pageSize = 10, currentPage = 1;
    private String channelId;
    protected List<ChannelData> channels;
    protected Fetcher.Build<NetInfo<T>> fetchBuilder;
    /**
     * Set in onCreate so that the first onStart loads once; setPendingLoad can set it again.
     */
    private boolean pendingLoad = false;
    private boolean hasHref = false;
    private String title = "";

    public ChannelPresenterBase(ChannelFragment view) {
        super(view);
        initRequest();
    }

    /**
     * 初始化请求参数
     */
    private void initRequest() {
        channels = new ArrayList<>();
        requestParams = new HashMap<>();
        headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/json");
        pageParams = new PageParams<>();

        fetchBuilder = new Fetcher.Build<>();
        fetchBuilder.setOnFetchListener(this);
        fetchBuilder.setHeadParams(headerParams);
        fetchBuilder.setPostParamsType(0);
    }

    protected boolean isListEmpty() {
        return channels.size() == 0;
    }

    protected void fetchData() {

    }

    /**
     * 频道的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 是否无数据
     */
    public boolean isDataEmpty() {
        return channels == null || channels.size() == 0;
    }

    /**
     * 是否有外联
     */
    public boolean isHasHref() {
        return hasHref;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Network-only reload of page 1 that also re-enables paging after setNoMoreData(true).
        fetchBuilder.setCacheType(CacheMode.NET_ONLY);
        getView().setNoMoreData(false);
        requestPage(1);
    }

    /**
     * 具有缓存的刷新
     */
    public void refreshWithCache() {
        getView().showLoadingState();
        fetchBuilder.setCacheType(CacheMode.CACHE_THEN_NET);
        requestPage(1);
    }

    /**
     * 请求页
     */
    public void requestPage(int page) {
        pageParams.setCurrent(page);
        pageParams.setSize(pageSize);
        // The whole PageParams, with this model inside, is serialized into the single "params"
        // entry. requestParams is reused, so each call overwrites the previous body.
        JSONObject json = new JSONObject();
        json.put("channelId", channelId);
        json.put("bids", PluginRely.exposureBids().toList());
        pageParams.setModel(json);
        requestParams.put("params", JSONObject.toJSONString(pageParams));
        fetchBuilder.setParams(requestParams);
        fetchData();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // For example, with currentPage 2 this requests page 3.
        fetchBuilder.setCacheType(CacheMode.NET_ONLY);
        requestPage(currentPage + 1);
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    @Override
    public void showViews(NetInfo<T> object, boolean fromLocal) {

    }

    /**
     * 当前数据条数
     */
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingLoad = true;
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // channelId may arrive as a string or a long. If the string is missing or empty, the
            // long is read instead: a long 42 gives "42", and no value at all gives "0".
            channelId = bundle.getString("channelId", "");
            if (TextUtils.isEmpty(channelId)) {
                channelId = String.valueOf(bundle.getLong("channelId"));
            }
            hasHref = !TextUtils.isEmpty(bundle.getString("href"));
            title = bundle.getString("title");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only on the first onStart after onCreate or after setPendingLoad(true), so
        // returning to the page does not reload it.
        if (pendingLoad) {
            refreshWithCache();
            pendingLoad = false;
        }
    }

    @Override
    public void showError(int code, String msg) {
        PluginRely.showToast(msg);
        getView().showNetworkError();
    }

    public void showLoadMoreError() {
    }

    public void showNone() {
        getView().showNoData();
    }
}
