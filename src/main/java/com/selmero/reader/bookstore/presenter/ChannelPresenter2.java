/*
 * Loads the bookstore channel list into a ChannelFragment, page by page. requestData either loads
 * bundled asset data on a single background thread when certain offline conditions hold, or posts
 * to the channel config URL through a Fetcher whose parse hook is parseChannels. Both routes reach
 * renderResult through showViews: page 1 rebuilds the shared items list, and later pages append to
 * it. In AI reader mode, onCreate adds two fixed channels, and refreshWithCache first fetches AI
 * config for them before requesting page 1.
 */
package com.selmero.reader.bookstore.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.model.AiReaderConfigInfo;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class ChannelPresenter2 extends ChannelBasePresenter {
    /**
     * Built once from UrlManager.getBasePath() when the presenter is created; a later base path
     * change does not reach this instance.
     */
    private final String configUrl = UrlManager.getBasePath() + "/api/front/app/channel/conf";
    private final Fetcher fetcher;
    private ChannelData askBooklistChannel;
    private ChannelData fastSeeChannel;

    public ChannelPresenter2(ChannelFragment channelFragment) {
        super(channelFragment);
        // The parse hook sends every fetched body, cached or from the network, through the same
        // parseChannels used for the bundled JSON.
        this.fetcher =new Fetcher(fetchBuilder) {
            @Override
            public NetInfo parse(String json) {
                return ChannelPresenter2.this.parseChannels(json);
            }
        };
    }

    /**
     * Runs on the executor thread. It copies the bundled image cache into the app cache directory,
     * then parses the bundled bookstore.json and reports the result on the UI thread as local
     * data.
     */
    private void loadDefaultData(){
        try {
            String rootFolder =  PluginRely.getAppContext().getCacheDir()+"/image_manager_disk_cache/";
            File file = new File(rootFolder);
            // Seeding happens only when the directory is missing or is not a directory; an
            // existing directory is left as it is, even if it holds only some of the files.
            if(!file.exists()||!file.isDirectory()){
                String[] children = PluginRely.getAppContext().getResources().getAssets().list("default/image_manager_disk_cache");
                FileUtil.createDir(rootFolder);
                for (String child : children) {
                    File childFile = new File(rootFolder+child);
                    // Files that already exist are not overwritten.
                    if(!childFile.exists())
                    FileUtil.copy(PluginRely.getAppContext().getResources().getAssets().open("default/image_manager_disk_cache/"+child),childFile.getAbsolutePath());
                }
            }


            String json = FileUtil.read(PluginRely.getAppContext().getResources().getAssets().open("default/bookstore.json"));
            NetInfo netInfo = parseChannels(json);
            PluginRely.runOnUiThread(()->{
                if (fetchBuilder.mOnFetchFinishEventListener != null) {
                    fetchBuilder.mOnFetchFinishEventListener.showViews(netInfo,true);
                }
            });
        } catch (Exception e) {
            // Any failure, whether in asset listing, copying, reading or parsing, ends in a NO_NET
            // error on the UI thread.
            e.printStackTrace();
            PluginRely.runOnUiThread(()->{
                if (fetchBuilder.mOnFetchFinishEventListener != null) {
                    fetchBuilder.mOnFetchFinishEventListener.showError(-1, Fetcher.NO_NET);
                }
            });
        }

    }

    /**
     * Created lazily on the first offline page-1 request and released in onDestroy.
     */
    private ExecutorService executor;

    @Override
    protected void requestData() {
        // The bundled fallback is used only outside AI mode, on big-screen or isIReader builds,
        // when the network is invalid and either no user is signed in or isBase() holds; otherwise
        // the request goes out over the network.
        if(!isAiReaderMode()&&(PluginRely.isBigScreen()||PluginRely.isIReader())&&NetUtil.isNetInvalid()&&(UserDataManager.getInstance().getCurrentUser()==null||UserDataManager.getInstance().isBase())){
            // Only page 1 has bundled data, so a load-more while offline reports NO_NET straight
            // away.
            if(pageParams.getCurrent()==1){
                //离线时从内置资源加载默认数据
                if(executor==null){
                    executor =Executors.newSingleThreadExecutor();
                }
                executor.execute(()->loadDefaultData());
            }else {
                if (fetchBuilder.mOnFetchFinishEventListener != null) {
                    fetchBuilder.mOnFetchFinishEventListener.showError(-1, Fetcher.NO_NET);
                }
            }
            return;
        }
        // Page 1 lets a cached copy render before the network reply; later pages skip the cache.
        if(pageParams.getCurrent()==1) {
            fetchBuilder.setCacheType(CacheMode.CACHE_THEN_NET);
        }else {
            fetchBuilder.setCacheType(CacheMode.NET_ONLY);
        }
        fetcher.fetch_Post(configUrl);
    }
    @Override
    public void refreshWithCache() {
        // In AI mode the AI config must be fetched before the channel list, so this route replaces
        // the base refresh.
        if (isAiReaderMode()) {
            ((ChannelFragment) getView()).showLoading();
            fetchAiHome();
        } else {
            super.refreshWithCache();
        }
    }

    /**
     * Uses a one-off Fetcher parsed with fastjson into NetInfo<AiReaderConfigInfo>. Success and
     * error both go on to requestPage(1), so the channel list still loads when the AI config
     * fails. It relies on onCreate having created both AI channels.
     */
    private void fetchAiHome() {
        new Fetcher.Build().setOnFetchListener(new Fetcher.OnFetchFinishListener() {
            public void onFinish(NetInfo netInfo, boolean fromCache) {
                // Both AI channels get the same config object.
                askBooklistChannel.aiReaderConfigInfo = (AiReaderConfigInfo) netInfo.getData();
                fastSeeChannel.aiReaderConfigInfo = (AiReaderConfigInfo) netInfo.getData();
                fetchBuilder.setCacheType(CacheMode.CACHE_THEN_NET);
                requestPage(1);
            }

            @Override
            public void showError(int code, String msg) {
                fetchBuilder.setCacheType(CacheMode.CACHE_THEN_NET);
                requestPage(1);
            }

            @Override
            public void showViews(Object result, boolean fromCache) {
                onFinish((NetInfo) result, fromCache);
            }
        }).build(body -> {
            return JSONObject.parseObject(body, new TypeReference<NetInfo<AiReaderConfigInfo>>() {
            });
        }).fetch(UrlManager.getBasePath() + "/api/front/ai-home/anyTenant/index");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown stops new tasks but does not interrupt a loadDefaultData already running;
            // nulling the field lets a later offline request create a new executor.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The two AI channels sit at the front of items before any data arrives; renderResult puts
        // them back each time page 1 replaces the list.
        if (isAiReaderMode()) {
            askBooklistChannel = new ChannelData();
            askBooklistChannel.value = "AI_ASK_BOOKLIST";
            items.add(askBooklistChannel);
            fastSeeChannel = new ChannelData();
            fastSeeChannel.value = "AI_FAST_SEE";
            items.add(fastSeeChannel);
        }
    }

    /**
     * Missing fields default to 0, false and the empty string. An absent or empty data array
     * returns with no data set, which renderResult treats as a failure. Entries that
     * ChannelFetcher.parseChannel rejects with null are dropped. A JSONException, including from
     * malformed JSON, leaves data null.
     */
    private NetInfo parseChannels(String json) {
        NetInfo netInfo  = new NetInfo();
        try {
            org.json.JSONObject jsonObject  =  new org.json.JSONObject(json);
            netInfo.setCode(jsonObject.optInt("code"));
            netInfo.setSuccess(jsonObject.optBoolean("isSuccess"));
            netInfo.setMsg(jsonObject.optString("msg"));

            JSONArray data = jsonObject.optJSONArray("data");
            if(data==null||data.length()==0){
                return  netInfo;
            }
            List<ChannelData> channels=new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {
                org.json.JSONObject channelJson = data.getJSONObject(i);
                if(channelJson==null){
                    continue;
                }
                ChannelData channelData = ChannelFetcher.parseChannel(channelJson);
                if(channelData!=null) {
                    channels.add(channelData);
                }
            }
            handleChannels(channels);
            netInfo.setData(channels);
        } catch (JSONException e) {
            e.printStackTrace();
            netInfo.setData(null);
        }
        return netInfo;
    }

    private void handleChannels(List channels) {

    }

    @Override
    public void showViews(Object data, boolean isLocalData) {
        // Casts without checking, so data must be a NetInfo or null.
        renderResult((NetInfo) data, isLocalData);
    }

    /**
     * Chooses among four outcomes: error or empty page when items are empty, end-of-list when
     * there is nothing new, and show data otherwise.
     */
    public void renderResult(NetInfo netInfo, boolean isLocalData) {
        Logger.I("加载更多", items.size() + "-数据回来=来源本地=" + isLocalData);
        PluginRely.hideLoading();
        boolean firstPage = true;
        // A failed or dataless reply shows the error page only when nothing is displayed yet; with
        // items already shown, for example on page 3, it just ends load-more and marks no more
        // data.
        if (netInfo == null || !netInfo.isSuccess() || netInfo.getData() == null) {
            if (isItemsEmpty()) {
                showError(-1, Fetcher.NO_NET);
            } else {
                ((ChannelFragment) getView()).onLoadMoreFinished();
                ((ChannelFragment) getView()).setNoMoreData(true);
            }
        } else {
            // currentPage is synced from pageParams only when the reply succeeds with data, so a
            // failed load leaves it at its old value.
            currentPage = (int) this.pageParams.getCurrent();
            List list = (List) netInfo.getData();
            // A successful but empty page shows the empty state when items are empty, and
            // otherwise ends paging.
            if (list.isEmpty()) {
                if (isItemsEmpty()) {
                    showNone();
                    return;
                }
                ((ChannelFragment) getView()).onLoadMoreFinished();
                ((ChannelFragment) getView()).setNoMoreData(true);
            } else {
                // Page 1 replaces the list and re-adds the AI channels in front, since
                // askBooklistChannel is non-null only in AI mode. firstPage passed to showData is true on
                // page 1 and false on later pages.
                if (currentPage == 1) {
                    ((ChannelFragment) getView()).setNoMoreData(false);
                    items.clear();
                    if (askBooklistChannel != null) {
                        items.add(askBooklistChannel);
                        items.add(fastSeeChannel);
                    }
                } else {
                    firstPage = false;
                }
                // On page 1 the new channels follow the AI channels; on later pages they are
                // appended after everything already in items.
                items.addAll(list);
                ((ChannelFragment) getView()).showData(firstPage, items);
            }
        }
    }
}
