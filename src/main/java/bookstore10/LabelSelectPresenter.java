/*
 * Presenter for a SelectedLabelFragment. On the first onStart it posts to the tag-tree endpoint
 * and hands the parsed LabelLimitInfo to the view, and saveTags posts the chosen tag ids to the
 * save endpoint. Both requests go through Fetcher.Build, whose build step gets a lambda that
 * parses the raw response string with fastjson into the matching NetInfo type. The finishType
 * argument read in onCreate decides what a successful save does next: open a
 * RecommendBookListFragment and close this page a second later, or set RESULT_OK and finish at
 * once.
 */
package bookstore10;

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

public class LabelSelectPresenter extends FragmentPresenter<SelectedLabelFragment> {
    /**
     * Set in onStart just before loadTagTree runs, so returning to the page does not reload the
     * tree; nothing resets it, so another load needs a new presenter.
     */
    private boolean dataLoaded;
    /**
     * Copied from the "finishType" argument in onCreate. 0, which is also the value when the
     * bundle or key is missing, continues to the recommendation list after saving; any other value
     * returns RESULT_OK to the caller.
     */
    private int finishType;
    public LabelSelectPresenter(SelectedLabelFragment view) {
        super(view);
    }

    /**
     * The anonymous TypeReference subclass keeps the generic argument, so fastjson builds the data
     * field as LabelLimitInfo rather than a plain map.
     */
    private NetInfo parseTagTree(String result) {
        return JSONObject.parseObject(result, new TypeReference<NetInfo<LabelLimitInfo>>() {
        });
    }

    private NetInfo parseSaveResult(String result) {
        return JSONObject.parseObject(result, new TypeReference<NetInfo<Boolean>>() {
        });
    }

    /**
     * Shows a progress dialog, then posts a JSON body with the list under "ids"; for example, tags
     * [a, b] become {"ids":["a","b"]}. The success branch and the error branch both hide the
     * dialog.
     */
    public void saveTags(List<String> tags) {
        getView().showProgressDialog("保存中...");
        Map<String, Object> parms = new HashMap<>();
        parms.put("ids", tags);
        new Fetcher.Build()
                .setDefHeadContent()
                .setJsonParams(JSONObject.toJSONString(parms))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> data, boolean fromCache) {
                        getView().hideProgressDialog();
                        if (data.isSuccess()) {
                            if (finishType == 0) {
                                // The next fragment gets this view's request code, and this page
                                // finishes only after a 1000 ms delay posted on the view's
                                // handler, not right away.
                                startFragment(new RecommendBookListFragment(), getView().getRequestCode());
                                getView().getHandler().postDelayed(() -> {
                                            finishView();
                                        }
                                        , 1000);
                            } else {
                                getView().setResult(Activity.RESULT_OK);
                                getView().finish();
                            }
                            // Runs on success for either finishType branch; the arguments 0 and
                            // {2} go to PUManager unchanged.
                            PUManager.getInstance().update(0, new int[]{2});
                        } else {
                            // Calls this listener's own showError, so a failed save shows a toast
                            // with a fixed message and hides the dialog, like a network error.
                            showError(-1, "服务异常");
                        }
                    }

                    @Override
                    public void showError(int code, String errorMessage) {
                        PluginRely.showToast(errorMessage);
                        getView().hideProgressDialog();
                    }

                    private void finishView() {
                        getView().finish();
                    }
                })
                .build(result
                        -> parseSaveResult(result))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/save");
    }

    /**
     * Unlike saveTags, this builder sets no default headers and no JSON body. The view shows the
     * empty state when the NetInfo, its data or the tag list is null; otherwise showLabels gets
     * the whole LabelLimitInfo. Errors go to the view's load-error state rather than a toast.
     */
    public void loadTagTree() {
        new Fetcher.Build()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<LabelLimitInfo>>() {
                    @Override
                    public void showView(NetInfo<LabelLimitInfo> data, boolean fromCache) {
                        if (data == null || data.getData() == null || data.getData().getTags() == null) {
                            getView().showNoLabels();
                        } else {
                            getView().showLabels(data.getData());
                        }
                    }

                    @Override
                    public void showError(int code, String errorMessage) {
                        getView().showLoadError(errorMessage);
                    }
                })
                .build(result
                        -> parseTagTree(result))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/tree");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments can be null for a fragment created without arguments, and then finishType
        // stays 0.
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            finishType = bundle.getInt("finishType", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataLoaded) {
            dataLoaded = true;
            loadTagTree();
        }

    }

}
