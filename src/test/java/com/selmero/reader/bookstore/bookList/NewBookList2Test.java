/*
 * Tests the themed book-list editor. Themes are added through a dialog, books are put under a
 * theme through the add-books page, themes are deleted or reordered, and the list is saved. Each
 * saving test then reads the list back from the server to check theme order and books. The last
 * test walks the save checks in order, each failing check giving its own toast before the next one
 * is reached.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.addBook.AddBooksFragment;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import bookstore2.IdRes;

/** A themed book list (meta_bookstore/newBookList2) with its theme menu, saved; themes reordered. */
@RunWith(RobolectricTestRunner.class)
public class NewBookList2Test extends BookListScreenTest {

    /**
     * Adds a theme by opening the dialog from the w0 view and confirming the typed title.
     */
    private void addTheme(String title) {
        click(IdRes.w0);
        ((EditText) find(dialog(), v -> v instanceof EditText)).setText(title);
        click(find(dialog(), "确定"));
    }

    /**
     * Climbs from the theme's text to its row, the RecyclerView's direct child, so that row's
     * content area is tapped; the picked book is then added with the bottom action, which returns
     * to the list.
     */
    private void addBook(String theme, String book) {
        View row = find(top(), theme);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.theme_content_layout));
        waitFor(() -> page() instanceof AddBooksFragment && shows(book));
        clickText(book);
        click(R.id.bottom_action);
    }

    @Test
    public void savesAThemedListAfterEditingAndDeletingThemes() throws Exception {
        BaseFragment list = open("meta_bookstore/newBookList2", null);
        addTheme("古典小说");
        addTheme("删掉的");
        addTheme("史书");
        waitFor(() -> shows("史书"));
        addBook("古典小说", "西游记");
        waitFor(() -> page() == list && shows("西游记"));
        addBook("史书", "史记");
        waitFor(() -> page() == list && shows("史记"));

        View more = find(top(), "删掉的");
        while (!(more.getParent() instanceof RecyclerView)) {
            more = (View) more.getParent();
        }
        // The row's expand area opens a menu whose 删除 asks for a second confirmation.
        click(more.findViewById(R.id.theme_expand_layout));
        click(find(dialog(), "删除"));
        click(find(dialog(), "确认并删除"));
        waitFor(() -> !shows("删掉的"));

        click(IdRes.k4);
        waitFor(() -> page() instanceof BookListSelectLabelFragment && shows("历史"));
        clickText("历史");
        clickText("完成");
        waitFor(() -> page() == list && shows("#历史"));
        type(IdRes.R0, "主题书单");
        click(IdRes.d0);
        waitFor(() -> page() != list);

        // Only two themes remain after the delete, in the order they were added, each holding its
        // one book.
        JSONArray knows = get("/api/front/book-list/detail?id=100").getJSONArray("knows");
        assertEquals(2, knows.size());
        assertEquals("古典小说", knows.getJSONObject(0).getString("title"));
        assertEquals("西游记", knows.getJSONObject(0).getJSONArray("books").getJSONObject(0).getString("bookName"));
        assertEquals("史记", knows.getJSONObject(1).getJSONArray("books").getJSONObject(0).getString("bookName"));
    }

    @Test
    public void reordersThemesByDragging() throws Exception {
        // The list is created directly on the server with 甲 before 乙, so the drag's effect can be
        // told from the starting order; the returned id opens it for editing.
        String id = (String) call("POST", "/api/front/book-list/know/edit", "{\"name\":\"排序\",\"visible\":1,\"categoryIds\":[\"2\"],"
                + "\"knows\":[{\"title\":\"甲\",\"books\":[{\"id\":\"1005\"}]},{\"title\":\"乙\",\"books\":[{\"id\":\"1006\"}]}]}");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("id", id);
        BaseFragment list = open("meta_bookstore/newBookList2", bundle);
        waitFor(() -> shows("乙"));
        click(IdRes.x0);
        waitFor(() -> page() instanceof BooklistThemeEditFragment && shows("乙"));
        RecyclerView themes = top().findViewById(R.id.recycler_view);
        // a tap on a row starts dragging it; the finger then moves it to the top
        View second = row("乙");
        click(second);
        // Down is sent at the row's centre and the move and up at y 0, dragging the row above 甲.
        float y = second.getY() + second.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            themes.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? y : 0, 0));
        }
        click(R.id.confirm_button);
        waitFor(() -> page() == list);
        click(IdRes.d0);
        waitFor(() -> page() != list);

        JSONArray knows = get("/api/front/book-list/detail?id=" + id).getJSONArray("knows");
        assertEquals("乙", knows.getJSONObject(0).getString("title"));
        assertEquals("甲", knows.getJSONObject(1).getString("title"));
    }

    @Test
    public void saveChecksTitleLabelsThemesAndBooksPerTheme() {
        open("meta_bookstore/newBookList2", null);
        click(IdRes.d0);
        assertEquals("请输入标题", toast());
        type(IdRes.R0, "主题书单");
        click(IdRes.d0);
        assertEquals("请选择标签", toast());
        // A blank label is put straight into the presenter's static list to get past the label
        // check without the picker.
        NewBookListPresenter2.labels.add(new BookListLabelInfo());
        click(IdRes.d0);
        assertEquals("请创建书籍主题", toast());
        addTheme("空主题");
        click(IdRes.d0);
        // The toast names the empty theme, showing that books are checked per theme.
        assertEquals("空主题主题最少添加1书", toast());
    }
}
