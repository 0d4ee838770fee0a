/*
 * Shows the user's bookshelf, plus paged store search results, as a selectable list so books can
 * be added to a target book list that is capped by a maximum read from the fragment arguments.
 * onCreate reads maxBooks, and onViewCreated refreshes the shelf, then flattens its books and
 * groups into displayBooks, marking books already in the target list as selected and locked. Taps
 * go through toggleSelection or onItemSelect, which keep the pending list, each group's isEdit
 * counter and the allSelected flag in step. Searches go through onBookSearch and loadNextPage into
 * the fetcher, whose listener builds up searchResults page by page. confirmSelection appends every
 * selected book to the static target list chosen by the request code and closes the view.
 */
package bookstore4;

import android.os.Bundle;
import android.view.View;

import bookstore5.BookListEditPresenter;
import bookstore5.NewBookListPresenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.addBook.AddBooksFragment;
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

public class AddBooksPresenter extends FragmentPresenter<AddBooksFragment> {
  /**
   * Number of shelf books found in the target list while building the shelf; updateSelectionState
   * adds it to pendingBooks so locked rows count toward "all selected".
   */
  private       int                        preselectedCount;
  private       int                        maxBooks;
  /**
   * Search pages collected in order; page 1 clears it, and while it is empty a fetch error shows
   * the network error page.
   */
  private       List<BookDetailsTwo>       searchResults;
  /**
   * Flattened shelf rows, or null when the shelf is empty; positions here are the positions used
   * by getShelfItem and by each group's stored index.
   */
  private       List<BookDetailsTwo>       displayBooks;
  /**
   * One list rebuilt on every getSelectedBooks call, so a caller's reference changes on the next
   * call.
   */
  private       List<BookDetailsTwo>       selectedCache;
  private       int                        currentPage   = 1;
  /**
   * Books toggled with listIndex 1 land here and those with listIndex 0 in pendingBooks;
   * onItemSelect always passes 0.
   */
  private final List<BookDetailsTwo>       existingBooks = new ArrayList<>();
  private final List<BookDetailsTwo>       pendingBooks  = new ArrayList<>();
  private       boolean                    allSelected   = false;
  private final PageParams<JSONObject>     pageParams    = new PageParams<>();
  private final JSONObject                 queryParams   = new JSONObject();
  private final Fetcher<NetInfo<NetPagerInfo<BookDetailsTwo>>> fetcher = new Fetcher.Build<NetInfo<NetPagerInfo<BookDetailsTwo>>>()
          .setDefHeadContent()
          .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<BookDetailsTwo>>>() {
            @Override
            public void showView(NetInfo<NetPagerInfo<BookDetailsTwo>> data, boolean useCache) {
              NetPagerInfo<BookDetailsTwo> pageInfo = data.getData();
              List<BookDetailsTwo> books = pageInfo.getRecords();
              if(books!=null && !books.isEmpty()) {
                // 检查是否还有更多数据
                if(books.size()<pageInfo.getSize()) {
                  getView().setNoMoreData(true);
                }
                // Stores the page number the server reports so that loadNextPage asks for the next
                // one.
                currentPage = pageInfo.getCurrent();
                if(searchResults==null) {
                  searchResults = new ArrayList<>();
                }
                if(pageInfo.getCurrent()==1) {
                  searchResults.clear();
                }
                //标记已选变量
                List<BookDetailsTwo> preSelect = getSelectedBooks();
                for(BookDetailsTwo book : books) {
                  if(preSelect.contains(book) || getTargetShelfBooks().contains(book)) {
                    book.setSelect(true);
                    book.setElementIndex(1);//此时标识不可取消选择
                  }
                }
                searchResults.addAll(books);
                getView().showSearchResults(searchResults);
              }
              else {
                // An empty first page shows the empty state, while an empty later page only ends
                // paging.
                if(pageInfo.getCurrent()==1) {
                  getView().showSearchEmpty();
                }
                // 没有返回数据，设置无更多数据状态
                getView().setNoMoreData(true);
              }
            }
            
            @Override
            public void showError(int code, String msg) {
              // Errors after results have loaded are ignored so the visible list stays.
              if(searchResults==null || searchResults.isEmpty()) {
                // 显示网络错误页面
                getView().showNetworkError();
              }
            }
          }).build(this::parseResponse);
  public AddBooksPresenter(AddBooksFragment view) {
    super(view);
    // 设置分页参数
    pageParams.setModel(queryParams);
    pageParams.setSize(20); // 每页20条
    pageParams.setCurrent(currentPage);
  }
  private void updateSelectionState() {
    // For example, 10 rows with 3 locked and 7 pending gives true; books in existingBooks are not
    // counted here.
    allSelected = displayBooks!=null && !displayBooks.isEmpty()
                  && pendingBooks.size()+preselectedCount==displayBooks.size();
    getView().refreshSelection();
  }
  private void addSelected(BookDetailsTwo book, int listIndex) {
    if(listIndex==0) {
      pendingBooks.add(book);
    }
    if(listIndex==1) {
      existingBooks.add(book);
    }
  }
  private void removeSelected(BookDetailsTwo book, int listIndex) {
    if(listIndex==0) {
      pendingBooks.remove(book);
    }
    if(listIndex==1) {
      existingBooks.remove(book);
    }
  }
  /**
   * isEdit is used as the group's selected-book counter, so a group of 4 books with isEdit 4 is
   * fully selected.
   */
  public static boolean isGroupFullySelected(ShelfGroup group) {
    return group.getIsEdit()==group.getBooks().size();
  }
  private NetInfo parseResponse(String jsonStr) {
    return JSONObject.parseObject(jsonStr, new TypeReference<NetInfo<NetPagerInfo<BookDetailsTwo>>>() {});
  }
  private void loadShelfData() {
    // Success and error both rebuild from local shelf data, so the list still appears when the
    // refresh fails.
    Shelf.requestShelfData_thread(new Fetcher.OnFetchFinishListener<Boolean>() {
      @Override
      public void showView(Boolean data, boolean stateOfCache) {
        buildShelfItems();
      }
      @Override
      public void showError(int errCode, String errMsg) {
        buildShelfItems();
      }
    });
  }
  private void buildShelfItems() {
    List<IShelItem> rawItems = ShelfDataManager.getInstance().queryShelf_books(0);
    displayBooks = null;
    if(rawItems!=null && !rawItems.isEmpty()) {
      List<BookDetailsTwo> items = new ArrayList<>();
      int size = rawItems.size();
      for(int i = 0; i<size; i++) {
        IShelItem bookItem = rawItems.get(i);
        // Clears selection left on the shelf items from earlier use.
        bookItem.setSelected(false);
        if(bookItem instanceof ShelfBook) {
          BookDetailsTwo book = ((ShelfBook) bookItem).toBookDetailsTwo();
          //对于第一个段落调整条目样式
          if(i==0) {
            book.setParagraphIndex(2);
          }
          items.add(book);
          applyShelfSelection(book);
        }
        else if(bookItem instanceof ShelfGroup) {
          ShelfGroup bookGroup = (ShelfGroup) bookItem;
          // The counter is rebuilt from zero as locked books are counted in applyShelfSelection.
          bookGroup.setIsEdit(0);// 重置分组已选计数
          List<IShelItem> books = bookGroup.getBooks();
          if(books!=null && !books.isEmpty()) {
            // The group remembers the position of its first book so refreshItem can redraw that
            // row.
            bookGroup.setIndex(items.size());
            boolean firstInGroup = true;
            for(IShelItem shelItem : books) {
              if(shelItem instanceof ShelfBook) {
                BookDetailsTwo book = ((ShelfBook) shelItem).toBookDetailsTwo();
                if(firstInGroup) {
                  book.setParagraphIndex(1);// 分组的第一本书
                  firstInGroup = false;
                }
                // The tag links each book to its group, and onItemSelect compares tags by
                // reference to stay inside one group.
                book.setExtTag(bookGroup);
                items.add(book);
                applyShelfSelection(book);
              }
            }
          }
        }
      }
      displayBooks = items;
    }
    refreshView();
  }
  private void applyShelfSelection(BookDetailsTwo book) {
    // When the target list is empty, no book's flags are changed here.
    if(!getTargetShelfBooks().isEmpty()) {
      if(getTargetShelfBooks().contains(book)) {
        book.setSelect(true);
        book.setElementIndex(1); // 又是标识已选且不可取消
        if(book.getExtTag() instanceof ShelfGroup) {
          ((ShelfGroup) book.getExtTag()).setIsEdit(((ShelfGroup) book.getExtTag()).getIsEdit() + 1);
        }
        preselectedCount++;
      }
      else {
        book.setSelect(false);
        book.setElementIndex(0);
      }
    }
  }
  public BookDetailsTwo getShelfItem(int bookIndex) {
    return displayBooks.get(bookIndex);
  }
  private List<BookDetailsTwo> getSelectedBooks() {
    if(selectedCache==null) {
      selectedCache = new ArrayList<>();
    }
    selectedCache.clear();
    if(!existingBooks.isEmpty()) {
      selectedCache.addAll(existingBooks);
    }
    if(!pendingBooks.isEmpty()) {
      selectedCache.addAll(pendingBooks);
    }
    return selectedCache;
  }
  public void refreshView() {
    if(displayBooks==null || displayBooks.size()==0) {
      getView().showEmptyBookshelf();
    }
    else {
      getView().showShelfBooks(displayBooks);
    }
  }
  public void toggleSelection(BookDetailsTwo book, int listIndex) {
    // The caller has already flipped the book's select flag, so true means the book is being
    // added.
    if(book.isSelect()) {
      addSelected(book, listIndex);
      if(book.getExtTag() instanceof ShelfGroup) {
        ShelfGroup group = (ShelfGroup) book.getExtTag();
        // Keeps the group counter from going above the group's size.
        if(!isGroupFullySelected(group)) {
          group.setIsEdit(group.getIsEdit()+1);
          getView().refreshItem(group.getIndex());
        }
      }
    }
    else {
      removeSelected(book, listIndex);
      if(book.getExtTag() instanceof ShelfGroup) {
        ShelfGroup bookGroup = (ShelfGroup) book.getExtTag();
        // Keeps the group counter from going below zero.
        if(bookGroup.getIsEdit()>0) {
          bookGroup.setIsEdit(bookGroup.getIsEdit()-1);
          getView().refreshItem(bookGroup.getIndex());
        }
      }
    }
    updateSelectionState();
  }
  public void confirmSelection() {
    // With nothing selected the screen stays open.
    if(getSelectedCount()==0) {
      return;
    }
    // Writes into a static list owned by the other presenter, then returns result code 100.
    getTargetShelfBooks().addAll(getSelectedBooks());
    getView().setResult(100);
    getView().finish();
  }
  public List<BookDetailsTwo> getTargetShelfBooks() {
    // Request code 999 picks NewBookListPresenter.selectedBooks; any other code picks
    // BookListEditPresenter.bookPool.
    if(getView().getRequestCode()==999) {
      return NewBookListPresenter.selectedBooks;
    }
    return BookListEditPresenter.bookPool;
  }
  public int getSelectedCount() {
    return getSelectedBooks().size();
  }
  public boolean isAllSelected() {
    return allSelected;
  }
  public BookDetailsTwo getBookAt(int bookIndex) {
    if(displayBooks!=null && !displayBooks.isEmpty()) {
      return displayBooks.get(bookIndex);
    }
    return null;
  }
  public boolean canSelectMore() {
    // With max 30, 25 books in the target and 3 selected, 3 < 5 so more may be picked.
    return getSelectedBooks().size()<maxBooks - getTargetShelfBooks().size();
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // 加载书架数据
    loadShelfData();
  }
  // 请求指定页数的搜索结果
  public void requestPage(int page) {
    pageParams.setCurrent(page);
    // Serializes the page number, size and query model into the request body.
    fetcher.build.setJsonParams(JSONObject.toJSONString(pageParams));
    fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book/store/search");
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getView().getArguments();
    if(bundle!=null) {
      // Without arguments maxBooks stays 0, so canSelectMore is false and the remaining count is 0
      // or less.
      maxBooks = bundle.getInt("maxBooks");
    }
  }
  // 加载下一页数据
  public void loadNextPage() {
    requestPage(currentPage + 1);
  }
  // 获取剩余可添加的书籍数量
  public int getRemainingCount() {
    // With the same numbers as canSelectMore, 30 - 25 - 3 leaves 2.
    return maxBooks - getTargetShelfBooks().size() - getSelectedBooks().size();
  }
  // 获取最大书籍数量
  public int getMaxBooks() {
    return maxBooks;
  }
  /**
   * A BookDetailsTwo toggles its whole group; any other object toggles select-all over the shelf.
   */
  public void onItemSelect(Object item) {
    if(displayBooks==null || displayBooks.isEmpty()) {
      return;
    }
    if(item instanceof BookDetailsTwo) {
      BookDetailsTwo book = (BookDetailsTwo) item;
      BookDetailsTwo tempBook;
      int bookIndex = displayBooks.indexOf(book);
      // Steps back from the tapped row to the group's first book, whose tag is then used as the
      // group.
      while(book.getParagraphIndex()==0) {
        book = getShelfItem(--bookIndex);
      }
      Object tag = book.getExtTag();
      ShelfGroup group = (ShelfGroup) tag;
      boolean notSelected = !isGroupFullySelected(group);
      int size = group.getBooks().size();
      if(notSelected) {
        if(canSelectMore()) {
          int count = getRemainingCount();
          int i = 0;
          // Selects unselected books from the group head until the remaining quota is used up or a
          // row from another group is reached, e.g. a quota of 2 in a group of 5 with 1 selected
          // adds the next 2 unselected books.
          while(i<count && bookIndex<displayBooks.size()) {
            tempBook = getShelfItem(bookIndex++);
            if(tempBook.getExtTag()!=tag) { break; }
            if(!tempBook.isSelect()) {
              tempBook.setSelect(true);
              toggleSelection(tempBook, 0);
              i++;
            }
          }
        }
        else {
          PluginRely.showToast("书单中最多选择"+ maxBooks +"本");
        }
      }
      else {
        // Deselects the group's size worth of rows from its first book, skipping locked rows, each
        // through toggleSelection so counters and pending lists follow.
        int endIndex = size + bookIndex;
        while(bookIndex<endIndex) {
          tempBook = getShelfItem(bookIndex++);
          if(tempBook.getElementIndex()==1) {
            continue;
          }
          tempBook.setSelect(false);
          toggleSelection(tempBook, 0);
        }
      }
    }
    else {
      // Deselects every unlocked row, lowers group counters without going below zero and empties
      // pendingBooks; existingBooks is left as it is.
      if(allSelected) {
        for(BookDetailsTwo book : displayBooks) {
          if(book.getElementIndex()==1) {
            continue;
          }
          if(book.isSelect() && book.getExtTag() instanceof ShelfGroup) {
            ShelfGroup group = (ShelfGroup) book.getExtTag();
            group.setIsEdit(Math.max(0, group.getIsEdit()-1));
          }
          book.setSelect(false);
        }
        pendingBooks.clear();
        updateSelectionState();
      }
      else {
        // Selects unselected, unlocked rows from the top until the quota is reached or the list
        // ends, e.g. a quota of 3 picks the first three such rows.
        int count = getRemainingCount();
        if(count>0) {
          boolean stop = false;
          List<BookDetailsTwo> list = new ArrayList<>();
          int bookIndex = 0;
          while(!stop) {
            if(bookIndex<displayBooks.size()) {
              BookDetailsTwo book = getShelfItem(bookIndex++);
              if(book.getElementIndex()==1) continue;
              if(!book.isSelect()) {
                book.setSelect(true);
                list.add(book);
                if(book.getExtTag() instanceof ShelfGroup) {
                  ((ShelfGroup) book.getExtTag()).setIsEdit(((ShelfGroup) book.getExtTag()).getIsEdit()+1);
                }
                // Stops as soon as the newly selected books equal the quota.
                stop = count==list.size();
              }
            }
            else {
              stop = true;
            }
          }
          pendingBooks.addAll(list);
          updateSelectionState();
        }
        else {
          PluginRely.showToast("书单中最多选择"+ maxBooks +"本");
        }
      }
    }
  }
  // 执行搜索操作
  public void onBookSearch(String query) {
    // Resets the end-of-data flag, since a new keyword starts paging again from page 1.
    getView().setNoMoreData(false);
    queryParams.put("keyword", query);
    requestPage(1);
  }
}
