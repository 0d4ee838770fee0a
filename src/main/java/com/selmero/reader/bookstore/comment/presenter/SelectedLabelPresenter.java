/*
 * Lets the user pick recommendation tags: the first start posts for the tag tree and shows it, and
 * save posts the chosen ids and then closes the screen. finishType is read from the arguments in
 * onCreate and decides how a successful save ends. SaveResultListener hides the progress dialog
 * that save shows in each of its branches: success, a failed reply and a network error. It routes
 * a failed reply through the same toast path as a network error. onStart requests the tree only
 * once per presenter.
 */
package com.selmero.reader.bookstore.comment.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.RecommendBookListFragment;
import com.selmero.reader.bookstore.comment.SelectedLabelFragment;
import com.selmero.reader.bookstore.model.LabelLimitInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedLabelPresenter extends FragmentPresenter<SelectedLabelFragment> {

    private boolean started = false;
    /**
     * 0 unless the arguments give another value; any nonzero value takes the return-result branch
     * in SaveResultListener.
     */
    private int finishType;


    public SelectedLabelPresenter(SelectedLabelFragment v) {
        super(v);
    }

    /**
     * 保存结果返回监听
     */
    class SaveResultListener extends Fetcher.OnFetchFinishListener<NetInfo<Boolean>> {
        @Override
        public void showView(NetInfo<Boolean> netInfo, boolean fromCache) {
            // Hidden before the branches, so every reply closes the dialog.
            getView().hideProgressDialog();
            if (netInfo.isSuccess()) {
                // finishType 0 opens RecommendBookListFragment with this view's request code and
                // finishes this screen 1000 ms later through the view's handler, rather than at
                // once.
                if (finishType == 0) {
                    startFragment(new RecommendBookListFragment(),getView().getRequestCode());
                    getView().getHandler().postDelayed(() -> getView().finish(),1000);
                } else {
                    // Any other finishType sends RESULT_OK back, as the reviseTags path in
                    // RecommendBookListPresenter sets up, and finishes at once.
                    getView().setResult(Activity.RESULT_OK);
                    getView().finish();
                }
                // Runs after either success branch, but not when isSuccess is false.
                PUManager.getInstance().update(0, new int[]{2});
            } else {
                // A reply that is not a success goes through showError with code -1, so it gets
                // the same toast and dialog hiding as a network failure.
                showError(-1, "服务异常");
            }
        }

        @Override
        public void showError(int errorCode, String message) {
            PluginRely.showToast(message);
            getView().hideProgressDialog();
        }
    }

    public void save(List ids) {
        // The dialog stays until SaveResultListener hides it.
        getView().showProgressDialog("保存中...");
        // The ids are wrapped in a map under the "ids" key and sent as a JSON body with the
        // default header content.
        Map map = new HashMap();
        map.put("ids", ids);
        new Fetcher.Build()
                .setDefHeadContent()
                .setJsonParams(JSONObject.toJSONString(map))
                .setOnFetchListener(new SaveResultListener())
                .build(r -> JSONObject.parseObject(r, new TypeReference<NetInfo<Boolean>>() {}))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/save");
    }


    public void loadTree() {
        // Sent as a POST with no parameters set on the builder.
        new Fetcher.Build()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<LabelLimitInfo>>() {
                    @Override
                    public void showView(NetInfo<LabelLimitInfo> netInfo, boolean fromCache) {
                        //有可能服务器没有返回data
                        if (netInfo == null || netInfo.getData() == null || netInfo.getData().getTags() == null) {
                            // A null reply, missing data or missing tags all lead to the empty
                            // view instead of showLabels.
                            getView().showEmpty();
                        } else
                            getView().showLabels(netInfo.getData());
                    }

                    @Override
                    public void showError(int errorCode, String message) {
                        getView().showError(message);
                    }
                })
                .build(r -> JSONObject.parseObject(r, new TypeReference<NetInfo<LabelLimitInfo>>() {}))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/tree");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // Read only when arguments exist; with no bundle, finishType keeps its default of 0.
            finishType = bundle.getInt("finishType", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // started keeps the tree request to the first start, so later starts leave the shown
        // labels as they are.
        if (!started) {
            started = true;
            loadTree();

        }
    }

}
