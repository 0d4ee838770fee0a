/*
 * Backs the recommended books screen: the first onStart fetches a book list with a GET and shows
 * it or an empty state, while two actions open the feedback page and the selected label page and
 * each records a click event. The single listener field is reused by every fetch.
 */
package bookstore10;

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

public class RecommendBookPresenter extends FragmentPresenter<RecommendBookListFragment> {
    /**
     * Keeps onStart from refetching each time the screen comes back.
     */
    private boolean loaded = false;


    private Fetcher.OnFetchFinishListener<NetInfo<List<ListBookBean>>> billboardListener = new Fetcher.OnFetchFinishListener<NetInfo<List<ListBookBean>>>() {
        @Override
        public void showView(NetInfo<List<ListBookBean>> data, boolean isCache) {
            // Null or empty data shows the no-books state rather than an empty list.
            if (data.getData() == null || data.getData().isEmpty()) {
                getView().showNoBooks();
            } else {
                getView().showBooks(data.getData());
            }
        }

        @Override
        public void showError(int errorCode, String errorMsg) {
            getView().showError(errorMsg);
        }
    };

    private NetInfo<List<ListBookBean>> parseBooks(String response) {
        return JSONObject.parseObject(response, new TypeReference<NetInfo<List<ListBookBean>>>() {});
    }

    /** 打开意见反馈 */
    public void openFeedback() {
        // Builds the feedback address from the plugin URL of meta_mine.
        String plugin = Router.makePluginUrl("meta_mine");
        String url = plugin + "/feedbackBook";
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        // Forwards the code argument when arguments exist, so the feedback page gets the same code
        // this screen received.
        if (getView().getArguments() != null) {
            bundle.putString("code", getView().getArguments().getString("code"));
        }
        // The bundle carries newActivity set to true, and 777 is the request code passed along.
        startUrl(url, bundle, 777);
        BuryingPointAPI.trackClick(new JsonObject()
            .put("page", getView().getPageTag())
            .put("element", "recommendedBooksClick")
        );
    }

    public void fetchRecommendedBooks() {
        new Fetcher.Build<NetInfo<List<ListBookBean>>>()
            .setOnFetchListener(billboardListener)
            .build(response -> parseBooks(response))
            .fetch_Get(UrlManager.getBasePath() + "/api/front/recommend/tags/books");
    }

    /** 打开已选标签页面 */
    public void openSelectedLabel() {
        Bundle bundle = new Bundle();
        // finishType 1 goes to the label page in its arguments; the page is started with request
        // code 111.
        bundle.putInt("finishType", 1);
        BaseFragment fragment = new SelectedLabelFragment();
        fragment.setArguments(bundle);
        startFragment(fragment, 111);
        // Logged after opening, under this screen's page tag.
        BuryingPointAPI.trackClick(new JsonObject()
            .put("page", getView().getPageTag())
            .put("element", "reviseTagClick")
        );
    }

    public RecommendBookPresenter(RecommendBookListFragment view) {
        super(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!loaded){
            loaded = true;
            fetchRecommendedBooks();
        }
    }
}
