/*
 * Tests the billboard page opened by href. It covers switching boards, paging books ten at a time
 * down to the end footer, and preselecting a board by id. It also covers keeping the books or
 * retrying when the server stops. Each test starts the server and the app first and passes the
 * server to TestEnv.tearDown after; tests that stop the server without restarting it set the field
 * to null first. Book counts are the adapter's items minus one footer row.
 */
package com.selmero.reader.bookstore.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.selmero.reader.TestEnv.await;
import static com.selmero.reader.TestEnv.find;
import static com.selmero.reader.TestEnv.idle;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookstore2.IdRes;

import com.selmero.reader.TestEnv;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.ui.widget.SuperRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.BookstoreServer;

/** The billboard page, opened by the navbar href meta_bookstore/billboard. */
@RunWith(RobolectricTestRunner.class)
public class BillboardTest {
    private BookstoreServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestEnv.startServer();
        activity = TestEnv.startApp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown(server);
    }

    @Test
    public void switchBillboardsAndPageTheirBooks() {
        BillboardFragment page = open("meta_bookstore/billboard?id=1");
        await(() -> books(page) == 10);
        assertTrue(header(page, "畅销榜"));
        assertTrue(find(page.getView(), "好评榜") != null);
        String first = firstBook(page);

        SuperRecycleView list = page.getView().findViewById(IdRes.book_list);
        // Scrolling to the last item asks for the next page; each page adds ten books.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> books(page) == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> books(page) == 30);
        // page 3 held 10 of 30: one more, empty, page ends the list
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A fixed wait is used here, not await, because the count must stay at 30 while the footer
        // appears.
        idle(1000);
        TestEnv.settle();
        assertEquals(30, books(page));
        assertTrue(find(page.getView(), "--     到底了     --") != null);

        TestEnv.tap(find(page.getView(), "新书榜"));
        await(() -> books(page) == 10 && header(page, "新书榜"));
        assertNotEquals(first, firstBook(page));

        rows(page).getChildAt(0).performClick();
        // Tapping a book routes to a page this build lacks, which toasts the text checked here.
        assertEquals("page not in this build", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idArgumentPreselectsItsBillboard() {
        BillboardFragment page = open("meta_bookstore/billboard?id=3");
        await(() -> books(page) == 10);
        assertTrue(header(page, "好评榜"));
    }

    @Test
    public void failedRefreshKeepsTheBooks() {
        BillboardFragment page = open("meta_bookstore/billboard?id=1");
        await(() -> books(page) == 10);
        // With the server stopped the refresh fails; the wait is for refreshing to end, after
        // which the ten books must still be there.
        server.stop();
        server = null;
        page.onRefresh();
        com.selmero.reader.ui.widget.SwipeRefreshLayout refresh = page.getView().findViewById(IdRes.refresh_layout);
        await(() -> !refresh.isRefreshing());
        assertEquals(10, books(page));
    }

    @Test
    public void failedPageIsAskedAgain() {
        BillboardFragment page = open("meta_bookstore/billboard?id=1");
        await(() -> books(page) == 10);
        // The port is kept so a server can start again at the same address the app already uses.
        int port = server.getPort();
        server.stop();
        SuperRecycleView list = page.getView().findViewById(IdRes.book_list);
        list.scrollToPosition(10);
        // Waits for the failed load-more to end before restarting the server.
        await(() -> !list.isLoadingMore());
        server = BookstoreServer.start(port);
        // Scrolling back to the top and down again is what asks for page two a second time.
        list.scrollToPosition(0);
        idle(100);
        list.scrollToPosition(10);
        await(() -> books(page) == 20);
    }

    @Test
    public void serverDownShowsRetryThenReloads() {
        int port = server.getPort();
        server.stop();
        server = null;
        BillboardFragment page = open("meta_bookstore/billboard?id=1");
        await(() -> find(page.getView(), "点击重试") != null);
        server = BookstoreServer.start(port);
        // The empty view holds the retry text; a click on it reloads.
        page.getView().findViewById(IdRes.empty_view).performClick();
        await(() -> books(page) == 10);
    }

    // --- helpers ---

    private BillboardFragment open(String href) {
        return (BillboardFragment) TestEnv.jump(activity, href);
    }

    private static RecyclerView rows(BillboardFragment page) {
        return page.getView().findViewById(IdRes.book_list);
    }

    /** Book rows (the footer excluded). */
    private static int books(BillboardFragment page) {
        RecyclerView list = rows(page);
        // A hidden list counts as -1, so no count wait can pass while it is hidden; one adapter
        // item is the footer.
        return list.isShown() ? list.getAdapter().getItemCount() - 1 : -1;
    }

    private static boolean header(BillboardFragment page, String name) {
        return find(page.getView().findViewById(IdRes.billboard_title), name) != null;
    }

    private static String firstBook(BillboardFragment page) {
        TextView name = rows(page).getChildAt(0).findViewById(IdRes.book_name);
        assertNotNull(name);
        return name.getText().toString();
    }
}
