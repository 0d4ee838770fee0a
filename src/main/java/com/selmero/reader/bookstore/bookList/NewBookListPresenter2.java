/*
 * Drives a screen for editing a book list made of themes, each holding books, plus a set of chosen
 * labels. The themes, labels and pendingBooks lists are static and are read and written by the
 * theme editor, label selector and add-books screens. displayedItems is the flat list handed to
 * the view, with each theme header followed by its books while the theme is open. onCreate clears
 * the shared lists, onViewCreated loads an existing list, and child screens started with request
 * codes 789, 998 and 889 report back through onActivityResult, which rebuilds or patches
 * displayedItems. Each book points back to its theme through extTag, and removing, moving and
 * reassigning books all rely on that link.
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
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class NewBookListPresenter2 extends FragmentPresenter<NewBookListFragment2> {


    /**
     * Stays null when the arguments hold no "id"; loadDetail then returns without a request, while
     * submit and delete still send it.
     */
    private String bookListId = null;
    /**
     * The theme whose books are being picked on the add-books screen; openAddBooks sets it and the
     * 998 result clears it.
     */
    private BooklistThemeInfo editingTheme;
    // Themes followed by the books of every expanded theme, as shown in the list
    public List displayedItems = new ArrayList();
    /**
     * submitBookList checks minBooksPerTheme; the other three limits are only passed as arguments
     * to the add-books and label screens.
     */
    private int minBooksPerTheme = 1;
    private int maxBooks = 1000;
    private int maxCreateLabels = 20;
    private int maxSelectLabels = 5;
    // Shared with the theme editor, label selector and add-books screens
    public static List themes = new ArrayList();
    public static List labels = new ArrayList();
    /**
     * Collects the books of every theme before add-books opens, and the 998 result reads it, so it
     * must be non-null by then; that result and a successful submit set it back to null.
     */
    public static List pendingBooks;

    public NewBookListPresenter2(NewBookListFragment2 view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static lists outlive any one presenter, so they are emptied here to drop what a
        // previous screen left behind.
        themes.clear();
        labels.clear();
        if (pendingBooks != null) {
            pendingBooks.clear();
        }
        Bundle bundle = getView().getArguments();
        if (bundle != null)
            bookListId = bundle.getString("id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDetail();
    }

    private void loadDetail() {
        if (TextUtils.isEmpty(bookListId)) {
            return;
        }
        // Both callbacks hide this dialog, so it never stays up after the request ends.
        getView().showProgressDialog("请求中...");
        new Fetcher.Build()
                .setParams("id", bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
                    @Override
                    public void showView(NetInfo<BookListInfo> info, boolean isCache) {
                        getView().hideProgressDialog();
                        getView().fillBookList((BookListInfo) info.getData());
                    }

                    @Override
                    public void showError(int code, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                    }
                })
                .build(json -> JSONObject.parseObject(json, new TypeReference<NetInfo<BookListInfo>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    /**
     * Validation stops at the first failure with a toast, checking labels, then themes, then each
     * theme's book count; with minBooksPerTheme 1, a theme whose books are null or empty blocks
     * the submit.
     */
    public void submitBookList(String name, String content, int visible) {
        if (labels.isEmpty()) {
            PluginRely.showToast("请选择标签");
            return;
        }

        if (themes.isEmpty()) {
            PluginRely.showToast("请创建书籍主题");
            return;
        }

        for (BooklistThemeInfo bean : (List<BooklistThemeInfo>) themes) {
            if (bean.getBooks() == null || bean.getBooks().size() < minBooksPerTheme) {
                PluginRely.showToast(bean.getTitle() + "主题最少添加" + minBooksPerTheme + "书");
                return;
            }
        }

        getView().showProgressDialog("提交中...");
        List ids = null;

        if (!labels.isEmpty()) {
            ids = new ArrayList();
            for (BookListLabelInfo bean : (List<BookListLabelInfo>) NewBookListPresenter2.labels) {
                ids.add(bean.getId());
            }
        }

        // Each theme's sort value is set to its current index, so the order left by the theme
        // editor is the order that is saved; the third theme gets sort 2.
        for (int i = 0; i < themes.size(); i++) {
            ((BooklistThemeInfo) themes.get(i)).setSort(i);
        }

        // The body carries the label ids as categoryIds, the theme objects as knows, plus the
        // name, intro, visibility and id.
        JSONObject param = new JSONObject();
        if (ids != null) {
            param.put("categoryIds", ids);
        }
        param.put("knows", themes);
        param.put("name", name);
        param.put("intro", content);
        param.put("visible", visible);
        param.put("id", bookListId);
        new Fetcher.Build()
                .setDefHeadContent()
                .setJsonParams(param.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showView(NetInfo<Object> info, boolean isCache) {
                        getView().hideProgressDialog();
                        // On success the shared lists are reset so the next screen starts empty,
                        // and the fragment finishes with result code 100.
                        themes.clear();
                        labels.clear();
                        pendingBooks = null;
                        getView().setResult(100);
                        getView().finish();
                    }

                    @Override
                    public void showError(int code, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                    }
                })
                .build(json -> JSONObject.parseObject(json, new TypeReference<NetInfo<Object>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/know/edit");
    }

    /**
     * Rebuilds displayedItems as each theme followed by its books, tagging every book with its
     * theme; themes A with books a1 and a2, then B with none, gives [A, a1, a2, B]. Null or empty
     * input returns displayedItems unchanged, and the themes are appended to the static list
     * without clearing it first.
     */
    public List setThemes(List loadedThemes) {
        if (loadedThemes == null || loadedThemes.isEmpty()) {
            return displayedItems;
        }
        displayedItems.clear();
        int size = loadedThemes.size();
        for (int i = 0; i < size; i++) {
            final BooklistThemeInfo theme = (BooklistThemeInfo) loadedThemes.get(i);
            displayedItems.add(theme);
            themes.add(theme);
            final List themeBooks = theme.getBooks();
            if (themeBooks == null || themeBooks.isEmpty()) {
                continue;
            }
            for (int j = 0; j < themeBooks.size(); j++) {
                BookDetailsTwo book = (BookDetailsTwo) themeBooks.get(j);
                book.setExtTag(theme);
            }
            displayedItems.addAll(themeBooks);
        }
        return displayedItems;
    }

    /**
     * Only the header is added to displayedItems, so any books the theme already holds are not
     * listed until it is toggled or the list is rebuilt.
     */
    public void addTheme(BooklistThemeInfo theme) {

        themes.add(theme);
        displayedItems.add(theme);
        getView().updateThemes(displayedItems);
    }

    public void deleteBookList() {
        getView().showProgressDialog("删除中...");
        new Fetcher.Build()
                .setParams("id", bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showView(NetInfo<Object> info, boolean isCache) {
                        getView().hideProgressDialog();
                        themes.clear();
                        labels.clear();
                        // Result code 101 marks a deletion, as opposed to the 100 a save finishes
                        // with.
                        getView().setResult(101);
                        getView().finish();
                    }

                    @Override
                    public void showError(int code, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                    }
                })
                .build(json -> JSONObject.parseObject(json, new TypeReference<NetInfo<Object>>() {
                }))
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/book-list/delete");
    }

    /**
     * The editor works on the static themes list, and on its 100 result (request 789)
     * displayedItems is rebuilt from it.
     */
    public void openThemeEditor() {
        if (themes.size() == 0) {
            PluginRely.showToast("请先添加书籍主题");
            return;
        }
        startFragment(new BooklistThemeEditFragment(), 789);
    }

    /**
     * pendingBooks receives the books of every theme. The edited theme's books lose their tag and
     * leave displayedItems, so on return they count as unowned and are given back to it. Books of
     * other themes keep their tag and are skipped.
     */
    public void openAddBooks(BooklistThemeInfo theme) {
        editingTheme = theme;
        if (pendingBooks == null) {
            pendingBooks = new ArrayList();
        }

        for (BooklistThemeInfo listedTheme : (List<BooklistThemeInfo>) NewBookListPresenter2.themes) {
            if (listedTheme.getBooks() == null) {
                continue;
            }
            pendingBooks.addAll(listedTheme.getBooks());
        }
        List books = theme.getBooks();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                BookDetailsTwo book = (BookDetailsTwo) books.get(i);
                book.setExtTag(null);
            }
            displayedItems.removeAll(books);
        }

        BaseFragment fragment = new AddBooksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("maxBooks", maxBooks);
        fragment.setArguments(bundle);
        startFragment(fragment, 998);
    }

    public void openLabelSelector() {
        BaseFragment fragment = new BookListSelectLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("maxSelected", maxSelectLabels);
        bundle.putInt("maxCreate", maxCreateLabels);
        fragment.setArguments(bundle);
        startFragment(fragment, 889);
    }

    /**
     * position must be a book row, not a header; the book's extTag gives its theme, and the book
     * is removed there too so both lists stay in step.
     */
    public void removeBook(int position) {

        BookDetailsTwo it = (BookDetailsTwo) displayedItems.remove(position);
        BooklistThemeInfo theme = (BooklistThemeInfo) it.getExtTag();
        theme.getBooks().remove(it);
        it.setExtTag(null);
        getView().onItemRemoved(position);
    }

    /**
     * Removes the header and its books from displayedItems; if the theme is closed, its books are
     * not listed, so removeAll finds nothing.
     */
    public void removeTheme(BooklistThemeInfo theme) {
        themes.remove(theme);
        displayedItems.remove(theme);
        if (theme.getBooks() != null) {
            displayedItems.removeAll(theme.getBooks());
        }
        getView().updateThemes(displayedItems);

    }

    /**
     * Dispatches on request code: 889 is the label selector, 998 is add-books and 789 is the theme
     * editor.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 889) {
            if (resultCode == 100) {
                getView().showLabels(labels);
            }
        } else if (requestCode == 998) {
            // Books picked on the add-books screen that no theme owns yet belong to the edited theme
            final List books = new ArrayList();
            // pendingBooks was filled by openAddBooks and must not be null here.
            for (int i = 0; i < pendingBooks.size(); i++) {
                BookDetailsTwo book = (BookDetailsTwo) pendingBooks.get(i);
                // A book still tagged with a theme belongs to that other theme; pending [x tagged
                // A, y, z] gives the edited theme [y, z].
                if (book.getExtTag() != null && book.getExtTag() instanceof BooklistThemeInfo) {
                    continue;
                }
                book.setExtTag(editingTheme);
                books.add(book);
            }
            // Replaces the theme's book list rather than appending to it.
            editingTheme.setBooks(books);
            pendingBooks = null;

            // adapterPosition must hold the theme's row index, set outside this class; the books
            // go right after that row, so index 3 in six items inserts at 4, or at the end when
            // the theme is the last row.
            int index = editingTheme.getAdapterPosition();
            if (index == (displayedItems.size() - 1)) {
                displayedItems.addAll(editingTheme.getBooks());
            } else {
                displayedItems.addAll(editingTheme.getAdapterPosition() + 1, editingTheme.getBooks());
            }
            // displayedItems is patched whatever the result code; only the view refresh waits for
            // 100.
            if (resultCode == 100) {
                getView().updateThemes(displayedItems);
            }
            editingTheme.setAdapterPosition(-1);
            editingTheme = null;

        } else if (requestCode == 789) {
            if (resultCode == 100) {
                // Rebuilds in the edited theme order, listing books only under themes that are not
                // closed.
                displayedItems.clear();
                for (BooklistThemeInfo theme : (List<BooklistThemeInfo>) NewBookListPresenter2.themes) {
                    displayedItems.add(theme);
                    List books = theme.getBooks();
                    if (!theme.isClose() && books != null) {
                        displayedItems.addAll(books);
                    }
                }
                getView().updateThemes(displayedItems);
            }
        }
    }

    /**
     * pos must be a theme row. Opening inserts its books right after the header, and closing
     * removes them; a header at 2 with two books puts them at 3 and 4.
     */
    public void toggleTheme(int pos) {

        BooklistThemeInfo theme = (BooklistThemeInfo) displayedItems.get(pos);
        if (theme.isClose()) {
            theme.setClose(false);
            if (theme.getBooks() != null && theme.getBooks().size() > 0) {
                if (pos < displayedItems.size() - 1) {
                    displayedItems.addAll(pos + 1, theme.getBooks());
                } else {
                    displayedItems.addAll(theme.getBooks());
                }
            }
        } else {
            theme.setClose(true);
            if (theme.getBooks() != null && theme.getBooks().size() > 0) {
                displayedItems.removeAll(theme.getBooks());
            }
        }
        // The view is notified through onItemInserted for both opening and closing.
        getView().onItemInserted(pos);
    }

    /**
     * Moves the book at pos to just under its theme header and to the front of the theme's own
     * list, so both orders put it first; a book at 5 under a header at 2 ends up at 3.
     */
    public void moveBookUnderTheme(int pos) {
        BookDetailsTwo book = (BookDetailsTwo) displayedItems.remove(pos);
        BooklistThemeInfo theme = (BooklistThemeInfo) book.getExtTag();
        // The book is removed first, so a header above pos keeps its index.
        int i = displayedItems.indexOf(theme);
        displayedItems.add(i + 1, book);
        getView().onItemInserted(i + 1);
        if (theme.getBooks() == null) {
            return;
        }
        // The book is put back at the front only if it was in the theme's list, so no book is
        // added to the list here.
        if (theme.getBooks().remove(book)) {
            theme.getBooks().add(0, book);
        }
    }
}
