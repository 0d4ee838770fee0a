/*
 * Loads a column list with a single GET to the base path plus pagePath, building the fetcher on
 * first use and reusing it after that. The page argument is not used, so each call, including
 * loadNextPage, requests the same list and the view always replaces its content.
 */
package bookstore10;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.ListPagerFragment;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

import java.util.List;

public class ColumnListPresenter extends ListPagerPresenter {
    private Fetcher<NetInfo<List<ModuleItemColumn>>> columnFetcher;
    public ColumnListPresenter(ListPagerFragment view) {
        super(view);
    }

    /** 获取栏目推荐 */
    private NetInfo<List<ModuleItemColumn>> parseColumns(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<List<ModuleItemColumn>>>() {});
    }


    @Override
    public void loadPage(int page) {
        if (columnFetcher == null) {
            columnFetcher = new Fetcher.Build<NetInfo<List<ModuleItemColumn>>>()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<ModuleItemColumn>>>() {
                    @Override
                    public void showView(NetInfo<List<ModuleItemColumn>> data, boolean isCache) {
                        List<ModuleItemColumn> itemBookList = null;
                        // Null data or payload returns without touching the view, unlike an empty
                        // list, which shows the empty state.
                        if (data != null && data.getData() != null) {
                            itemBookList = data.getData();
                        } else {
                            return;
                        }
                        if (itemBookList == null || itemBookList.size() == 0) {
                            getView().showEmpty();
                            return;
                        }
                        // Always passes true, since the response is the whole list rather than one
                        // page.
                        getView().showBooks(itemBookList, true);
                    }

                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        // Any error shows the network error view, whatever page was asked for.
                        getView().showNetworkError();
                    }
                }).build(response -> parseColumns(response));
            }
        columnFetcher.fetch_Get(UrlManager.getBasePath() + pagePath);
    }
}
