/*
 * Loads the bookstore's channel configuration and turns the JSON into a NetInfo holding pages of
 * ChannelData records. fetch picks a path: a POST to the channel config endpoint, or, when the
 * checks in fetch fail on the first page, an offline load on a lazily created single-thread
 * executor. The offline load unpacks a bundled image cache and sends the bundled bookstore.json
 * through the same parse. parse hands each record to parseChannel, which filters by view type and
 * maps each item by the channel's type string to a model class through fastjson.
 */
package com.selmero.reader.bookstore.fetcher;

import bookstore8.ChannelViewTypes;

import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemBookListClassifyTopic;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.model.ModuleItemNavbar;
import com.selmero.reader.bookstore.model.ModuleItemNewBanner;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.model.bean.VideoInfo;
import com.selmero.reader.util.FileUtil;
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

public class ChannelFetcher extends Fetcher<NetInfo<NetPagerInfo<ChannelData>>> {
    /**
     * Created lazily on the first offline page-1 fetch; shutdown releases it and sets it back to
     * null.
     */
    private ExecutorService executorService;

    public ChannelFetcher(Build<NetInfo<NetPagerInfo<ChannelData>>> build) {
        super(build);
    }

    /**
     * Converts an org.json object to a fastjson bean by serialising it to text and parsing that
     * text into the given class; a null object gives null.
     */
    public static <T> T parseBean(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), clazz);
    }

    /**
     * optString returns "" for a missing key, so type is never null when it reaches the switch in
     * parseChannel_Item_Data_Item.
     */
    public static ChannelData parseChannel(JSONObject object) {
        ChannelData channelData = new ChannelData();
        channelData.id = object.optString("id");
        channelData.type = object.optString("type");
        channelData.name = object.optString("name");
        channelData.value = object.optString("value");
        channelData.isMore = object.optBoolean("isMore");
        channelData.moreTitle = object.optString("moreTitle");
        channelData.moreHref = object.optString("moreHref");
        channelData.moreType = object.optInt("moreType");
        channelData.showNum = object.optInt("showNum");
        channelData.chainId = object.optString("chainId");
        channelData.subTitle = object.optString("subTitle");
        // A channel whose base view type is 0 is dropped: the caller gets null and leaves it out
        // of the records.
        if (ChannelViewTypes.getBaseViewType(channelData) == 0) {
            return null;
        } else {
            JSONArray array = object.optJSONArray("data");
            // A missing or empty data array still keeps the channel, with data left unset, which
            // NewItemAudioHolder.bind treats as 0 items.
            if (array == null || array.length() <= 0) {
                return channelData;
            }

            channelData.data = parseChannel_Item_Data(channelData.type, array);
        }

        return channelData;
    }

    /**
     * Entries that aren't JSON objects, and items whose type has no mapping, are skipped, so an
     * unknown type gives an empty list rather than null.
     */
    private static List<Object> parseChannel_Item_Data(String type, JSONArray array) {
        List<Object> datas = new ArrayList();
        for(int i = 0; i < array.length(); ++i) {
            Object channelData = null;
            JSONObject jsonObject = null;

            try {
                // getJSONObject throws for a non-object entry; the exception is swallowed and
                // jsonObject stays null, so that entry is skipped.
                jsonObject = array.getJSONObject(i);
            } catch (Exception e) {
            }

            if (jsonObject != null) {
                channelData = parseChannel_Item_Data_Item(type, jsonObject);
            }

            if (channelData != null) {
                datas.add(channelData);
            }
        }

        return datas;
    }

    private static Object parseChannel_Item_Data_Item(String type, JSONObject jsonObject) {
        // Several type codes share one model class; for example "10", "80", "epub", "mp3" and "13"
        // all give ModuleItemColumnBook, and any unlisted type falls through to null.
        switch (type) {
            case "10":
            case "80":
            case "epub":
            case "mp3":
            case "13":
                return parseBean(jsonObject, ModuleItemColumnBook.class);
            case "11":
                return parseBean(jsonObject, ModuleItemColumn.class);
            case "20":
                return parseBean(jsonObject, BillboardInfo.class);
            case "30":
            case "31":
                return parseBean(jsonObject, ModuleItemNewBanner.class);
            case "40":
                return parseBean(jsonObject, ModuleItemNavbar.class);
            case "50":
            case "60":
            case "article":
                return parseBean(jsonObject, ModuleItemNews.class);
            case "70":
                return parseBean(jsonObject, ModuleItemOperate.class);
            case "90":
                return parseBean(jsonObject, BookListInfo.class);
            case "91":
                return parseBean(jsonObject, BookListInfo.class);
            case "92":
            case "93":
            case "94":
                return parseBean(jsonObject, ModuleItemBookListClassifyTopic.class);
            case "video":
                return parseBean(jsonObject, VideoInfo.class);
            case "readingParty":
                // Reading-party items are kept as raw JSON text rather than a bean.
                return jsonObject.toString();
            case "comments":
                return parseBean(jsonObject, BookDetail.Comment.class);
        }
        return null;
    }

    public void shutdown() {
        // Setting the field to null makes a later offline fetch create a fresh executor.
        if (this.executorService != null) {
            this.executorService.shutdown();
            this.executorService = null;
        }
    }

    public void fetch(PageParams<Object> pageParams) {
        // Goes to the network unless the device is big-screen or PluginRely.isIReader() is true,
        // NetUtil.isNetInvalid() is true, and there is no current user other than a base one.
        if (!PluginRely.isBigScreen() && !PluginRely.isIReader() || !NetUtil.isNetInvalid() || UserDataManager.getInstance().getCurrentUser() != null && !UserDataManager.getInstance().isBase()) {
            this.fetch_Post(UrlManager.getBasePath() + "/api/front/app/channel/conf");
        } else if (pageParams.getCurrent() == 1L) {
            if (this.executorService == null) {
                this.executorService = Executors.newSingleThreadExecutor();
            }

            // Asset copying and file reading run on the single background thread, not on the
            // caller's thread.
            this.executorService.execute(this::fetchDefault);
        } else if (super.build.mOnFetchFinishEventListener != null) {
            super.build.mOnFetchFinishEventListener.showError(-1, NO_NET);
        }

    }

    // Offline fallback: unpack the bundled image cache and load the bundled bookstore data.
    private void fetchDefault() {
        try {
            // The bundled images are unpacked only when the cache directory doesn't exist, and
            // files already present are not overwritten.
            String dir = PluginRely.getAppContext().getCacheDir() + "/image_manager_disk_cache/";
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory()) {
                String[] files = PluginRely.getAppContext().getResources().getAssets().list("default/image_manager_disk_cache");
                FileUtil.createDir(dir);
                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    String fileName = files[index];
                    File targetFile = new File(dir + fileName);
                    if (!targetFile.exists()) {
                        InputStream inputStream = PluginRely.getAppContext().getResources().getAssets().open("default/image_manager_disk_cache/" + fileName);
                        FileUtil.copy(inputStream, targetFile.getAbsolutePath());
                    }
                }
            }

            // The bundled JSON goes through the same parse as a network response, so it must have
            // the same code, data and records layout.
            String defaultData = FileUtil.read(PluginRely.getAppContext().getResources().getAssets().open("default/bookstore.json"));
            NetInfo info = this.parse(defaultData);
            // Listener calls are posted to the UI thread, and the listener is checked there
            // because it may have been cleared in the meantime.
            PluginRely.runOnUiThread(() -> {
                if (super.build.mOnFetchFinishEventListener != null) {
                    super.build.mOnFetchFinishEventListener.showViews(info, true);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in copying, reading or parsing reports the same NO_NET error as the
            // network path does.
            PluginRely.runOnUiThread(() -> {
                if (super.build.mOnFetchFinishEventListener != null) {
                    super.build.mOnFetchFinishEventListener.showError(-1, NO_NET);
                }

            });
        }

    }

    @Override
    public NetInfo<NetPagerInfo<ChannelData>> parse(String result) {
        NetInfo<NetPagerInfo<ChannelData>> info = new NetInfo();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The status fields use optInt, optBoolean and optString, so missing keys become 0,
            // false and "" rather than errors.
            info.setCode(jsonObject.optInt("code"));
            info.setSuccess(jsonObject.optBoolean("isSuccess"));
            info.setMsg(jsonObject.optString("msg"));
            JSONObject data = jsonObject.optJSONObject("data");
            // With no data object, the info keeps only its status fields and its data stays unset.
            if (data != null) {
                NetPagerInfo<ChannelData> pagerInfo = new NetPagerInfo();
                info.setData(pagerInfo);
                pagerInfo.setCurrent(data.optInt("current"));
                pagerInfo.setPages(data.optInt("pages"));
                pagerInfo.setSize(data.optInt("size"));
                pagerInfo.setTotal(data.optInt("total"));
                JSONArray array = data.optJSONArray("records");
                // Records are set only when the array has entries, so an empty page leaves the
                // records unset rather than an empty list.
                if (array != null && array.length() != 0) {
                    List<ChannelData> records = new ArrayList();

                    for(int i = 0; i < array.length(); ++i) {
                        // A non-object record makes getJSONObject throw JSONException, which drops
                        // into the catch below and discards the whole page, not just that record.
                        JSONObject channelJson = array.getJSONObject(i);
                        if (channelJson != null) {
                            ChannelData channelData = parseChannel(channelJson);
                            if (channelData != null) {
                                records.add(channelData);
                            }
                        }
                    }

                    pagerInfo.setRecords(records);
                }

                return info;
            } else {
                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the status fields that were already read are kept, but the data is
            // null.
            info.setData(null);
            return info;
        }
    }
}
