/*
 * Base presenter for a paged channel list: onCreate reads the channel id and the display mode from
 * the fragment arguments, and the first page is requested on the next onStart. Every request goes
 * through requestPage, which packs the page number, page size, channel id and exposure bids into
 * one shared Fetcher.Build; that builder has this presenter as its fetch listener. Subclasses send
 * the request in requestData and receive the results through the listener callbacks. refresh,
 * refreshWithCache and loadNextPage differ only in cache mode, loading UI and which page they ask
 * for, and each sets the cache mode on the builder before calling requestPage.
 */
package com.selmero.reader.bookstore.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChannelBasePresenter extends FragmentPresenter implements OnFetchFinishEventListener {

    /**
     * Records per page: 20 on a pad and 10 otherwise, sent as the size of every page request.
     */
    protected int pageSize;
    /**
     * Page number of the last response, stored by subclasses; loadNextPage asks for the page after
     * it, so it only advances once a result has been handled.
     */
    protected int currentPage;
    private String channelId;
    /**
     * Records accumulated across pages; subclasses append to it and replace its contents when page
     * 1 arrives again.
     */
    protected List items;
    private Map params;
    private Map headParams;
    protected PageParams pageParams;
    protected Fetcher.Build fetchBuilder;
    /**
     * Set by onCreate and setNeedsInitialLoad and cleared by onStart once it triggers a load, so
     * only the first start after each set fetches anything.
     */
    private boolean needsInitialLoad;
    private boolean webHrefMode;
    private String title;
    private boolean aiReaderMode;

    public ChannelBasePresenter(ChannelFragment view) {
        super(view);
        this.pageSize = PluginRely.isPad() ? 20 : 10;
        this.currentPage = 1;
        this.needsInitialLoad = false;
        this.webHrefMode = false;
        this.title = "";
        initFields();
    }

    /**
     * Builds the collections and the one Fetcher.Build reused for every request; the builder
     * carries this presenter as fetch listener and a JSON content-type header, and subclasses hand
     * it to their fetcher.
     */
    private void initFields() {
        items = new ArrayList();
        params = new HashMap();
        headParams = new HashMap();
        headParams.put("Content-Type", "application/json");
        pageParams = new PageParams();
        fetchBuilder = new Fetcher.Build();
        fetchBuilder.setOnFetchListener(this);
        fetchBuilder.setHeadParams(headParams);
        fetchBuilder.setPostParamsType(0);
    }

    protected boolean isItemsEmpty() {
        return items.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public boolean isAiReaderMode() {
        return aiReaderMode;
    }

    /**
     * Unlike isItemsEmpty, this also tolerates a null list.
     */
    public boolean hasNoItems() {
        return items == null || items.isEmpty();
    }

    public boolean isWebHrefMode() {
        return webHrefMode;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        needsInitialLoad = true;
        final Bundle arguments = ((ChannelFragment) getView()).getArguments();
        if (arguments != null) {
            // The channel id may arrive as a string or as a long; when the string is missing or
            // empty it is read as a long, which gives "0" if that key is absent too.
            channelId = arguments.getString("channelId", "");
            if (TextUtils.isEmpty(channelId)) {
                channelId = String.valueOf(arguments.getLong("channelId"));
            }
            final String href = arguments.getString("href");
            // Any non-empty href sets exactly one mode: aiReader mode when it contains "aiReader",
            // web href mode otherwise.
            if (!TextUtils.isEmpty(href)) {
                if (href.contains("aiReader")) {
                    aiReaderMode = true;
                } else {
                    webHrefMode = true;
                }
            }
            // Overwrites the empty default; getString yields null when no title argument was
            // given.
            title = arguments.getString("title");
        }
    }

    @Override
    public void showError(int code, String errorMsg) {
        PluginRely.hideLoading();
        PluginRely.showToast(errorMsg);
        ((ChannelFragment) getView()).showLoadFailed();
    }

    public void showLoadMoreError() {
    }

    public void showNone() {
        ((ChannelFragment) getView()).showNoData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsInitialLoad) {
            // Loads page 1 from cache and then the network behind a loading view; clearing the
            // flag afterwards stops later starts from reloading.
            refreshWithCache();
            needsInitialLoad = false;
        }
    }

    public void openSearch() {
        String route = Router.makePageUrl("SearchFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(route, bundle);
        JsonObject clickData = new JsonObject();
        clickData.put("page", ((ChannelFragment) getView()).getPageTag());
        clickData.put("element", "searchModule");
        BuryingPointAPI.trackClick(clickData);
    }

    public void refresh() {
        // Network only and without a loading view; the no-more-data state is reset because paging
        // starts over at page 1.
        fetchBuilder.setCacheType(CacheMode.NET_ONLY);
        ((ChannelFragment) getView()).setNoMoreData(false);
        requestPage(1);
    }

    public void refreshWithCache() {
        ((ChannelFragment) getView()).showLoading();
        fetchBuilder.setCacheType(CacheMode.CACHE_THEN_NET);
        requestPage(1);
    }

    public void requestPage(int currentPageNum) {
        // For example, requestPage(2) on a phone sets current 2 and size 10, adds the channel id
        // and the current exposure bids as the model, and stores the whole PageParams as a JSON
        // string under the single key "params" before requestData sends it.
        pageParams.setCurrent(currentPageNum);
        pageParams.setSize(pageSize);
        JSONObject modelInfos = new JSONObject();
        modelInfos.put("channelId", channelId);
        modelInfos.put("bids", PluginRely.exposureBids().toList());
        pageParams.setModel(modelInfos);
        params.put("params", JSONObject.toJSONString(pageParams));
        fetchBuilder.setParams(params);
        requestData();
    }

    public void loadNextPage() {
        // Depends on the previous response having updated currentPage, since the page asked for is
        // derived from it.
        fetchBuilder.setCacheType(CacheMode.NET_ONLY);
        requestPage(currentPage + 1);
    }

    public void setNeedsInitialLoad(boolean needsInitialLoad) {
        this.needsInitialLoad = needsInitialLoad;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Sends the request built on fetchBuilder; results come back through this presenter's fetch
     * listener methods.
     */
    protected abstract void requestData();
}
