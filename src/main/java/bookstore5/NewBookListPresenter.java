/*
 * Drives the create-or-edit book-list screen. onCreate resets the two static selection lists and
 * reads an optional list id and an optional first book. onViewCreated fetches the limits
 * configuration, which may close the screen when the user cannot create more lists. After the
 * configuration request ends, a saved list is loaded by id, or a new one shows any preselected
 * book. saveBookList posts the books, label ids, name, intro and visibility to the edit endpoint,
 * and deleteBookList removes the list. Both clear the selections and finish with result 100 or
 * 101. The add-book and label pickers are started with request codes 999 and 888, and handleResult
 * redraws the static lists when they return.
 */
package bookstore5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.addBook.AddBooksFragment;
import com.selmero.reader.bookstore.bookList.BookListSelectLabelFragment;
import com.selmero.reader.bookstore.bookList.NewBookListFragment;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class NewBookListPresenter extends FragmentPresenter<NewBookListFragment> {

    /**
     * Stays null when creating a new list. A non-empty value switches the screen to editing and is
     * sent as "id" on save and delete.
     */
    private String bookListId = null;

    /**
     * These lists are static, so their contents outlive this presenter. They are emptied in
     * onCreate and after a successful save or delete, and handleResult redraws them as they stand
     * without reading the returned Intent.
     */
    public static List<BookDetailsTwo> selectedBooks = new ArrayList<>();
    public static List<BookListLabelInfo> selectedLabels = new ArrayList<>();
    /**
     * The three limits stay 0 until the config response carries data. Opening a picker earlier, or
     * after a failed config request, passes 0 as its limit.
     */
    private int maxBooks;
    private int maxCreateLabels;
    private int maxSelectLabels;

    public NewBookListPresenter(NewBookListFragment view) {
        super(view);

    }

    private NetInfo parseEditResponse(String content) {
        return JSONObject.parseObject(content, new TypeReference<NetInfo<Object>>() {
        }.getType());
    }

    private NetInfo parseDeleteResponse(String content) {
        return JSONObject.parseObject(content, new TypeReference<NetInfo<Object>>() {
        }.getType());
    }

    private NetInfo parseConfigResponse(String content) {
        return JSONObject.parseObject(content, new TypeReference<NetInfo<JSONObject>>() {
        }.getType());
    }

    private NetInfo parseDetailResponse(String content) {
        return JSONObject.parseObject(content, new TypeReference<NetInfo<BookListInfo>>() {
        }.getType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first drops any selection left by an earlier screen before the optional
        // preselected book is added.
        selectedBooks.clear();
        selectedLabels.clear();
        Bundle args = getView().getArguments();
        if (args != null) {
            bookListId = args.getString("id");
            BookDetailsTwo bookDetails = (BookDetailsTwo) args.getSerializable("selectedBook");
            if (bookDetails != null) {
                selectedBooks.add(bookDetails);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadConfig();
    }

    private void loadConfig() {
        Fetcher<NetInfo<JSONObject>> fetcher = new Fetcher.Build()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {

                    @Override
                    public void showView(NetInfo<JSONObject> data, boolean cacheData) {
                        if (data.getData() != null) {
                            int userCreateBookListNum = data.getData().getIntValue("userCreateBookListNum");
                            int maxCreateBookListNum = data.getData().getIntValue("maxCreateBookListNum");
                            // The creation limit applies only to new lists. With
                            // userCreateBookListNum 5 and maxCreateBookListNum 5, a new list
                            // closes the screen with a toast, while editing an existing list still
                            // goes on. A response without these keys reads 0 for both, and 0 >= 0
                            // also closes a new list.
                            if (TextUtils.isEmpty(bookListId) && userCreateBookListNum >= maxCreateBookListNum) {
                                getView().finish();
                                PluginRely.showToast("已达到最大创建书单数量");
                            } else {
                                maxBooks = data.getData().getIntValue("maxAddBookNum");
                                maxCreateLabels = data.getData().getIntValue("maxCreateLabelNum");
                                maxSelectLabels = data.getData().getIntValue("userMaxSelectLabelNum");
                                loadBookListOrSelection();
                            }
                        } else {
                            // A null payload or a failed request still continues to the book list
                            // or selection, leaving the limits at 0.
                            loadBookListOrSelection();
                        }
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        loadBookListOrSelection();
                    }
                })
                .build(this::parseConfigResponse);
        fetcher.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/config");
    }

    private void loadBookListOrSelection() {
        // A new list makes no request and only shows the preselected book when there is one.
        if (TextUtils.isEmpty(bookListId)) {
            if (!selectedBooks.isEmpty()) {
                getView().showSelectedBooks(selectedBooks);
            }
            return;
        }
        getView().showProgressDialog("请求中...");
        Fetcher<NetInfo<BookListInfo>> fetcher = new Fetcher.Build()
                .setParams("id", bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {

                    @Override
                    public void showView(NetInfo<BookListInfo> data, boolean cacheData) {
                        getView().hideProgressDialog();
                        BookListInfo bookListInfo = data.getData();
                        getView().showBookListDetail(bookListInfo);
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(info);
                    }
                })
                .build(this::parseDetailResponse);
        fetcher.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    public void saveBookList(String bookListName, String bookListIntro, int visible) {
        // Saving needs at least one book and one label, and each failed check shows a toast and
        // sends nothing.
        if (selectedBooks.isEmpty()) {
            PluginRely.showToast("请选择书籍");
            return;
        }

        if (selectedLabels.isEmpty()) {
            PluginRely.showToast("请选择标签");
            return;
        }

        getView().showProgressDialog("提交中...");

        List<Long> labelIds = null;
        if (!selectedLabels.isEmpty()) {
            labelIds = new ArrayList<>();
            for (BookListLabelInfo info : selectedLabels) {
                labelIds.add(info.getId());
            }
        }
        JSONObject param = new JSONObject();
        // The selected book objects themselves are serialized into the "books" field, and the
        // labels are sent only as their ids under "categoryIds".
        param.put("books", selectedBooks);
        if (labelIds != null) {
            param.put("categoryIds", labelIds);
        }
        param.put("name", bookListName);
        param.put("intro", bookListIntro);
        param.put("visible", visible);
        param.put("id", bookListId);

        Fetcher<NetInfo<Object>> fetcher = new Fetcher.Build()
                .setDefHeadContent()
                .setJsonParams(param.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {

                    @Override
                    public void showView(NetInfo<Object> data, boolean cacheData) {
                        getView().hideProgressDialog();
                        selectedBooks.clear();
                        selectedLabels.clear();
                        // Result 100 signals a saved list to the caller, while deleteBookList uses
                        // 101 so the two outcomes can be told apart.
                        getView().setResult(100);
                        getView().finish();
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(info);
                    }
                })
                .build(this::parseEditResponse);
        fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/edit");
    }

    public void deleteBookList() {
        getView().showProgressDialog("删除中...");

        Fetcher<NetInfo<Object>> fetcher = new Fetcher.Build()
                .setParams("id", bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {

                    @Override
                    public void showView(NetInfo<Object> data, boolean cacheData) {
                        getView().hideProgressDialog();
                        selectedBooks.clear();
                        selectedLabels.clear();
                        getView().setResult(101);
                        getView().finish();
                    }

                    @Override
                    public void showError(int errorCode, String info) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(info);
                    }
                })
                .build(this::parseDeleteResponse);
        fetcher.fetch_Delete(UrlManager.getBasePath() + "/api/front/book-list/delete");
    }

    public void openAddBooks() {
        BaseFragment fragment = new AddBooksFragment();
        Bundle args = new Bundle();
        args.putInt("maxBooks", maxBooks);
        fragment.setArguments(args);
        // Request code 999 is the one handleResult checks to redraw the selected books.
        startFragment(fragment, 999);
    }

    public void openSelectLabels() {
        BaseFragment fragment = new BookListSelectLabelFragment();
        Bundle args = new Bundle();
        args.putInt("maxSelected", maxSelectLabels);
        args.putInt("maxCreate", maxCreateLabels);
        fragment.setArguments(args);
        // Request code 888 is the one handleResult checks to redraw the selected labels.
        startFragment(fragment, 888);
    }

    public void removeSelectedBook(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < selectedBooks.size()) {
            selectedBooks.remove(position);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 triggers a redraw. Other result codes, and any other request code,
        // do nothing.
        if (requestCode == 888) {
            if (resultCode == 100) {
                getView().showSelectedLabels(selectedLabels);
            }
            return;
        }
        if (requestCode == 999) {
            if (resultCode == 100) {
                getView().showSelectedBooks(selectedBooks);
            }
            return;
        }
    }

    public void moveSelectedBook(int fromPos, int toPos) {
        // Both positions must be valid indices, and toPos counts in the list after the removal.
        // Moving from 0 to 2 in [A, B, C] first gives [B, C] and then [B, C, A].
        BookDetailsTwo book = selectedBooks.remove(fromPos);
        selectedBooks.add(toPos, book);
    }
}
