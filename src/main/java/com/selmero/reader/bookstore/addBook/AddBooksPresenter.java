/*
 * Lets the user pick books, both from the local bookshelf and from a paged server search, and
 * appends them to a static list owned by one of two book-list presenters, chosen by the view's
 * request code. onCreate reads the "maxBooks" limit. onViewCreated syncs the shelf and then
 * flattens books and groups into shelfBooks, re-marking books the target list already holds.
 * search and loadPage post queries whose pages accumulate in searchResults. Picks are held in
 * selectedShelfBooks and selectedSearchBooks, and per-group counters are kept in
 * ShelfGroup.isEdit; confirmSelection copies the merged picks into the target list and finishes
 * with result 100.
 */
package com.selmero.reader.bookstore.addBook;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.bookList.NewBookListPresenter;
import com.selmero.reader.bookstore.bookList.NewBookListPresenter2;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图书
 */
public class AddBooksPresenter extends FragmentPresenter<AddBooksFragment> {

    /**
     * Flat list of shelf books, with each group's books stored one after another. It is null until
     * loaded or when the shelf is empty.
     */
    private List shelfBooks;

    /**
     * Stays 0 when no arguments are passed; then getRemainingQuota is at most 0 and selection is
     * blocked.
     */
    private int maxBooks;
    /**
     * Holds the page number the server last reported, not the page requested; loadNextPage adds 1
     * to it.
     */
    private int currentPage = 1;

    private final Fetcher fetcher;

    /**
     * Accumulates every loaded search page; a response for page 1 clears it first.
     */
    private List searchResults;

    /**
     * addSelected and removeSelected route a book by its fromSearch flag: 1 goes here and 0 goes
     * to selectedSearchBooks. The selected count is the sum of both lists.
     */
    private final List selectedShelfBooks = new ArrayList();
    private final List selectedSearchBooks = new ArrayList();

    /**
     * Reused buffer that mergeSelectedBooks rebuilds on every call, so callers must not keep it
     * across calls.
     */
    private List selectedBooks;


    /**
     * Incremented by restoreSelection for each shelf book already present in the target list; it
     * feeds the select-all check.
     */
    private int shelfSelectedCount;

    private boolean isSelectAll = false;

    /**
     * pageParams wraps params as its model, so a keyword put into params by search is serialized
     * with every later page request.
     */
    private final PageParams pageParams = new PageParams();
    private final JSONObject params = new JSONObject();

    public AddBooksPresenter(AddBooksFragment view) {
        super(view);
        pageParams.setModel(params);
        // Page size 20 is also what onFetchSuccess compares the record count against to detect the
        // last page.
        pageParams.setSize(20);
        pageParams.setCurrent(currentPage);
        fetcher = new Fetcher.Build().setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<BookDetailsTwo>>>() {
            @Override
            public void showView(NetInfo<NetPagerInfo<BookDetailsTwo>> bean, boolean putCache) {
                onFetchSuccess(bean, putCache);
            }

            // An empty record list shows the empty state only on page 1 and stops paging. A short
            // page, for example 7 of 20, is still appended but also stops paging: page 1 with 20
            // records followed by page 2 with 7 leaves 27 results.
            public void onFetchSuccess(NetInfo<NetPagerInfo<BookDetailsTwo>> netInfo, boolean isLocal) {
                NetPagerInfo<BookDetailsTwo> pager = netInfo.getData();
                List<BookDetailsTwo> datas = pager.getRecords();
                long pageSize = pager.getSize();
                if (datas == null || datas.isEmpty()) {
                    if (pager.getCurrent() == 1) {
                        getView().showSearchEmpty();
                    }
                    getView().setNoMoreData(true);
                    return;
                }
                if (datas.size() < pageSize) {
                    getView().setNoMoreData(true);
                }

                currentPage = (int) pager.getCurrent();
                if (searchResults == null) {
                    searchResults = new ArrayList();
                }
                if (pager.getCurrent() == 1) {
                    searchResults.clear();
                }
                // Search hits that are already picked here, or already in the target list, are
                // shown selected and flagged with elementIndex 1.
                List selectedBooks = mergeSelectedBooks();
                for (BookDetailsTwo book : datas) {
                    if (selectedBooks.contains(book)
                            || getSelectionTarget().contains(book)) {
                        book.setSelect(true);
                        book.setElementIndex(1);
                    }
                }

                searchResults.addAll(datas);

                getView().showSearchResults(searchResults);
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                // An error is surfaced only when nothing is displayed yet; a failed later page
                // leaves the current results in place.
                if (searchResults == null || searchResults.isEmpty()) {
                    getView().showNetworkError();
                }
            }
        }).build(this::parsePageInfo);

    }

    /**
     * The TypeReference keeps the nested generic types so fastjson can build BookDetailsTwo
     * records inside the pager.
     */
    private NetInfo<NetPagerInfo<BookDetailsTwo>> parsePageInfo(String json) {
        return JSONObject.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<BookDetailsTwo>>>() {
        });
    }

    /**
     * Select-all holds when picked plus restored books equal the shelf size. For example, 10 shelf
     * books with 3 restored and 7 picked gives 3 + 7 = 10, so it is true.
     */
    private void refreshSelectAllState() {
        if (shelfBooks == null || shelfBooks.isEmpty()) {
            isSelectAll = false;
        } else {
            isSelectAll = (selectedSearchBooks.size()
                    + shelfSelectedCount)
                    == shelfBooks.size();
        }
        getView().refreshSelectionState();
    }

    /**
     * 请求书架数据
     */
    private void requestShelfData() {
        // Both success and error fall through to loadShelfBooks, so the locally stored shelf is
        // shown even when the sync fails.
        Shelf.requestShelfData_thread(new Fetcher.OnFetchFinishListener<Boolean>() {
            @Override
            public void showView(Boolean aBoolean, boolean putCache) {
                onFetchSuccess(aBoolean, putCache);
            }

            public void onFetchSuccess(Boolean aBoolean, boolean putCache) {
                loadShelfBooks();
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                loadShelfBooks();
            }
        });
    }

    /**
     * 加载书架书籍
     */
    private void loadShelfBooks() {
        List<IShelItem> booksOrGrous = ShelfDataManager.getInstance().queryShelf_books(0);
        // Reset first so that an empty query leads notifyShelfBooks to show the empty shelf state.
        shelfBooks = null;
        if (booksOrGrous != null && !booksOrGrous.isEmpty()) {
            final List<BookDetailsTwo> selectShelfBooks = new ArrayList<>();
            final int booksOrGrousSize = booksOrGrous.size();
            for (int i = 0; i < booksOrGrousSize; i++) {
                IShelItem bottomEntity = booksOrGrous.get(i);
                bottomEntity.setSelected(false);
                if (bottomEntity instanceof ShelfBook) {
                    //书
                    BookDetailsTwo bookDetailsTwo = ((ShelfBook) (bottomEntity)).toBookDetailsTwo();
                    // paragraphIndex marks a row that starts a section: 2 for a loose book at
                    // position 0 and 1 for the first book of each group. toggleSelection walks
                    // back to such a row to find a group's start.
                    if (i == 0) {
                        bookDetailsTwo.setParagraphIndex(2);
                    }
                    //添加进去
                    selectShelfBooks.add(bookDetailsTwo);
                    restoreSelection(bookDetailsTwo);
                } else if (bottomEntity instanceof ShelfGroup) {
                    //组
                    ShelfGroup group = ((ShelfGroup) (bottomEntity));
                    // isEdit is used as the group's count of selected books; it starts at 0 here,
                    // and restoreSelection may raise it.
                    group.setIsEdit(0);
                    List<IShelItem> groupBooks = group.getBooks();
                    // Groups without books add no rows.
                    if (groupBooks == null || groupBooks.isEmpty()) {
                        continue;
                    }
                    // The group's index is the flat-list position of its first book;
                    // updateSelection passes it to notifyBookChanged to redraw that row.
                    group.setIndex(selectShelfBooks.size());
                    boolean isEachStateShowFirst = true;
                    for (IShelItem book : groupBooks) {
                        if (book instanceof ShelfBook) {
                            BookDetailsTwo shelfBook = ((ShelfBook) book).toBookDetailsTwo();
                            if (isEachStateShowFirst) {
                                isEachStateShowFirst = false;
                                shelfBook.setParagraphIndex(1);
                            }
                            // Every grouped book points to the same ShelfGroup object, and
                            // toggleSelection compares it by identity to find where the group
                            // ends.
                            shelfBook.setExtTag(group);

                            selectShelfBooks.add(shelfBook);
                            restoreSelection(shelfBook);
                        }
                    }
                }
            }
            shelfBooks = selectShelfBooks;
        }

        notifyShelfBooks();
    }

    /**
     * 合并选择的书籍
     */
    private List mergeSelectedBooks() {
        // Shelf picks come before search picks in the merged list.
        if (selectedBooks == null) {
            selectedBooks = new ArrayList();
        }
        selectedBooks.clear();
        if (!selectedShelfBooks.isEmpty()) {
            selectedBooks.addAll(selectedShelfBooks);
        }
        if (!selectedSearchBooks.isEmpty()) {
            selectedBooks.addAll(selectedSearchBooks);
        }
        return selectedBooks;
    }

    /**
     * 获取书架上的书籍
     */
    public BookDetailsTwo getShelfBook(int index) {
        // Requires a loaded list and an index within its range.
        return (BookDetailsTwo) shelfBooks.get(index);
    }

    /**
     * 通知书架书籍
     */
    public void notifyShelfBooks() {
        if (shelfBooks == null || shelfBooks.size() == 0) {
            getView().showShelfEmpty();
            return;
        }
        getView().showBookList(shelfBooks);
    }

    /**
     * 确认选择
     */
    public void confirmSelection() {
        // Nothing is appended and the screen stays open when no book is picked.
        if (getSelectedCount() == 0) {
            return;
        }
        getSelectionTarget().addAll(mergeSelectedBooks());
        getView().setResult(100);
        getView().finish();
    }

    /**
     * 获取选择的目标
     */
    public List getSelectionTarget() {
        // Request code 999 selects NewBookListPresenter.selectedBooks; any other code selects
        // NewBookListPresenter2.pendingBooks. Both are static fields, so the appended picks
        // outlive this screen.
        int requestCode = getView().getRequestCode();
        if (requestCode == 999) {
            return NewBookListPresenter.selectedBooks;
        }
        return NewBookListPresenter2.pendingBooks;
    }

    /**
     * 获取选择的数量
     */
    public int getSelectedCount() {
        return mergeSelectedBooks().size();
    }

    /**
     * 获取书架上的书籍，列表为空时返回 null
     */
    public BookDetailsTwo getDisplayedBook(int index) {
        // Returns null only for a missing or empty list; the index must still be in range
        // otherwise.
        if (shelfBooks == null || shelfBooks.isEmpty()) {
            return null;
        }
        return (BookDetailsTwo) shelfBooks.get(index);
    }

    /**
     * 判断是否可以选择更多
     */
    public boolean canSelectMore() {
        // For example, with maxBooks 20, 5 books already in the target and 14 picked, 14 < 15 is
        // true; at 15 picks it turns false.
        return (mergeSelectedBooks().size()
                < (maxBooks - getSelectionTarget().size()));
    }

    /**
     * 是否全选
     */
    public boolean isAllSelected() {
        return isSelectAll;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            maxBooks = arguments.getInt("maxBooks");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The shelf load starts only here, once the view exists, because its callbacks call
        // getView().
        requestShelfData();
    }

    /**
     * 加载页面
     */
    public void loadPage(int page) {
        // The whole pageParams object, including the keyword and page number, is serialized again
        // for each request.
        pageParams.setCurrent(page);
        fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
        fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book/store/search");
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        loadPage(currentPage + 1);
    }

    /**
     * 获取剩余空间
     */
    public int getRemainingQuota() {
        // For example, 20 - 5 already in the target - 3 picked = 12 more allowed; the value goes
        // negative if the target already holds more than maxBooks.
        return maxBooks - getSelectionTarget().size()
                - mergeSelectedBooks().size();
    }

    /**
     * 获取最大书籍数量
     */
    public int getMaxBooks() {
        return maxBooks;
    }

    /**
     * 搜索
     */
    public void search(String keyword) {
        // Paging is re-enabled before the new query; page 1's response then replaces the old
        // results.
        getView().setNoMoreData(false);
        params.put("keyword", keyword);
        loadPage(1);
    }

    /**
     * 切换选择
     */
    public void toggleSelection(Object targetObj) {
        // A BookDetailsTwo argument toggles that book's whole group. Any other argument toggles
        // the entire shelf, depending on isSelectAll.
        if (shelfBooks == null || shelfBooks.isEmpty()) {
            return;
        }
        if (targetObj instanceof BookDetailsTwo) {
            // --- 分组选中/取消 ---
            BookDetailsTwo targetBook = (BookDetailsTwo) targetObj;
            // Walks back from the tapped book to its group's first row (nonzero paragraphIndex).
            // For a book at position 7 in a group starting at 5, it checks 6 and then 5, leaving
            // targetIndex at 5.
            int targetIndex = shelfBooks.indexOf(targetBook);
            while (targetBook.getParagraphIndex() == 0) {
                targetBook = getShelfBook(--targetIndex);
            }
            // The cast assumes the located row belongs to a group.
            ShelfGroup group = (ShelfGroup) (targetBook.getExtTag());
            boolean isGroupSelect = isGroupAllSelected(group);
            int bookSize = group.getBooks().size();
            if (!isGroupSelect) {
                //全选
                if (!canSelectMore()) {
                    PluginRely.showToast("书单中最多选择" + maxBooks + "本");
                } else {
                    // Selects forward from the group start until the quota is used, the list ends,
                    // or a row from another group appears, skipping already selected books. With 2
                    // left and a group of 4 unselected books, only the first two get selected.
                    int remaining = getRemainingQuota();
                    int selectedCount = 0;
                    int index = targetIndex;
                    while (selectedCount < remaining && index < shelfBooks.size()) {
                        BookDetailsTwo book = getShelfBook(index++);
                        if (book.getExtTag() != group) {
                            break;
                        }
                        if (!book.isSelect()) {
                            book.setSelect(true);
                            updateSelection(book, 0);
                            selectedCount++;
                        }
                    }
                }
            } else {
                //取消全选
                int index = targetIndex + bookSize;
                for(; targetIndex < index; targetIndex++) {
                    BookDetailsTwo book = getShelfBook(targetIndex);
                    if (book.getElementIndex() != 1) {
                        book.setSelect(false);
                        updateSelection(book, 0);
                    }
                }
            }
            return;
        }
        if (!isSelectAll) {
            // Picks unselected books flagged elementIndex 0 in shelf order until the quota is
            // filled or the list ends. With 3 remaining, the first 3 eligible books are picked.
            int remaining = getRemainingQuota();
            if (remaining <= 0) {
                PluginRely.showToast("书单中最多选择" + maxBooks + "本");
                return;
            }
            List<BookDetailsTwo> newlySelected = new ArrayList<>();
            boolean hitLimit = false;
            for (int i = 0; !hitLimit; i++) {
                if (i < shelfBooks.size()) {
                    BookDetailsTwo bookItem = getShelfBook(i);
                    if (bookItem.getElementIndex() != 1
                            && !bookItem.isSelect()) {
                        bookItem.setSelect(true);
                        newlySelected.add(bookItem);
                        if (bookItem.getExtTag() instanceof ShelfGroup) {
                            ShelfGroup g = ((ShelfGroup) bookItem.getExtTag());
                            // Group counters are raised directly here rather than through
                            // updateSelection, so no per-group notifyBookChanged is sent;
                            // refreshSelectAllState refreshes the view afterwards.
                            g.setIsEdit(g.getIsEdit() + 1);
                        }
                        if (remaining == newlySelected.size()) {
                            hitLimit = true;
                        }
                    }
                } else {
                    hitLimit = true;
                }
            }
            // Lands in the same list that updateSelection with fromSearch 0 fills.
            selectedSearchBooks.addAll(newlySelected);
        } else {
            // Clears every book except those flagged elementIndex 1, lowering each group counter
            // for books that were selected. selectedShelfBooks is left untouched.
            for (BookDetailsTwo book : (List<BookDetailsTwo>) shelfBooks) {
                if (book.getElementIndex() == 1) {
                    continue;
                }
                if (book.isSelect() && book.getExtTag() instanceof ShelfGroup) {
                    ShelfGroup g = (ShelfGroup) book.getExtTag();
                    if (g.getIsEdit() > 0) {
                        g.setIsEdit(g.getIsEdit() - 1);
                    }
                }
                book.setSelect(false);
            }
            selectedSearchBooks.clear();
        }
        refreshSelectAllState();
    }

    /**
     * 更新选择
     */
    public void updateSelection(BookDetailsTwo book, int fromSearch) {
        // Callers set the book's select flag first; this method brings the lists and the group
        // counter in line with it. The counter rises only while the group is not full and falls
        // only while above 0, keeping it within 0 to the group size.
        if (book.isSelect()) {
            addSelected(book, fromSearch);
            if (book.getExtTag() instanceof ShelfGroup) {
                ShelfGroup group = (ShelfGroup) book.getExtTag();
                if (!isGroupAllSelected(group)) {
                    group.setIsEdit(group.getIsEdit() + 1);
                    getView().notifyBookChanged(group.getIndex());
                }
            }
        } else {
            removeSelected(book, fromSearch);
            if (book.getExtTag() instanceof ShelfGroup) {
                ShelfGroup group = (ShelfGroup) book.getExtTag();
                if (group.getIsEdit() > 0) {
                    group.setIsEdit((group.getIsEdit() - 1));
                    getView().notifyBookChanged(group.getIndex());
                }
            }
        }
        refreshSelectAllState();
    }

    /**
     * 添加已选
     */
    private void addSelected(BookDetailsTwo book, int fromSearch) {
        // Flag values other than 0 and 1 change neither list.
        if (fromSearch == 0) {
            selectedSearchBooks.add(book);
        }
        if (fromSearch == 1) {
            selectedShelfBooks.add(book);
        }
    }

    /**
     * 判断是否全选
     */
    public static boolean isGroupAllSelected(ShelfGroup shelfGroup) {
        // Compares the selected counter with the group's full book list size, so any non-ShelfBook
        // entries in that list count toward the total.
        return shelfGroup.getIsEdit() == shelfGroup.getBooks().size();
    }

    /**
     * 恢复选择
     */
    private void restoreSelection(BookDetailsTwo book) {
        // With an empty target list, the flags of the freshly converted book are left as they are.
        if(getSelectionTarget().isEmpty()) {
            return;
        }
        if (!getSelectionTarget().contains(book)) {
            book.setSelect(false);
            book.setElementIndex(0);
            return;
        }
        // elementIndex 1 marks a book as already in the target list; the select-all, clear-all and
        // group-deselect paths skip books with it.
        book.setSelect(true);
        book.setElementIndex(1);
        if (book.getExtTag() instanceof ShelfGroup) {
            ShelfGroup group = (ShelfGroup) book.getExtTag();
            group.setIsEdit(group.getIsEdit() + 1);
        }
        shelfSelectedCount++;
    }

    /**
     * 移除已选
     */
    private void removeSelected(BookDetailsTwo book, int fromSearch) {
        // remove(Object) drops only the first equal entry from the chosen list.
        if (fromSearch == 0) {
            selectedSearchBooks.remove(book);
        }
        if (fromSearch == 1) {
            selectedShelfBooks.remove(book);
        }
    }
}
