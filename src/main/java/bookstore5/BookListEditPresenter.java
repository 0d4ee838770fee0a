/*
 * Presenter for editing an existing book list. It loads the list detail by id, keeps a flat
 * adapter list in items where each theme header is followed by its books unless the theme is
 * collapsed, and submits the edited labels, themes and metadata. themes, labels and bookPool are
 * static and outlive this instance, and LabelSelectPresenter writes into labels directly, so they
 * are cleared in onCreate and after a successful save or delete. A book records its owning theme
 * in its ext tag. Adding books goes through AddBooksFragment with request code 998, and label and
 * theme-order edits come back through handleActivityResult with 889 and 789.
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
import com.selmero.reader.bookstore.bookList.BooklistThemeEditFragment;
import com.selmero.reader.bookstore.bookList.NewBookListFragment2;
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
import java.util.Iterator;
import java.util.List;

public class BookListEditPresenter extends FragmentPresenter<NewBookListFragment2> {
   /**
    * Themes in submission order; saveBookList sets each theme's sort from its index in this list.
    */
   public static List<BooklistThemeInfo> themes = new ArrayList();
   /**
    * Chosen labels. LabelSelectPresenter clears and refills this same list when it was not started
    * with request code 888.
    */
   public static List<BookListLabelInfo> labels = new ArrayList();
   //为主题添加书籍时使用的临时书籍池
   public static List<BookDetailsTwo> bookPool;
   private String bookListId = null;
   /**
    * Adapter rows mixing BooklistThemeInfo headers and BookDetailsTwo rows; the positional methods
    * below expect an expanded theme's books to sit directly after its header.
    */
   public List<Object> items = new ArrayList();
   /**
    * Limits passed to child screens or checked on save; nothing in this class changes them after
    * construction.
    */
   private int minBooksPerTheme = 1;
   private int maxBooks = 1000;
   private int maxCreateLabels = 20;
   private int maxSelectedLabels = 5;
   /**
    * Theme receiving books between addBooksToTheme and the 998 result; it is null outside that
    * window.
    */
   private BooklistThemeInfo currentTheme;

   public BookListEditPresenter(NewBookListFragment2 fragment) {
      super(fragment);
   }

   /**
    * The TypeReference keeps the generic payload type, so fastjson builds NetInfo with the right
    * data class; each parser is handed to Fetcher.build.
    */
   private NetInfo parseEditResponse(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<Object>>() {

      });
   }

   private NetInfo parseDeleteResponse(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<Object>>() {

      });
   }

   private NetInfo parseBookListDetail(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<BookListInfo>>() {

      });
   }

   /**
    * Does nothing without an id, so a screen opened without one stays empty; both callbacks hide
    * the progress dialog.
    */
   private void loadDetail() {
      if (!TextUtils.isEmpty(this.bookListId)) {
         ((NewBookListFragment2)this.getView()).showProgressDialog("请求中...");
         (new Fetcher.Build()).setParams("id", this.bookListId).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
            public void showError(int code, String message) {
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
               PluginRely.showToast(message);
            }

            public void showView(NetInfo<BookListInfo> info, boolean fromCache) {
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
               BookListInfo data = info.getData();
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).bindBookList(data);
            }
         }).build((json) -> {
            return this.parseBookListDetail(json);
         }).fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
      }

   }

   /**
    * Fills bookPool with the books of every theme, including this one, then opens the picker. This
    * theme's books get a null ext tag, so the 998 handler keeps them, while books still tagged
    * with another theme are skipped there. Example: themes A{a1} and B{b1,b2}, editing B: pool =
    * [a1,b1,b2], b1 and b2 are untagged, and their rows leave items until the result re-inserts
    * them.
    */
   public void addBooksToTheme(BooklistThemeInfo theme) {
      this.currentTheme = theme;
      // An existing pool is appended to, not replaced.
      if (bookPool == null) {
         bookPool = new ArrayList();
      }

      Iterator themeIterator = themes.iterator();

      while(themeIterator.hasNext()) {
         BooklistThemeInfo other = (BooklistThemeInfo)themeIterator.next();
         if (other.getBooks() != null) {
            bookPool.addAll(other.getBooks());
         }
      }

      List books = theme.getBooks();
      if (books != null) {
         Iterator bookIterator = books.iterator();

         while(bookIterator.hasNext()) {
            BookDetailsTwo book = (BookDetailsTwo)bookIterator.next();
            book.setExtTag(null);
         }

         // Rows are removed by equality, so the header stays and only this theme's book rows go.
         this.items.removeAll(books);
      }

      BaseFragment fragment = new AddBooksFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("maxBooks", this.maxBooks);
      fragment.setArguments(arguments);
      // The request code must match the 998 branch of handleActivityResult.
      this.startFragment(fragment, 998);
   }

   /**
    * New themes go last, both in the submitted order and in the rows.
    */
   public void addTheme(BooklistThemeInfo theme) {
      themes.add(theme);
      this.items.add(theme);
      ((NewBookListFragment2)this.getView()).refreshThemeList(this.items);
   }

   /**
    * Deletes by bookListId. On success the shared static state is cleared and the screen finishes
    * with result 101.
    */
   public void deleteBookList() {
      ((NewBookListFragment2)this.getView()).showProgressDialog("删除中...");
      (new Fetcher.Build()).setParams("id", this.bookListId).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
         public void showError(int code, String message) {
            ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
            PluginRely.showToast(message);
         }

         public void showView(NetInfo<Object> info, boolean fromCache) {
            ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
            BookListEditPresenter.themes.clear();
            BookListEditPresenter.labels.clear();
            ((NewBookListFragment2)BookListEditPresenter.this.getView()).setResult(101);
            ((NewBookListFragment2)BookListEditPresenter.this.getView()).finish();
         }
      }).build((json) -> {
         return this.parseDeleteResponse(json);
      }).fetch_Delete(UrlManager.getBasePath() + "/api/front/book-list/delete");
   }

   /**
    * 889 reshows labels after the picker saved; 998 applies the picked books to currentTheme; 789
    * rebuilds rows after the theme editor.
    */
   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 889) {
         if (resultCode == 100) {
            ((NewBookListFragment2)this.getView()).showLabels(labels);
         }
      } else if (requestCode == 998) {
         List selectedBooks = new ArrayList();

         // Relies on addBooksToTheme having created bookPool and set currentTheme.
         for(Iterator bookIterator = bookPool.iterator(); bookIterator.hasNext(); ) {
            BookDetailsTwo book = (BookDetailsTwo)bookIterator.next();
            // 已属于其他主题的书籍不加入当前主题
            if (book.getExtTag() != null && book.getExtTag() instanceof BooklistThemeInfo) {
               continue;
            }

            // The tag lets removeBook and moveBookToThemeTop find the owning theme later.
            book.setExtTag(this.currentTheme);
            selectedBooks.add(book);
         }

         this.currentTheme.setBooks(selectedBooks);
         // The next addBooksToTheme starts a fresh pool.
         bookPool = null;
         // Inserts the books after the theme header using the adapter position stored on the
         // theme, or appends them when that position is the last row. Example: header stored at 2
         // with 4 rows: books are inserted from index 3.
         if (this.currentTheme.getAdapterPosition() == this.items.size() - 1) {
            this.items.addAll(this.currentTheme.getBooks());
         } else {
            this.items.addAll(this.currentTheme.getAdapterPosition() + 1, this.currentTheme.getBooks());
         }

         // items is updated either way; only result 100 refreshes the view.
         if (resultCode == 100) {
            ((NewBookListFragment2)this.getView()).refreshThemeList(this.items);
         }

         // Clears the stored position and the working theme so a later result cannot reuse them.
         this.currentTheme.setAdapterPosition(-1);
         this.currentTheme = null;
      } else if (requestCode == 789 && resultCode == 100) {
         // Rebuilds the rows from the possibly reordered themes: each header, then its books
         // unless the theme is collapsed.
         this.items.clear();
         Iterator themeIterator = themes.iterator();

         while(themeIterator.hasNext()) {
            BooklistThemeInfo theme = (BooklistThemeInfo)themeIterator.next();
            this.items.add(theme);
            List books = theme.getBooks();
            if (!theme.isClose() && books != null) {
               this.items.addAll(books);
            }
         }

         ((NewBookListFragment2)this.getView()).refreshThemeList(this.items);
      }

   }

   /**
    * Moves a book row directly under its theme header and to the front of the theme's own list, so
    * the submitted order matches the screen. Example: items [T, b1, b2], position 2: b2 is
    * removed, T is found at 0, and b2 goes in at 1, giving [T, b2, b1]; books [b1, b2] become [b2,
    * b1].
    */
   public void moveBookToThemeTop(int position) {
      BookDetailsTwo book = (BookDetailsTwo)this.items.remove(position);
      BooklistThemeInfo theme = (BooklistThemeInfo)book.getExtTag();
      int themeIndex = this.items.indexOf(theme);
      this.items.add(themeIndex + 1, book);
      (this.getView()).addNewTheme(themeIndex + 1);
      List books = theme.getBooks();
      if (books != null && books.remove(book)) {
         books.add(0, book);
      }

   }

   /**
    * Static lists may hold data from an earlier screen, so they are emptied before the id is read
    * from the "id" argument.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      themes.clear();
      labels.clear();
      if (bookPool != null) {
         bookPool.clear();
      }

      Bundle arguments = ((NewBookListFragment2)this.getView()).getArguments();
      if (arguments != null) {
         this.bookListId = arguments.getString("id");
      }

   }

   public void onDestroy() {
      super.onDestroy();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Loads after the view exists because the callbacks drive the view.
      this.loadDetail();
   }

   /**
    * Passes the label limits to the picker; the 889 result reshows labels.
    */
   public void openLabelSelector() {
      BaseFragment fragment = new BookListSelectLabelFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("maxSelected", this.maxSelectedLabels);
      arguments.putInt("maxCreate", this.maxCreateLabels);
      fragment.setArguments(arguments);
      this.startFragment(fragment, 889);
   }

   /**
    * The theme editor is only opened when at least one theme exists.
    */
   public void openThemeEditor() {
      if (themes.size() == 0) {
         PluginRely.showToast("请先添加书籍主题");
      } else {
         this.startFragment(new BooklistThemeEditFragment(), 789);
      }

   }

   /**
    * Removes the row, detaches the book from the theme found through its tag, and clears the tag
    * so the book counts as unowned.
    */
   public void removeBook(int position) {
      BookDetailsTwo book = (BookDetailsTwo)this.items.remove(position);
      BooklistThemeInfo theme = (BooklistThemeInfo)book.getExtTag();
      theme.getBooks().remove(book);
      book.setExtTag(null);
      ((NewBookListFragment2)this.getView()).removeThemeAt(position);
   }

   /**
    * Removes the header and its book rows; for a collapsed theme the books are not in items, so
    * removeAll removes nothing.
    */
   public void removeTheme(BooklistThemeInfo theme) {
      themes.remove(theme);
      this.items.remove(theme);
      this.items.removeAll(theme.getBooks());
      ((NewBookListFragment2)this.getView()).refreshThemeList(this.items);
   }

   /**
    * Checks in order: labels chosen, at least one theme, then each theme's book count against
    * minBooksPerTheme. The first failure shows a toast and returns without sending a request.
    */
   public void saveBookList(String name, String intro, int visible) {
      Iterator themeIterator;
      if (labels.isEmpty()) {
         PluginRely.showToast("请选择标签");
      } else if (themes.isEmpty()) {
         PluginRely.showToast("请创建书籍主题");
      } else {
         themeIterator = themes.iterator();

         while(themeIterator.hasNext()) {
            BooklistThemeInfo theme = (BooklistThemeInfo)themeIterator.next();
            if (theme.getBooks() == null || theme.getBooks().size() < this.minBooksPerTheme) {
               PluginRely.showToast(theme.getTitle() + "主题最少添加" + this.minBooksPerTheme + "书");
               return;
            }
         }

         ((NewBookListFragment2)this.getView()).showProgressDialog("提交中...");
         ArrayList labelIds;
         if (!labels.isEmpty()) {
            labelIds = new ArrayList();
            Iterator labelIterator = labels.iterator();

            while(labelIterator.hasNext()) {
               BookListLabelInfo label = (BookListLabelInfo)labelIterator.next();
               labelIds.add(label.getId());
            }
         } else {
            labelIds = null;
         }

         // Sort values follow list order: 0, 1, 2 and so on.
         for(int index = 0; index < themes.size(); ++index) {
            ((BooklistThemeInfo)themes.get(index)).setSort(index);
         }

         // JSON body: label ids under "categoryIds", themes with their books under "knows", plus
         // name, intro, visible and the list id.
         JSONObject params = new JSONObject();
         if (labelIds != null) {
            params.put("categoryIds", labelIds);
         }

         params.put("knows", themes);
         params.put("name", name);
         params.put("intro", intro);
         params.put("visible", visible);
         params.put("id", this.bookListId);
         (new Fetcher.Build()).setDefHeadContent().setJsonParams(params.toJSONString()).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
            public void showError(int code, String message) {
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
               PluginRely.showToast(message);
            }

            // Success clears the shared state and finishes with result 100.
            public void showView(NetInfo<Object> info, boolean fromCache) {
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).hideProgressDialog();
               BookListEditPresenter.themes.clear();
               BookListEditPresenter.labels.clear();
               BookListEditPresenter.bookPool = null;
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).setResult(100);
               ((NewBookListFragment2)BookListEditPresenter.this.getView()).finish();
            }
         }).build((json) -> {
            return this.parseEditResponse(json);
         }).fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/know/edit");
      }

   }

   /**
    * Builds rows from the server themes: each header, then its books, each book tagged with its
    * theme. A null or empty list leaves items unchanged. The themes are appended to the static
    * list, which onCreate emptied. The same items instance is returned every time.
    */
   public List<Object> setThemes(List<BooklistThemeInfo> themeList) {
      if (themeList != null && !themeList.isEmpty()) {
         this.items.clear();
         Iterator themeIterator = themeList.iterator();

         while(themeIterator.hasNext()) {
            BooklistThemeInfo theme = (BooklistThemeInfo)themeIterator.next();
            this.items.add(theme);
            themes.add(theme);
            List books = theme.getBooks();
            if (books != null && !books.isEmpty()) {
               Iterator bookIterator = books.iterator();

               while(bookIterator.hasNext()) {
                  BookDetailsTwo book = (BookDetailsTwo)bookIterator.next();
                  book.setExtTag(theme);
               }

               this.items.addAll(books);
            }
         }

         return this.items;
      } else {
         return this.items;
      }
   }

   /**
    * position must point at a theme header. Opening inserts its books after the header, or appends
    * them when the header is the last row; closing removes them by equality. The view is then told
    * to update at position.
    */
   public void toggleTheme(int position) {
      BooklistThemeInfo theme = (BooklistThemeInfo)this.items.get(position);
      if (theme.isClose()) {
         theme.setClose(false);
         if (theme.getBooks() != null && theme.getBooks().size() > 0) {
            if (position < this.items.size() - 1) {
               this.items.addAll(position + 1, theme.getBooks());
            } else {
               this.items.addAll(theme.getBooks());
            }
         }
      } else {
         theme.setClose(true);
         if (theme.getBooks() != null && theme.getBooks().size() > 0) {
            this.items.removeAll(theme.getBooks());
         }
      }

      ((NewBookListFragment2)this.getView()).addNewTheme(position);
   }

}
