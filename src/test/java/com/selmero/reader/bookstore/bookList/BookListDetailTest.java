/*
 * Drives the book-list detail page the way a user reaches it and checks what it shows. One test
 * taps from the home into a list and checks its title bar and books. The other opens routes
 * directly to check an unknown id, then a retry after the server address has been cleared.
 * BookListScreenTest starts the server and the app before each test.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;

import com.selmero.reader.TestEnv;
import com.selmero.reader.ui.titlebar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book list's page (BookListDetailFragment), opened from the home. */
@RunWith(RobolectricTestRunner.class)
public class BookListDetailTest extends BookListScreenTest {

    @Test
    public void aBookListOfTheHomeOpensItsPageWithItsNameAndBooks() {
        waitFor(() -> find(activity.getWindow().getDecorView(), "书单") != null);
        click(find(activity.getWindow().getDecorView(), "书单"));
        waitFor(() -> find(activity.getWindow().getDecorView(), "老舍与京味") != null);
        click(find(activity.getWindow().getDecorView(), "老舍与京味"));
        waitFor(() -> page() instanceof BookListDetailFragment && shows("骆驼祥子") && shows("茶馆") && shows("老舍"));
        assertEquals("老舍与京味", ((TitleBar) top().findViewById(com.selmero.reader.bookstore.R.id.list_title_bar))
                .getTitleView().getText().toString());
    }

    @Test
    public void anUnknownListShowsTheServersMessageAndANetworkFailureRetries() {
        open("meta_bookstore/bookListDetail?id=999", null);
        waitFor(() -> shows("书单不存在"));
        // The address is saved before noServer clears it, and put back before the retry tap, so
        // the retry reaches the server again.
        String server = System.getProperty("bookstore.server");
        TestEnv.noServer();
        open("meta_bookstore/bookList2Detail?id=3", null);
        waitFor(() -> shows("点击重试"));
        System.setProperty("bookstore.server", server);
        click(find(top(), "点击重试"));
        waitFor(() -> shows("骆驼祥子"));
    }
}
