package com.selmero.reader.bookstore.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selmero.reader.TestEnv.await;
import static com.selmero.reader.TestEnv.find;
import static com.selmero.reader.TestEnv.idle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bookstore2.IdRes;

import com.selmero.reader.TestEnv;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.BookstoreServer;

/** List pages by type and the column page, opened from hrefs the way the server's data names them. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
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
    public void eachListTypeOpensFromItsHref() {
        ListPagerFragment books = list(1, "/api/front/cms/column/books?columnId=11");
        // Type 1 loads ten rows first; scrolling to the last row loads nine more, nineteen in all.
        await(() -> rows(books) == 10);
        assertTrue(shows(books.getView(), "经典必读"));
        RecyclerView view = books.getView().findViewById(IdRes.list_recycler_view);
        view.scrollToPosition(9);
        await(() -> rows(books) == 19);
        view.getChildAt(0).performClick();
        assertEquals("page not in this build", ShadowToast.getTextOfLatestToast());

        // type 21 opens a book by its fusion id
        ListPagerFragment fusion = list(21, "/api/front/cms/column/books?columnId=11");
        await(() -> rows(fusion) == 10);
        // The log is cleared so the first Router entry comes from this tap, which must carry jump
        // type 20 and an id starting with f.
        ShadowLog.clear();
        ((RecyclerView) fusion.getView().findViewById(IdRes.list_recycler_view)).getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("Router").get(0).msg.matches(".*jumpType=20 args=Bundle\\[\\{id=f\\d+}].*"));
        ListPagerFragment news = list(4, "/api/front/cms/column/news?columnId=12");
        await(() -> rows(news) == 6);
        assertTrue(shows(news.getView(), "六月共读活动开启"));
        ListPagerFragment grid = list(15, "/api/front/cms/column/grid?columnId=13");
        await(() -> rows(grid) == 4);
        ListPagerFragment modules = list(23, "/api/front/cms/column/modules?columnId=14");
        await(() -> rows(modules) == 3);
        assertTrue(shows(modules.getView(), "主题书单"));
        // Settling and counting again shows the module list stays at three rather than growing
        // with a further page.
        TestEnv.settle();
        assertEquals(3, rows(modules));
    }

    @Test
    public void emptyHrefShowsTheNetworkError() {
        // With no href the page shows 网络错误, the same text a failed request gives.
        ListPagerFragment page = (ListPagerFragment) open("page://ListPagerFragment?type=1&title=x");
        await(() -> shows(page.getView(), "网络错误"));
    }

    @Test
    public void serverErrorShowsRetryThenReloads() {
        int port = server.getPort();
        server.stop();
        server = null;
        ListPagerFragment news = list(4, "/api/front/cms/column/news?columnId=12");
        // The server is stopped, so the error view shows; after it restarts on the same port, a
        // click on the empty view loads the six news rows.
        await(() -> shows(news.getView(), "网络错误"));
        server = BookstoreServer.start(port);
        news.getView().findViewById(IdRes.empty_view).performClick();
        await(() -> rows(news) == 6);
        // a failed next page keeps the shown list, and the next page can be asked for again
        ListPagerFragment books = list(1, "/api/front/cms/column/books?columnId=11");
        await(() -> rows(books) == 10);
        // noServer makes the next page fail, so the ten rows stay; restoring the property lets the
        // same scroll load again after going back up.
        TestEnv.noServer();
        RecyclerView view = books.getView().findViewById(IdRes.list_recycler_view);
        view.scrollToPosition(9);
        TestEnv.settle();
        assertEquals(10, rows(books));
        System.setProperty("bookstore.server", "http://127.0.0.1:" + port);
        view.scrollToPosition(0);
        idle(100);
        view.scrollToPosition(9);
        await(() -> rows(books) == 19);
    }

    @Test
    public void columnPageShowsItsHeaderOverItsList() {
        HeadSlideListFragment page = (HeadSlideListFragment) open("page://HeadSlideListFragment?type=1&title="
                + enc("经典必读") + "&href=" + enc("/api/front/cms/column/books?columnId=11"));
        // The column's header text and its ten rows both come from the one href.
        await(() -> shows(page.getView(), "经典必读：书城编辑精选。") && rows(page) == 10);
        assertTrue(shows(page.getView(), "主题书单"));
        assertTrue(shows(page.getView(), "作品"));
        // The title bar's title starts fully transparent over the header.
        assertEquals(0f, page.getTitleBar().getTitleView().getAlpha(), 0f);
    }

    @Test
    public void moreOfTwoHomeModulesOpensTwoColumnsOfTheirOwnBooks() {
        HeadSlideListFragment modern = more("现代文学");
        await(() -> rows(modern) == 10 && shows(modern.getView(), "呐喊"));
        // Each module's more opens its own column, so a book from the other module is absent.
        assertFalse(shows(modern.getView(), "红楼梦"));
        // Back returns to the home so the second module's more can be found.
        activity.onBackPressed();
        HeadSlideListFragment classics = more("经典名著");
        await(() -> rows(classics) == 10 && shows(classics.getView(), "红楼梦"));
    }

    @Test
    public void columnPageWithoutColumnIdShowsParameterError() {
        HeadSlideListFragment page = (HeadSlideListFragment) open("page://HeadSlideListFragment?type=4&href="
                + enc("/api/front/cms/column/news"));
        // Without columnId in the href, the title becomes 参数异常 and the header's 作品 is not shown.
        await(() -> "参数异常".contentEquals(page.getTitleBar().getTitleView().getText()));
        assertFalse(shows(page.getView(), "作品"));
    }

    // --- helpers ---

    private ListPagerFragment list(int type, String href) {
        // type selects the list kind; the title and href are URL-encoded because they sit inside a
        // query.
        return (ListPagerFragment) open("page://ListPagerFragment?type=" + type + "&title=" + enc("经典必读")
                + "&href=" + enc(href));
    }

    /** Taps the "更多" of the home's module with the name, the home laid out tall enough to hold it. */
    private HeadSlideListFragment more(String module) {
        View root = activity.getWindow().getDecorView();
        // The home is laid out tall on every try so that lower modules get bound and their more
        // buttons can be found.
        await(() -> {
            TestEnv.layoutTall(activity);
            return moreOf(root, module) != null;
        });
        moreOf(root, module).performClick();
        idle(100);
        return (HeadSlideListFragment) TestEnv.top(activity);
    }

    private static View moreOf(View root, String module) {
        // A more button is the view tagged with the module's name and the click type more.
        return find(root, v -> module.equals(v.getTag(IdRes.tag_module_name)) && "more".equals(v.getTag(IdRes.tag_click_type)));
    }

    private BaseFragment open(String href) {
        return TestEnv.jump(activity, href);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static int rows(BaseFragment page) {
        RecyclerView list = page.getView().findViewById(IdRes.list_recycler_view);
        assertNotNull(list);
        // A hidden list counts as -1, so a wait for a count cannot pass while the error view
        // shows.
        return list.isShown() ? list.getAdapter().getItemCount() : -1;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
