/*
 * Tests the flat book-list editor end to end. One test creates a list from the navbar with books
 * and a label. Another edits a list made on the server and then deletes it. A third checks the
 * order of the save checks. openList opens the editor by page name, passing an id only for an
 * existing list, and saved results are read back from the server's detail endpoint.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.TestEnv;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.addBook.AddBooksFragment;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create, edit and delete a flat book list (NewBookListFragment), with its checks. */
@RunWith(RobolectricTestRunner.class)
public class NewBookListTest extends BookListScreenTest {

    private BaseFragment openList(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        // A null id sends no arguments at all, which opens the editor for a new list.
        return open(Router.makePageUrl("NewBookListFragment"), id == null ? null : args);
    }

    @Test
    public void createsAListFromTheNavbarWithTwoShelfBooksAndALabel() throws Exception {
        BaseFragment list = TestEnv.tapNavbar(activity, "创建书单");
        click(R.id.add_book);
        waitFor(() -> page() instanceof AddBooksFragment && shows("西游记"));
        clickText("红楼梦");
        clickText("呐喊");
        click(R.id.bottom_action);
        waitFor(() -> page() == list && shows("呐喊") && shows("红楼梦"));

        click(R.id.label_hint_button);
        waitFor(() -> page() instanceof BookListSelectLabelFragment && shows("古典"));
        clickText("古典");
        clickText("完成");
        waitFor(() -> page() == list && shows("古典"));

        type(R.id.name_edit, "我的书单");
        click(R.id.save_button);
        waitFor(() -> page() != list);

        // The new list is read back as id 100.
        JSONObject saved = get("/api/front/book-list/detail?id=100");
        assertEquals("我的书单", saved.getString("name"));
        assertEquals(2, saved.getJSONArray("books").size());
        assertEquals("古典", saved.getJSONArray("label").getJSONObject(0).getString("name"));
    }

    @Test
    public void editsThenDeletesAList() throws Exception {
        // The list starts with three books and category 11; the wait below expects the editor to
        // show 古典 for it.
        String id = (String) call("POST", "/api/front/book-list/edit", "{\"name\":\"旧名\",\"intro\":\"\",\"visible\":1,"
                + "\"categoryIds\":[\"11\"],\"books\":["
                + "{\"id\":\"1001\",\"bookName\":\"红楼梦\"},{\"id\":\"1002\",\"bookName\":\"西游记\"},"
                + "{\"id\":\"1003\",\"bookName\":\"水浒传\"}]}");
        BaseFragment list = openList(id);
        waitFor(() -> "旧名".equals(text(R.id.name_edit)) && shows("古典") && shows("编辑书单") && shows("水浒传"));
        type(R.id.name_edit, "新名");
        // note_edit opens the note input on the 水浒传 row, and note_more on 西游记 removes that book,
        // as the wait for its absence shows.
        click(row("水浒传").findViewById(R.id.note_edit));
        click(row("西游记").findViewById(R.id.note_more));
        waitFor(() -> !shows("西游记"));
        ((EditText) row("水浒传").findViewById(R.id.note_input)).setText("必读");
        click(R.id.visible_view);
        click(find(dialog(), "私密"));
        click(R.id.save_button);
        waitFor(() -> page() != list);
        JSONObject saved = get("/api/front/book-list/detail?id=" + id);
        assertEquals("新名", saved.getString("name"));
        // Choosing 私密 in the visibility dialog is stored as visible 3.
        assertEquals(3, saved.getIntValue("visible"));
        JSONArray books = saved.getJSONArray("books");
        assertEquals(2, books.size());
        // The noted book is first after saving, ahead of 红楼梦, though the list was created with 红楼梦
        // first.
        assertEquals("水浒传", books.getJSONObject(0).getString("bookName"));
        assertEquals("必读", books.getJSONObject(0).getString("notes"));
        assertEquals("红楼梦", books.getJSONObject(1).getString("bookName"));

        BaseFragment again = openList(id);
        waitFor(() -> "新名".equals(text(R.id.name_edit)));
        clickText("删除书单");
        click(find(dialog(), "删除"));
        waitFor(() -> page() != again);
        // After the delete, the detail's data is null.
        assertNull(get("/api/front/book-list/detail?id=" + id));
    }

    @Test
    public void saveChecksTitleBooksAndLabelsAndKeepsPicksOnAServerError() {
        BaseFragment list = openList(null);
        click(R.id.save_button);
        assertEquals("请输入标题", toast());
        type(R.id.name_edit, "书单");
        click(R.id.save_button);
        assertEquals("请选择书籍", toast());
        // Books and labels are put straight into the presenter's static lists to reach each later
        // check.
        NewBookListPresenter.selectedBooks.add(new BookDetailsTwo());
        click(R.id.save_button);
        assertEquals("请选择标签", toast());

        NewBookListPresenter.selectedLabels.add(new BookListLabelInfo());
        // With the server address cleared the save fails; the page stays open and the picked book
        // is still held.
        TestEnv.noServer();
        click(R.id.save_button);
        // Waits for a toast other than the last check's, which is the failed save's message.
        waitFor(() -> !"请选择标签".equals(toast()));
        assertSame(list, page());
        assertEquals(1, NewBookListPresenter.selectedBooks.size());
    }
}
