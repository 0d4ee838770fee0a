/*
 * Loads the bookstore channel list into the presenter's shared channels list. requestPage in the
 * base class stores the page number and calls fetchData. fetchData either posts to channelUrl
 * through fetcher or, when offline and PluginRely.isBigScreen or isIReader is true, reads bundled
 * assets on a lazily created single-thread executor. Both paths turn the JSON into a NetInfo with
 * parseNetInfo and end in showViews; the offline path gets there by posting deliverResult or
 * deliverError to the UI thread. onDestroy shuts the executor down, so a later fetchData makes a
 * new one.
 */
package bookstore13;

import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城列表
 */
public class ChannelListPresenter2 extends ChannelPresenterBase<List<ChannelData>> {
    private final String channelUrl = UrlManager.getBasePath() + "/api/front/app/channel/conf";
    private ExecutorService executor;

    public ChannelListPresenter2(ChannelFragment view) {
        super(view);
    }

    /**
     * Field initializers run after the base constructor, so fetchBuilder, built in initRequest, is
     * already set when this fetcher is created; network responses go through the same parseNetInfo
     * as the bundled JSON.
     */
    private final Fetcher<NetInfo<List<ChannelData>>> fetcher = new Fetcher<NetInfo<List<ChannelData>>>(fetchBuilder) {
        @Override
        public NetInfo<List<ChannelData>> parse(String netResponse) {
            return parseNetInfo(netResponse);
        }
    };

    /**
     * Runs on the executor thread. The default image cache is copied from assets only when the
     * cache directory does not exist yet, and files already present are skipped. Then the bundled
     * bookstore.json is parsed and delivered on the UI thread with fromLocal true. Any exception,
     * including a missing asset, ends in deliverError instead.
     */
    private void loadLocalData() {
        try {
            String targetPath = PluginRely.getAppContext().getCacheDir() + "/image_manager_disk_cache/";
            File targetDir = new File(targetPath);

            if (!(targetDir.exists() && targetDir.isDirectory())) {

                String[] files = PluginRely.getAppContext().getResources().getAssets().list("default/image_manager_disk_cache");

                FileUtil.createDir(targetPath);

                for (String fileName : files) {
                    File targetFile = new File(targetPath + fileName);
                    if (!targetFile.exists()) {
                        InputStream inputStream = PluginRely.getAppContext().getResources().getAssets().open("default/image_manager_disk_cache/" + fileName);
                        FileUtil.copy(inputStream, targetFile.getAbsolutePath());
                    }
                }
            }
            String json = FileUtil.read(PluginRely.getAppContext().getResources().getAssets().open("default/bookstore.json"));
            NetInfo<List<ChannelData>> channelData = parseNetInfo(json);
            PluginRely.runOnUiThread(() -> {
                deliverResult(channelData);
            });
        } catch (Exception e) {
            e.printStackTrace();
            PluginRely.runOnUiThread(this::deliverError);
        }
    }

    private void deliverResult(NetInfo<List<ChannelData>> data) {
        if (fetchBuilder.mOnFetchFinishEventListener != null) {
            fetchBuilder.mOnFetchFinishEventListener.showViews(data, true);
        }
    }

    /**
     * Reports the offline case with code -1 and Fetcher.NO_NET, the same error fetchData gives for
     * pages after the first.
     */
    private void deliverError() {
        if (fetchBuilder.mOnFetchFinishEventListener != null) {
            fetchBuilder.mOnFetchFinishEventListener.showError(-1, Fetcher.NO_NET);
        }
    }

    /**
     * 解析数据
     */
    private NetInfo<List<ChannelData>> parseNetInfo(String result) {
        // Missing fields fall back to the opt defaults 0, false and an empty string. If data is
        // absent or empty, the NetInfo comes back without data set. If an array element is not a
        // JSON object, getJSONObject throws and data becomes null while code and success keep
        // their parsed values, so showViews takes its error branch.
        NetInfo<List<ChannelData>> netInfo = new NetInfo<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            netInfo.setCode(jsonObject.optInt("code"));
            netInfo.setSuccess(jsonObject.optBoolean("isSuccess"));
            netInfo.setMsg(jsonObject.optString("msg"));
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return netInfo;
            }
            List<ChannelData> parsedChannels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject channelJson = jsonArray.getJSONObject(i);
                if (channelJson != null) {
                    parsedChannels.add(ChannelFetcher.parseChannel(channelJson));
                }
            }
            onDataParsed(parsedChannels);
            netInfo.setData(parsedChannels);
        } catch (JSONException e) {
            e.printStackTrace();
            netInfo.setData(null);
        }
        return netInfo;
    }

    private void onDataParsed(List<ChannelData> list) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    protected void fetchData() {
        // The local fallback needs no network plus a big-screen or isIReader build, and is skipped
        // for a logged-in user for whom isBase is false; such users fall through to the network
        // request. Page 1 reads bundled data, while any later page, e.g. page 2, reports NO_NET.
        boolean hasPermission = true;
        if ((PluginRely.isBigScreen() || PluginRely.isIReader()) && NetUtil.isNetInvalid()) {
            if (UserDataManager.getInstance().getCurrentUser() != null && !UserDataManager.getInstance().isBase()) {
                hasPermission = false;
            }
            if (hasPermission) {
                if (pageParams.getCurrent() == 1) {
                    if (executor == null) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                    executor.execute(this::loadLocalData);
                } else {
                    if (fetchBuilder.mOnFetchFinishEventListener != null) {
                        fetchBuilder.mOnFetchFinishEventListener.showError(-1, Fetcher.NO_NET);
                    }
                }
                return;
            }
        }
        // The cache mode is chosen here from the page number, replacing whatever refresh,
        // refreshWithCache or loadNextPage set before requestPage: page 1 allows cached data
        // first, later pages use the network only.
        CacheMode cacheMode;
        if (pageParams.getCurrent() == 1) {
            cacheMode = CacheMode.CACHE_THEN_NET;
        } else {
            cacheMode = CacheMode.NET_ONLY;
        }
        fetchBuilder.setCacheType(cacheMode);
        fetcher.fetch_Post(channelUrl);
    }

    @Override
    public void showViews(NetInfo<List<ChannelData>> object, boolean fromLocal) {
        Logger.E("加载更多", channels.size() + "-数据回来=来源本地=" + fromLocal);
        // currentPage moves to the requested page only when the response succeeds with data, so a
        // failed loadNextPage asks for the same page again. A page-1 result replaces the list, and
        // any other page is appended. With 10 items shown, page 1 returning 8 leaves 8 with clear
        // true; page 2 returning 5 then leaves 13 with clear false.
        if (object != null && object.isSuccess() && object.getData() != null) {
            currentPage = (int) pageParams.getCurrent();
            List<ChannelData> pageChannels = object.getData();
            if (pageChannels != null && pageChannels.size() > 0) {
                boolean clear;
                if ((clear = (currentPage == 1 && channels.size() > 0))) {
                    channels.clear();
                }
                channels.addAll(pageChannels);
                getView().onDataLoaded(clear, channels);
            } else {
                if (isListEmpty()) {
                    showNone();
                } else {
                    getView().finishLoading();
                }
            }
        } else {
            // On failure, an empty list shows the network error, while a list that already has
            // items keeps them and stops further paging.
            if (isListEmpty()) {
                showError(-1, Fetcher.NO_NET);
            } else {
                getView().finishLoading();
                getView().setNoMoreData(true);
            }
        }
    }
}
