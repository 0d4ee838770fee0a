/*
 * Drives the recommended-books screen: on the first start it loads books from the recommend tags
 * endpoint, and on request it opens the feedback page or the tag picker. Each loadTags call builds
 * a new Fetcher that sends a GET and reports to the shared fetchListener. reviseTags opens
 * SelectedLabelFragment with finishType 1, so after a save that fragment returns a result and
 * finishes instead of opening a new recommendations screen. Both user actions send a click event
 * carrying the view's page tag.
 */
package com.selmero.reader.bookstore.comment.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.comment.RecommendBookListFragment;
import com.selmero.reader.bookstore.comment.SelectedLabelFragment;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import java.util.List;

public class RecommendBookListPresenter extends FragmentPresenter<RecommendBookListFragment> {
    private boolean started = false;
    public RecommendBookListPresenter(RecommendBookListFragment v) {
        super(v);
    }

    public void openFeedback(){
        // The feedback page belongs to the meta_mine plugin and is reached through a router URL.
        String url=Router.makePluginUrl("meta_mine")+"/feedbackBook";
        Bundle bundle=new Bundle();
        bundle.putBoolean("newActivity",true);
        // The code argument is forwarded only when this fragment has arguments; otherwise the
        // bundle carries only newActivity.
        if(getView().getArguments()!=null)
            bundle.putString("code",getView().getArguments().getString("code"));
        startUrl(url,bundle,777);
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page",getView().getPageTag())
                .put("element","recommendedBooksClick"));

    }

    /**
     * One listener instance is shared by every loadTags call.
     */
    private Fetcher.OnFetchFinishListener<NetInfo<List<ListBookBean>>> fetchListener = new Fetcher.OnFetchFinishListener<NetInfo<List<ListBookBean>>>() {
        @Override
        public void showView(NetInfo<List<ListBookBean>> netInfo, boolean fromCache) {
            // A null list and an empty list both show the empty state.
            if (netInfo.getData() != null && !netInfo.getData().isEmpty()) {
                getView().showBooks(netInfo.getData());
            } else
                getView().showNoData();
        }

        @Override
        public void showError(int errorCode, String message) {
            // The server message goes to the view's own error display; nothing is logged here.
            getView().showError(message);
        }
    };

    public void loadTags(){
        // A fresh builder and fetcher on each call, with no headers or params set.
        new Fetcher.Build()
                .setOnFetchListener(fetchListener)
                .build(r -> JSONObject.parseObject(r, new TypeReference<NetInfo<List<ListBookBean>>>() {}))
                .fetch_Get(UrlManager.getBasePath()+"/api/front/recommend/tags/books");

    }

    public void reviseTags(){
        Bundle bundle=new Bundle();
        // finishType 1 makes SelectedLabelPresenter set RESULT_OK and finish after a save instead
        // of starting another RecommendBookListFragment.
        bundle.putInt("finishType",1);
        BaseFragment selectedLabelFragment=new SelectedLabelFragment();
        selectedLabelFragment.setArguments(bundle);
        startFragment(selectedLabelFragment,111);
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page",getView().getPageTag())
                .put("element","reviseTagClick"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // started limits the tags request to the first start of this presenter.
        if(!started){
            started=true;
            loadTags();
        }
    }
}
