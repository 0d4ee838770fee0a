/*
 * Drives a screen that creates or edits a book list. Once the view exists, it fetches a config
 * endpoint for quotas and limits. It then either shows books handed in through the arguments (new
 * list) or loads the saved list's details by id. The chosen books and labels live in two static
 * lists, which the add-books and label-picker results only prompt this presenter to redraw. Saving
 * posts both lists with the form fields, and save or delete clears the lists and closes the screen
 * with result code 100 or 101.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.addBook.AddBooksFragment;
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
import java.util.Iterator;
import java.util.List;

public class NewBookListPresenter extends FragmentPresenter {

    /**
     * Static, so its contents outlive any one presenter. They are cleared in onCreate and after a
     * successful save or delete. Order matters: it is sent in this order when saving, and moveBook
     * rearranges it.
     */
    public static List selectedBooks = new ArrayList();
    /**
     * Holds BookListLabelInfo items, which saveBookList reduces to their ids for the request body.
     */
    public static List selectedLabels = new ArrayList();

    /**
     * Null or empty means a new list is being created; otherwise this id is sent to the detail,
     * edit and delete endpoints.
     */
    private String bookListId = null;

    /**
     * These limits come from the config response and are forwarded to the picker screens. They
     * stay 0 if the config has no data or the fetch fails.
     */
    private int maxBooks;
    private int maxSelectLabels;
    private int maxCreateLabels;

    public NewBookListPresenter(NewBookListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Clearing here drops selections still held in the static lists from an earlier visit to
        // the screen.
        selectedBooks.clear();
        selectedLabels.clear();

        Bundle bundle = ((NewBookListFragment) getView()).getArguments();
        if (bundle != null) {
            bookListId = bundle.getString("id");
            // A book passed in becomes the first selected entry; refreshBookList echoes it to the
            // view when there is no id.
            BookDetailsTwo book = (BookDetailsTwo) bundle.getSerializable("selectedBook");
            if (book != null)
                selectedBooks.add(book);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshBookList is called only from the config callbacks, so the list is shown or loaded
        // only after the config request finishes.
        loadConfig();
    }

    /**
     * 初始化配置
     */
    private void loadConfig() {
        new Fetcher.Build()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showView(NetInfo<JSONObject> data, boolean isLocal) {
                        onFinish(data, isLocal);
                    }

                    @Override
                    public void showError(int error, String msg) {
                        // A failed config fetch still goes on to show or load the list, with the
                        // limits left unset.
                        refreshBookList();
                    }

                    public void onFinish(NetInfo<JSONObject> result, boolean isLocal) {
                        if (result.getData() != null) {
                            int userCreateBookListNum = result.getData().getIntValue("userCreateBookListNum");
                            int maxCreateBookListNum = result.getData().getIntValue("maxCreateBookListNum");
                            // The quota check applies only when creating. fastjson's getIntValue
                            // yields 0 for a missing key, so each missing value counts as 0. For
                            // example, 10 created against a max of 10 gives 10 >= 10, which closes
                            // the screen with a toast.
                            if (TextUtils.isEmpty(bookListId) && userCreateBookListNum >= maxCreateBookListNum) {
                                ((NewBookListFragment) getView()).finish();
                                PluginRely.showToast("已达到最大创建书单数量");
                                // Returning here skips refreshBookList, so nothing is loaded for
                                // the closing screen.
                                return;
                            }
                            // Stored only when the response carries data and the quota check
                            // passes.
                            maxBooks = result.getData().getIntValue("maxAddBookNum");
                            maxCreateLabels = result.getData().getIntValue("maxCreateLabelNum");
                            maxSelectLabels = result.getData().getIntValue("userMaxSelectLabelNum");
                        }

                        refreshBookList();
                    }
                })
                .build(result -> JSONObject.parseObject(result, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/config");
    }

    /**
     * 刷新书单
     */
    private void refreshBookList() {
        // A new list needs no network call; it only shows books already selected, if any.
        if (TextUtils.isEmpty(this.bookListId)) {
            //新增书单
            if (!selectedBooks.isEmpty()) {
                //将选择的书单信息回显
                ((NewBookListFragment) getView()).setBooks(selectedBooks);
            }
            return;
        }
        ((NewBookListFragment) getView()).showProgressDialog("请求中...");
        new Fetcher.Build()
                .setParams("id", this.bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
                    @Override
                    public void showView(NetInfo<BookListInfo> data, boolean isLocal) {
                        onFinish(data, isLocal);
                    }

                    @Override
                    public void showError(int error, String msg) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        PluginRely.showToast(msg);
                    }

                    public void onFinish(NetInfo<BookListInfo> result, boolean isLocal) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        // The payload goes to fillBookList unchanged, even if the server returned
                        // no data.
                        BookListInfo data = result.getData();
                        ((NewBookListFragment) getView()).fillBookList(data);
                    }
                })
                .build(result -> JSONObject.parseObject(result, new TypeReference<NetInfo<BookListInfo>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    /**
     * 保存书单
     */
    public void saveBookList(String title, String remark, int isPublic) {
        // Both checks run before the progress dialog opens, so an early return leaves no dialog to
        // hide.
        if (selectedBooks.isEmpty()) {
            PluginRely.showToast("请选择书籍");
            return;
        }
        if (selectedLabels.isEmpty()) {
            PluginRely.showToast("请选择标签");
            return;
        }

        ((NewBookListFragment) getView()).showProgressDialog("提交中...");
        List categoryIds = null;
        if (!selectedLabels.isEmpty()) {
            categoryIds = new ArrayList();
            Iterator i = selectedLabels.iterator();
            while (i.hasNext()) {
                BookListLabelInfo next = (BookListLabelInfo) i.next();
                // Only label ids are sent, not the label objects.
                categoryIds.add(next.getId());
            }
        }

        JSONObject json = new JSONObject();
        // Books are serialized as full objects, in the current list order.
        json.put("books", selectedBooks);
        if (categoryIds != null)
            json.put("categoryIds", categoryIds);
        json.put("name", title);
        json.put("intro", remark);
        json.put("visible", isPublic);
        // For a new list this is null, which fastjson's default serialization leaves out of the
        // body.
        json.put("id", bookListId);


        new Fetcher.Build()
                .setDefHeadContent()
                .setJsonParams(json.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showView(NetInfo<Object> data, boolean isLocal) {
                        onFinish(data, isLocal);
                    }

                    @Override
                    public void showError(int error, String msg) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        PluginRely.showToast(msg);
                    }

                    // The lists are cleared only on success; on error they are kept so the user
                    // can submit again. Result code 100 tells the caller the list was saved.
                    public void onFinish(NetInfo<Object> result, boolean isLocal) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        selectedBooks.clear();
                        selectedLabels.clear();
                        ((NewBookListFragment) getView()).setResult(100);
                        ((NewBookListFragment) getView()).finish();
                    }
                })
                .build(result -> JSONObject.parseObject(result, new TypeReference<NetInfo<Object>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/edit");
    }

    /**
     * Deletes the list identified by the current id. On error the dialog closes and the screen
     * stays open; on success the lists are cleared and result 101 is set.
     */
    public void deleteBookList() {
        ((NewBookListFragment) getView()).showProgressDialog("删除中...");
        new Fetcher.Build()
                .setParams("id", this.bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showView(NetInfo<Object> data, boolean isLocal) {
                        onFinish(data, isLocal);
                    }

                    @Override
                    public void showError(int error, String msg) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        PluginRely.showToast(msg);
                    }

                    public void onFinish(NetInfo<Object> result, boolean isLocal) {
                        ((NewBookListFragment) getView()).hideProgressDialog();
                        selectedBooks.clear();
                        selectedLabels.clear();
                        ((NewBookListFragment) getView()).setResult(101);
                        ((NewBookListFragment) getView()).finish();
                    }
                })
                .build(result -> JSONObject.parseObject(result, new TypeReference<NetInfo<Object>>() {
                }))
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/book-list/delete");
    }

    /**
     * Removes the book, then inserts it, so moveTo indexes the shortened list. Example: [A,B,C]
     * with oldPos 0 and moveTo 2 becomes [B,C] after removal, then [B,C,A].
     */
    public void moveBook(int oldPos, int moveTo) {
        BookDetailsTwo removeBook = (BookDetailsTwo) selectedBooks.remove(oldPos);
        selectedBooks.add(moveTo, removeBook);
    }

    public void removeBook(int index) {
        // Out-of-range indices are ignored rather than thrown.
        if (index >= 0 && index < selectedBooks.size()) selectedBooks.remove(index);
    }

    public void openAddBooks() {
        BaseFragment f = new AddBooksFragment();
        Bundle b = new Bundle();
        // Request code 999 is matched in handleFragmentResult to redraw the books.
        b.putInt("maxBooks", maxBooks);
        f.setArguments(b);
        startFragment(f, 999);
    }

    public void openSelectLabels() {
        BaseFragment f = new BookListSelectLabelFragment();
        Bundle b = new Bundle();
        // Request code 888 is matched in handleFragmentResult to redraw the labels.
        b.putInt("maxSelected", maxSelectLabels);
        b.putInt("maxCreate", maxCreateLabels);
        f.setArguments(b);
        startFragment(f, 888);
    }

    /**
     * The Intent is not read: both cases redraw from the static lists. Only result code 100
     * triggers a redraw, and other codes leave the view as it was.
     */
    public void handleFragmentResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 888:
                if (resultCode == 100) {
                    ((NewBookListFragment) getView()).updateLabels(selectedLabels);
                }
                break;
            case 999:
                if (resultCode == 100) {
                    ((NewBookListFragment) getView()).setBooks(selectedBooks);
                }
                break;
        }
    }
}
