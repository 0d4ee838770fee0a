/*
 * Backs a label-picking screen for a book list, keeping the user's chosen labels plus a trailing
 * placeholder entry alongside the system and user label lists loaded from the server. onCreate
 * seeds the selection from a shared caller list chosen by request code, and onViewCreated then
 * fetches the labels and swaps matching selected entries for the loaded instances. Creating or
 * deleting a custom label sends one request at a time through currentLabel, which the matching
 * callback reads and then clears. saveAndFinish strips the placeholder and view state and writes
 * the selection back into the shared list.
 */
package com.selmero.reader.bookstore.bookList;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.bookstore.model.BookListLabelsInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class BookListSelectLabelPresenter extends FragmentPresenter {

    /**
     * ACTION_DELETE and ACTION_UNSELECT are the codes onLabelAction accepts; the callbacks also
     * pass ACTION_DELETE (1) to switchTab.
     */
    public static int TYPE_NEW = 3, TYPE_TAG = 2, TYPE_USER = 1, ACTION_DELETE = 1, ACTION_UNSELECT = 2, STATE_PENDING = 0, STATE_NONE = 0;
    private final Fetcher labelFetcher, createFetcher, deleteFetcher;
    /**
     * selectedLabels always keeps the placeholder newLabel as its last element, so new picks are
     * inserted at index 0 and counts subtract one.
     */
    private final List selectedLabels = new ArrayList(), userLabels = new ArrayList(), systemLabels = new ArrayList();
    /**
     * Placeholder entry shown after the selected labels; it is never sent to the server and is
     * removed only in saveAndFinish.
     */
    private final BookListLabelInfo newLabel;
    /**
     * Label whose create or delete request is in flight; each success and error callback sets it
     * back to null.
     */
    private BookListLabelInfo currentLabel;

    public BookListSelectLabelPresenter(BookListSelectLabelFragment fragment) {
        super(fragment);
        newLabel = new BookListLabelInfo();
        newLabel.setFromType(ACTION_UNSELECT);
        newLabel.setName("新建自定义标签");
        newLabel.setSelected(true);
        newLabel.setExtLabel(true);
        selectedLabels.add(newLabel);
        labelFetcher = new Fetcher.Build().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListLabelsInfo>>() {
            @Override
            public void showView(NetInfo<BookListLabelsInfo> info, boolean fromCache) {
                BookListLabelsInfo data = info.getData();
                // Loaded labels are appended, so a second load would add duplicates to both lists.
                List<BookListLabelInfo> loadedSystemLabels = data.getSystemLabel();
                if(loadedSystemLabels != null && !loadedSystemLabels.isEmpty()) systemLabels.addAll(loadedSystemLabels);
                List<BookListLabelInfo> loadedUserLabels = data.getUserLabel();
                if(loadedUserLabels != null && !loadedUserLabels.isEmpty()) userLabels.addAll(loadedUserLabels);
                // Swaps each selected entry for the loaded label with the same id, so the
                // selection and the tab lists share one object. For example, with [A, B,
                // placeholder] and a system label whose id matches B, index 1 becomes that system
                // instance, marked selected, and the placeholder stays last.
                if(getSelectedCount() > 0) {
                    List allLabels = new ArrayList();
                    allLabels.addAll(systemLabels);
                    allLabels.addAll(userLabels);
                    BookListLabelInfo loaded, picked;
                    // Only the first getSelectedCount entries are checked, which skips the
                    // placeholder at the end.
                    int j = getSelectedCount();
                    for(int i = 0;i < j; i++) {
                        picked = (BookListLabelInfo) selectedLabels.get(i);
                        String labelId = picked.getId();
                        loaded = null;
                        for(int k=0;k<allLabels.size();k++) {
                            if(((BookListLabelInfo) allLabels.get(k)).getId().equals(labelId)) {
                                loaded = (BookListLabelInfo) allLabels.get(k);
                                break;
                            }
                        }
                        if(loaded != null) {
                            loaded.setSelected(true);
                            // Removing then inserting at i keeps the label in the same position
                            // within the selection.
                            selectedLabels.remove(picked);
                            selectedLabels.add(i, loaded);
                        }
                    }
                    ((BookListSelectLabelFragment) getView()).refreshSelectedLabels();
                }
                ((BookListSelectLabelFragment) getView()).switchTab(-1);
            }
        }).build(text -> JSONObject.parseObject(text, new TypeReference<NetInfo<BookListLabelsInfo>>() {}));
        createFetcher = new Fetcher.Build().setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<String>>() {
            @Override
            public void showView(NetInfo<String> info, boolean fromCache) {
                ((BookListSelectLabelFragment) getView()).hideProgressDialog();
                // The response data is the id the server gave the new label.
                currentLabel.setId(info.getData());
                // New labels go to the front of the user list.
                userLabels.add(0, currentLabel);
                // The label is marked selected only if the fragment reports that it accepted the
                // selection.
                if(((BookListSelectLabelFragment) getView()).selectLabel(currentLabel, true, false)) currentLabel.setSelected(true);
                currentLabel = null;
                ((BookListSelectLabelFragment) getView()).switchTab(ACTION_DELETE);
            }
            @Override
            public void showError(int code, String msg) {
                ((BookListSelectLabelFragment) getView()).hideProgressDialog();
                PluginRely.showToast(msg);
                currentLabel = null;
            }
        }).build(text -> JSONObject.parseObject(text, new TypeReference<NetInfo<String>>() {}));
        deleteFetcher = new Fetcher.Build().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> info, boolean fromCache) {
                ((BookListSelectLabelFragment) getView()).hideProgressDialog();
                ((BookListSelectLabelFragment) getView()).selectLabel(currentLabel, false, false);
                // Deselecting before removal keeps the selected list from holding a label that is
                // no longer listed.
                userLabels.remove(currentLabel);
                ((BookListSelectLabelFragment) getView()).switchTab(ACTION_DELETE);
                currentLabel = null;
            }
            @Override
            public void showError(int code, String msg) {
                ((BookListSelectLabelFragment) getView()).hideProgressDialog();
                PluginRely.showToast(msg);
                currentLabel = null;
            }
        }).build(text -> JSONObject.parseObject(text, new TypeReference<NetInfo<Boolean>>() {}));
    }

    private void loadLabels() {
        labelFetcher.fetch_Get(UrlManager.getBasePath()+"/api/front/book-list/label");
    }

    public void createLabel(String value, int maxLabels) {
        // Checks run before any request: empty text, then the cap on custom labels, each giving a
        // toast and no request.
        if(TextUtils.isEmpty(value)) {
            PluginRely.showToast("请输入后提交");
            return;
        }
        if(userLabels.size() >= maxLabels) {
            PluginRely.showToast("自定义标签最多创建"+maxLabels+"个");
            return;
        }
        ((BookListSelectLabelFragment) getView()).showProgressDialog("添加中...");
        // Reuses currentLabel if one is already set; otherwise a fresh label object carries the
        // name as the JSON request body.
        if(currentLabel == null) currentLabel = new BookListLabelInfo();
        currentLabel.setName(value);
        createFetcher.build.setJsonParams(JSONObject.toJSONString(currentLabel));
        createFetcher.fetch_Post(UrlManager.getBasePath()+"/api/front/book-list/label");
    }

    public int getSelectedCount() {
        // For example, [A, B, placeholder] has size 3 and count 2.
        return selectedLabels.size()-1; // 排除最后一个新建标签标识
    }

    public void onLabelAction(BookListLabelInfo label, int action) {
        // Unselecting is local only; the label's tag view, if any, is also cleared so the chip no
        // longer shows as selected.
        if(action == ACTION_UNSELECT) {
            ((BookListSelectLabelFragment) getView()).selectLabel(label, false, false);
            View v = label.getTagView();
            if(v != null) v.setSelected(false);
            return;
        }
        if(action == ACTION_DELETE) {
            ((BookListSelectLabelFragment) getView()).showProgressDialog("删除中...");
            // Stored so the delete callback knows which label to deselect and remove.
            currentLabel = label;
            deleteFetcher.build.setParams("id", label.getId());
            deleteFetcher.fetch_Delete(UrlManager.getBasePath()+"/api/front/book-list/label");
        }
    }

    public List getSourceLabels() {
        // Request code 888 maps to NewBookListPresenter.selectedLabels; any other code maps to
        // NewBookListPresenter2.labels. Both are shared static lists, read in onCreate and
        // replaced in saveAndFinish.
        return ((BookListSelectLabelFragment) getView()).getRequestCode() == 888 ? NewBookListPresenter.selectedLabels : NewBookListPresenter2.labels;
    }

    public List getSelectedLabels() {
        return selectedLabels;
    }

    public List getSystemLabels() {
        return systemLabels;
    }

    public List getUserLabels() {
        return userLabels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the selection from the caller's shared list once startFragment has set the request
        // code, ahead of the placeholder. That list is written back only in saveAndFinish.
        if(!getSourceLabels().isEmpty()) selectedLabels.addAll(0, getSourceLabels());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are loaded only after the view exists, because the callback refreshes and
        // switches tabs on the fragment.
        loadLabels();
    }

    public boolean isCountAtLeast(int count) {
        return getSelectedCount() >= count;
    }

    public void saveAndFinish() {
        // The placeholder must go first so it is not copied into the caller's list.
        selectedLabels.remove(newLabel);
        for(Object obj:selectedLabels) {
            BookListLabelInfo label = (BookListLabelInfo) obj;
            // Clears view references and selection flags so the stored labels carry no state from
            // this screen; fromType goes back to 0.
            label.setTagView(null);
            label.setExtLabel(false);
            label.setSelected(false);
            label.setFromType(0);
        }
        // Clearing and refilling the same list object lets the caller keep its reference and see
        // the new selection after result 100.
        getSourceLabels().clear();
        getSourceLabels().addAll(selectedLabels);
        ((BookListSelectLabelFragment) getView()).setResult(100);
        ((BookListSelectLabelFragment) getView()).finish();
    }

    public void setLabelSelected(boolean selected, BookListLabelInfo label) {
        // Insertion at index 0 keeps the placeholder last.
        if(selected) selectedLabels.add(0, label);
        else selectedLabels.remove(label);
        ((BookListSelectLabelFragment) getView()).refreshSelectedLabels();
    }
}
