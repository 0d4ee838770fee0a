/*
 * Shows one column's details: onCreate takes the column id from the arguments, and the first
 * onStart requests the column info once and hands the returned JSON object to the view. A missing
 * id, an empty response and an error each end as a short message on the view.
 */
package bookstore10;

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

public class HeadSlidePresenter extends FragmentPresenter<HeadSlideListFragment> {

    private String columnId;
    /**
     * Set before fetching, so a missing columnId is reported once and not retried on later starts.
     */
    private boolean columnLoaded;


    private NetInfo<JSONObject> parseColumnInfo(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<JSONObject>>() {});
    }

    private void fetchColumnInfo() {
        // Without an id no request is made; this covers no arguments and an href lacking the
        // columnId query parameter.
        if (columnId == null) {
            getView().showMessage("参数异常");
            return;
        }
        new Fetcher.Build<NetInfo<JSONObject>>()
            .setParams("columnId", columnId)
            .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                @Override
                public void showView(NetInfo<JSONObject> data, boolean isCache) {
                    if (data == null || data.getData() == null) {
                        getView().showMessage("服务异常");
                        return;
                    }
                    getView().showBookInfo(data.getData());
                }

                @Override
                public void showError(int errorCode, String errorMsg) {
                    getView().showMessage(errorMsg);
                }
            }).build(response -> parseColumnInfo(response))
            .fetch_Get(UrlManager.getBasePath() + "/api/front/cms/column/info");
    }

    public HeadSlidePresenter(HeadSlideListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (null != bundle) {
            String href = bundle.getString("href");
            if (!TextUtils.isEmpty(href)) {
                // Prefixed with the base path so the relative href parses as a full URI; e.g. an
                // href ending in ?columnId=12 yields 12.
                Uri uri = Uri.parse(UrlManager.getBasePath() + href);
                columnId = uri.getQueryParameter("columnId");
            } else {
                // Used only when no href is given.
                columnId = bundle.getString("columnId");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!columnLoaded){
            columnLoaded = true;
            fetchColumnInfo();
        }
    }
}
