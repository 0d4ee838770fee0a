/*
 * Loads one list of ModuleItemColumn entries with a GET to the base path plus the url inherited
 * from ListPagerPresenter, and hands the whole list to the view as a replacement. The fetcher is
 * built on the first loadPage call and reused by later calls.
 */
package com.selmero.reader.bookstore.comment.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

import java.util.List;

/**
 * Des:分类页面presenter
 */
public class GridColumnPresenter extends ListPagerPresenter {
    private Fetcher fetcher;

    public GridColumnPresenter(ListPagerFragment view) {
        super(view);
    }

    @Override
    public void loadPage(int index) {
        // Building the fetcher once keeps one listener and one parser for all later loads.
        if (fetcher == null) {
            fetcher = new Fetcher.Build()
                    .setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                        public void onSuccess(Object data, boolean isCache) {
                            // A null reply or a reply with null data returns quietly and leaves
                            // the view as it was.
                            if (data == null) {
                                return;
                            }
                            NetInfo<List<ModuleItemColumn>> netInfo = (NetInfo<List<ModuleItemColumn>>) data;
                            if (netInfo == null || netInfo.getData() == null) {
                                return;
                            }
                            List<ModuleItemColumn> columns = netInfo.getData();
                            // An empty list shows the no-data state instead of an empty grid.
                            if (columns == null || columns.size() == 0) {
                                getView().showNoData();
                                return;
                            }
                            // Always passes true, so each load replaces the shown entries.
                            getView().showBooks(columns, true);
                        }

                        @Override
                        public void showView(Object data, boolean isCache) {
                            onSuccess(data, isCache);
                        }

                        @Override
                        public void showError(int errorCode, String message) {
                            // Any failure shows the network error state, whatever the error code
                            // or message.
                            getView().showNetworkError();
                        }
                    }).build(s -> JSONObject.parseObject(s, new TypeReference<NetInfo<List<ModuleItemColumn>>>() {
                    }));
        }
        fetcher.fetch_Get(UrlManager.getBasePath() + url);
    }
}
