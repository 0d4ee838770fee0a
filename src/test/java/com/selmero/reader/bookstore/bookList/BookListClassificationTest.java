/*
 * Opens the book-list categories page and the daily lists by href, through PluginRely.jump type 7,
 * then drives them with inherited helpers. Sort order is checked by comparing where two texts fall
 * in tree order. Load errors are forced by pointing the app at a dead port with TestEnv.noServer.
 * The live server's address is restored before each retry, so the retry can load.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.TestEnv;
import com.selmero.reader.global.rely.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Book-list categories (pages, filters, filter dialog) and the daily lists, opened by their hrefs. */
@RunWith(RobolectricTestRunner.class)
public class BookListClassificationTest extends BookListScreenTest {

    /**
     * Unlike TestEnv.jump, this runs the inherited layout() after the jump and returns nothing.
     */
    private void jump(String href) {
        Intent intent = new Intent();
        intent.putExtra("href", href);
        PluginRely.jump(7, intent);
        layout();
    }

    /** The pager's current page (a smooth scroll to it needs frames drawn, which these tests skip). */
    private View currentPage() {
        ViewPager pager = (ViewPager) find(top(), v -> v instanceof ViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child laid out at currentItem times the pager width. For
            // example, item 1 on a 1080 px wide pager is the child at left 1080. It returns null
            // if no child sits there.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean before(View root, String first, String second) {
        List<String> texts = TestEnv.texts(root);
        // indexOf gives first occurrences, so a repeated text compares by where it first appears.
        return texts.contains(first) && texts.contains(second) && texts.indexOf(first) < texts.indexOf(second);
    }

    @Test
    public void opensTheHrefsCategorySortsFiltersAndRecoversFromAnError() {
        jump("page://BookListClassificationFragment?id=2");
        waitFor(() -> page() instanceof BookListClassificationFragment && before(currentPage(), "史家之绝唱", "诸子百家"));
        // Tapping this sort must swap the two books' order seen just before.
        click(find(currentPage(), "最新"));
        waitFor(() -> before(currentPage(), "诸子百家", "史家之绝唱"));

        clickText("☰");
        click(find(dialog(), "科普"));
        waitFor(() -> TestEnv.texts(currentPage()).contains("古代科技"));
        // The next filter's load goes to the dead port, so the page shows its retry text.
        TestEnv.noServer();
        click(find(currentPage(), "科幻"));
        waitFor(() -> TestEnv.texts(currentPage()).contains("点击重试"));
        System.setProperty("bookstore.server", "http://127.0.0.1:" + server.getPort());
        click(find(currentPage(), "点击重试"));
        // The earlier filter's book must be gone, so the retry shows the new filter's list only.
        waitFor(() -> TestEnv.texts(currentPage()).contains("科幻启蒙") && !TestEnv.texts(currentPage()).contains("古代科技"));
    }

    @Test
    public void unselectedFilterTextsAreReadable() {
        jump("page://BookListClassificationFragment?id=2");
        waitFor(() -> page() instanceof BookListClassificationFragment && TestEnv.texts(currentPage()).contains("最新"));
        int color = ((TextView) find(currentPage(), "最新")).getCurrentTextColor();
        // Luminance below 0.5 means a dark text color. The hex string appears in the failure
        // message.
        assertTrue(Integer.toHexString(color), android.graphics.Color.luminance(color) < 0.5f);
    }

    @Test
    public void showsTheDailyListsByDateAndReloadsAfterAnError() {
        // Starting with no server makes the first load fail, so the retry path runs before any
        // list shows.
        TestEnv.noServer();
        jump("meta_bookstore/dailyBookList?pageType=1");
        waitFor(() -> shows("每日书单") && shows("点击重试"));
        System.setProperty("bookstore.server", "http://127.0.0.1:" + server.getPort());
        clickText("点击重试");
        waitFor(() -> shows("2024-06-05"));
        // Each date header comes before its lists, which come before the next, older header. Five
        // texts start with the shared date prefix.
        assertTrue(before(top(), "2024-06-05", "鲁迅作品"));
        assertTrue(before(top(), "鲁迅作品", "2024-06-04"));
        assertTrue(before(top(), "2024-06-02", "古代科技"));
        assertEquals(5, TestEnv.texts(top()).stream().filter(t -> t.startsWith("2024-06-0")).count());
    }
}
