/*
 * Loads the header details of one column for a collapsing-header screen. onCreate takes the column
 * id either from a "href" argument's query string or from a "columnId" argument. The first onStart
 * GETs the column info with that id. The view then gets either the full JSON object to bind or
 * just a title for the collapsed bar.
 */
package com.selmero.reader.bookstore.comment.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.HeadSlideListFragment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

public class HeadSlideListPresenter extends FragmentPresenter<HeadSlideListFragment> {
    private boolean loaded;
    /**
     * Stays null when the arguments are missing or carry no column id, and loadColumnInfo then
     * shows an error title instead of fetching.
     */
    private String columnId;

    public HeadSlideListPresenter(HeadSlideListFragment view) {
        super(view);
    }

    private void loadColumnInfo() {
        if (columnId == null) {
            getView().showCollapsedTitle("参数异常");
            return;
        }
        new Fetcher.Build()
                .setParams("columnId", columnId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                    public void onSuccess(Object data, boolean isCache) {
                        JSONObject column = ((NetInfo<JSONObject>) data).getData();
                        // A reply with no data shows an empty title.
                        if (column == null) {
                            getView().showCollapsedTitle("");
                            return;
                        }
                        //如果接口返回结果图片链接、简介、背景图都为空，视为没有专栏，把专栏标题显示出来即可
                        if (TextUtils.isEmpty(column.getString("imgUrl")) && TextUtils.isEmpty(column.getString("intro")) && TextUtils.isEmpty(column.getString("banner"))) {
                            String title = column.getString("name");
                            getView().showCollapsedTitle(TextUtils.isEmpty(title) ? "" : title);
                        } else {
                            // At least one of the image, intro or banner fields is present, so the
                            // full JSON object goes to the view for binding.
                            getView().bindData(column);
                        }
                    }

                    @Override
                    public void showView(Object data, boolean isCache) {
                        onSuccess(data, isCache);
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        // The error message itself is shown as the collapsed title.
                        getView().showCollapsedTitle(message);
                    }
                }).build(s -> JSONObject.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/cms/column/info");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取专栏Id或者href
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            String url = bundle.getString("href");
            if (!TextUtils.isEmpty(url)) {
                // The base path is added so that a relative href parses as a full URI. For
                // example, "/column?columnId=7" gives columnId "7".
                Uri uri = Uri.parse(UrlManager.getBasePath() + url);
                // getQueryParameter returns null when the href has no columnId, which leads to the
                // error title later.
                columnId = uri.getQueryParameter("columnId");
            } else {
                columnId = bundle.getString("columnId");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the column info load on the first onStart only.
        if (!loaded) {
            loaded = true;
            loadColumnInfo();
        }
    }
}
