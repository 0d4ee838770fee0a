/*
 * Drives the add-books page of a book list through helpers inherited from BookListScreenTest. Each
 * test opens the list page, reaches AddBooksFragment, and selects shelf books, whole shelf groups
 * and searched books. It then checks the selected-count text, the toasts and the presenter's
 * static selectedBooks. Search is submitted with the IME search action, as the keyboard's search
 * key would.
 */
package com.selmero.reader.bookstore.addBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.bookList.BookListScreenTest;
import com.selmero.reader.bookstore.bookList.NewBookListPresenter;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Adding books to a book list from the shelf (books and whole groups) and from a store search, within the limit. */
@RunWith(RobolectricTestRunner.class)
public class AddBooksTest extends BookListScreenTest {

    /**
     * The text is set before the editor action fires, so the keyword is in place when the page
     * handles IME_ACTION_SEARCH.
     */
    private void search(String keyword) {
        EditText input = top().findViewById(R.id.search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void addsAShelfGroupAndASearchedBookToTheList() {
        BaseFragment list = open(Router.makePageUrl("NewBookListFragment"), null);
        click(R.id.add_book);
        // Rows can only be looked up once the add page is in front and a shelf book has appeared.
        waitFor(() -> page() instanceof AddBooksFragment && shows("资治通鉴"));
        View first = row("红楼梦");
        assertEquals("\u4e66\u67b6", ((android.widget.TextView) first.findViewById(R.id.group_name)).getText().toString());
        assertTrue(first.findViewById(R.id.group_select_icon).getVisibility() != View.VISIBLE);

        // Tapping the group select icon on this row picks its whole group at once: three books,
        // checked below by name.
        click(row("西游记").findViewById(R.id.group_select_icon));
        waitFor(() -> "\u5df2\u9009\u62e93\u672c".equals(text(R.id.selected_count)));
        search("鲁迅");
        // Results have replaced the shelf only when a searched book shows and the shelf book no
        // longer does.
        waitFor(() -> shows("朝花夕拾") && !shows("西游记"));
        clickText("彷徨");
        waitFor(() -> "\u5df2\u9009\u62e94\u672c".equals(text(R.id.selected_count)));
        click(R.id.bottom_action);
        waitFor(() -> page() == list && shows("彷徨"));

        // selectedBooks is static on NewBookListPresenter, so it can be read after returning to
        // the list page. The expected total is 4: three from the group plus the one searched book.
        List<String> names = new ArrayList<>();
        for (Object book : NewBookListPresenter.selectedBooks) {
            names.add(((BookDetailsTwo) book).getBookName());
        }
        assertEquals(4, names.size());
        assertTrue(names.containsAll(List.of("西游记", "水浒传", "三国演义", "彷徨")));
    }

    @Test
    public void refusesBooksOverTheLimitAndShowsAnEmptySearch() {
        open(Router.makePageUrl("NewBookListFragment"), null);
        Bundle args = new Bundle();
        args.putInt("maxBooks", 2);
        // Starting the page directly with maxBooks 2 sets the limit from the arguments instead of
        // going through the add_book button.
        activity.getCustomFragmentManager().startUrl(Router.makePageUrl("AddBooksFragment"), args, 999);
        waitFor(() -> page() instanceof AddBooksFragment && shows("资治通鉴"));
        // Two picks reach the limit of 2, so the third tap is refused with the toast asserted
        // next.
        clickText("红楼梦");
        clickText("呐喊");
        clickText("傲慢与偏见");
        assertEquals("\u4e66\u5355\u6700\u591a\u9009\u62e92\u672c", toast());
        waitFor(() -> shows("史记"));
        // A whole group is refused too while at the limit, and the count stays at 2.
        click(row("史记").findViewById(R.id.group_select_icon));
        assertEquals("书单中最多选择2本", toast());
        assertEquals("\u5df2\u9009\u62e92\u672c", text(R.id.selected_count));

        search("zzz");
        waitFor(() -> shows("未搜索到书籍"));
    }
}
