/*
 * Drives the recommended-books page and the tag-preference page of the running app against a local
 * book-store server that is started before each test and torn down after it. Each test opens a
 * page by its route through TestEnv.jump, taps views found by their text, id or tag, and uses
 * await to wait until the screen reaches the expected state. Every tap goes through click, which
 * idles the main clock for a second afterwards so that delayed UI work has finished before the
 * next lookup. The checks cover the chip row and the counter against the picks, the minimum and
 * maximum rules through their toast texts, the error view and its reload, and the book count of
 * the list after a save.
 */
package com.selmero.reader.bookstore.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.selmero.reader.TestEnv.await;
import static com.selmero.reader.TestEnv.find;
import static com.selmero.reader.TestEnv.idle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.TestEnv;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.model.bean.LabelInfo;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.BookstoreServer;

/** Recommended books (navbar "为你推荐") and tag preferences, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTagsTest {
    /**
     * The error test stops this server and later starts a new one in its place, so tearDown acts
     * on whichever server the field holds at the end.
     */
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
    public void savingTwoTagsThroughReviseChangesTheRecommendations() {
        // The page first settles on its empty text; only then is the preference button looked up.
        RecommendBookListFragment recommend = (RecommendBookListFragment) open("page://RecommendBookListFragment");
        await(() -> shows(recommend, "暂无书籍"));

        click(find(recommend.getView(), "修改偏好"));
        // The tag screen is taken from the top of the page stack, because the tap pushes it there.
        SelectedLabelFragment tags = (SelectedLabelFragment) TestEnv.top(activity);
        await(() -> shows(tags, "文学"));
        assertTrue(shows(tags, "请选择1～5项喜欢的书籍类型"));
        pick(tags, "文学", "现代文学");
        pick(tags, "科学", "科幻");
        // The counter follows the chips: two single picks give "2".
        assertEquals("2", ((TextView) tags.getView().findViewById(R.id.tv_curr_number)).getText().toString());
        click(tags.getView().findViewById(R.id.bt_commit));

        // The commit returns to the same recommendations instance, which then lists 12 books for
        // these two tags.
        await(() -> TestEnv.top(activity) == recommend && books(recommend) == 12);
        // a book opens the book page (outside this build: stand-in)
        ((RecyclerView) recommend.getView().findViewById(bookstore2.IdRes.recycler_view)).getChildAt(0).performClick();
        assertEquals("page not in this build", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagScreenOpenedByNameSavesAndOpensTheRecommendationsThenCloses() {
        SelectedLabelFragment tags = (SelectedLabelFragment) open("page://SelectedLabelFragment");
        await(() -> shows(tags, "文学"));
        // the check corner of a parent selects all its children
        click(selectAll(tags.getView(), "文学"));
        assertEquals(3, chips(tags).getChildCount());
        click(find(tags.getView(), "历史与思想"));
        // The extra second lets the expanded children appear before the child is looked up.
        idle(1000);
        click(find(tags.getView(), "史书"));
        assertEquals(4, chips(tags).getChildCount());
        // a chip's close icon drops its tag
        click(((ViewGroup) chips(tags).getChildAt(3)).getChildAt(1));
        assertEquals(3, chips(tags).getChildCount());
        click(tags.getView().findViewById(R.id.bt_commit));

        await(() -> TestEnv.top(activity) instanceof RecommendBookListFragment);
        RecommendBookListFragment recommend = (RecommendBookListFragment) TestEnv.top(activity);
        // The three saved tags give 19 books.
        await(() -> books(recommend) == 19);
        // the tag screen closes a second after it opened the recommendations
        idle(1100);
        assertTrue(tags.isExtDetached());
        assertSame(recommend, TestEnv.top(activity));
    }

    @Test
    public void commitNeedsTheMinimumAndPicksStopAtTheMaximum() {
        SelectedLabelFragment tags = (SelectedLabelFragment) open("page://SelectedLabelFragment");
        await(() -> shows(tags, "文学"));
        click(tags.getView().findViewById(R.id.bt_commit));
        // With nothing picked, the commit shows the minimum toast and the tag screen stays on top.
        assertEquals("最少选择1个标签", ShadowToast.getTextOfLatestToast());
        assertSame(tags, TestEnv.top(activity));

        click(selectAll(tags.getView(), "文学"));
        click(selectAll(tags.getView(), "科学"));
        // Selecting all of the second parent would go past five, so it is refused as a whole and
        // the count stays at 3.
        assertEquals("最多选择5个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, chips(tags).getChildCount());
        pick(tags, "科学", "科幻");
        pick(tags, "科学", "技术");
        click(find(tags.getView(), "自然科学"));
        // Two more single picks reach five; a sixth pick gets the same toast and the count stays
        // at 5.
        assertEquals("最多选择5个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(5, chips(tags).getChildCount());

        click(tags.getView().findViewById(R.id.bt_clear));
        assertEquals(0, chips(tags).getChildCount());
        // Clearing empties the chip row and resets the counter to "0".
        assertEquals("0", ((TextView) tags.getView().findViewById(R.id.tv_curr_number)).getText().toString());
    }

    @Test
    public void tagTreeErrorThenReloadBringsTheTagsAndTheCommitButton() {
        server.stop();
        // The server field is null until a new server is started just before the reload.
        server = null;
        SelectedLabelFragment tags = (SelectedLabelFragment) open("page://SelectedLabelFragment");
        await(() -> shows(tags, "点击重试"));
        // While the error shows, the commit button is not on screen.
        assertFalse(tags.getView().findViewById(R.id.bt_commit).isShown());

        server = TestEnv.startServer();
        // Tapping the empty view reloads the tag tree, which now comes from the new server.
        click(tags.getView().findViewById(R.id.empty_view));
        await(() -> shows(tags, "文学"));
        assertTrue(tags.getView().findViewById(R.id.bt_commit).isShown());
    }

    @Test
    public void noResultPageSendsFeedbackAndGreysTheButtonOnItsResult() {
        // The type=1 and code query gives the scan variant of the empty result: the scan text
        // shows and the preference button does not.
        RecommendBookListFragment page = (RecommendBookListFragment) open("page://RecommendBookListFragment?type=1&code=9787");
        await(() -> shows(page, "暂无书籍"));
        assertTrue(shows(page, "扫码搜书"));
        assertFalse(shows(page, "修改偏好"));
        TextView submit = page.getView().findViewById(bookstore2.IdRes.submit_button);
        click(submit);
        // meta_mine/feedbackBook is outside this build (stand-in): its result is handed back as the host would
        assertSame(page, TestEnv.top(activity));
        // Codes 777/777 are passed in by hand; afterwards the button reads "已荐书" and has no
        // listener, so it cannot be sent a second time.
        page.onActivityResult(777, 777, null);
        assertEquals("已荐书", submit.getText().toString());
        assertFalse(submit.hasOnClickListeners());
    }

    // --- helpers ---

    private BaseFragment open(String href) {
        return TestEnv.jump(activity, href);
    }

    private static void click(View view) {
        // Failing here gives a clear point of failure when a text or id was not found, before tap
        // receives null.
        assertNotNull(view);
        TestEnv.tap(view);
        idle(1000);
    }

    /** Expands the parent if needed, then toggles the child. */
    private static void pick(SelectedLabelFragment tags, String parent, String child) {
        // A child counts as hidden when no view shows its text, and only then is its parent tapped
        // to expand it.
        if (find(tags.getView(), child) == null) {
            click(find(tags.getView(), parent));
        }
        click(find(tags.getView(), child));
    }

    private static LinearLayout chips(SelectedLabelFragment tags) {
        return tags.getView().findViewById(R.id.select_label);
    }

    private static int books(RecommendBookListFragment page) {
        RecyclerView list = page.getView().findViewById(bookstore2.IdRes.recycler_view);
        // -1 stands for a hidden list, so a wait for a count cannot be satisfied by the 0 of an
        // empty list while the empty view shows.
        return list.isShown() ? list.getAdapter().getItemCount() : -1;
    }

    private static boolean shows(BaseFragment page, String text) {
        // Returns false before the page has made its view, so await can start polling at once.
        return page.getView() != null && find(page.getView(), text) != null;
    }

    /** A parent tag's check corner (tagged for select-all). */
    private static View selectAll(View view, String name) {
        // Both tags must be set and the LabelInfo name must match; the first view in the search
        // that meets all three conditions is returned.
        return find(view, v -> v.getTag(R.id.item_click_tag_type) instanceof Integer && v.getTag() instanceof LabelInfo
                && name.equals(((LabelInfo) v.getTag()).getName()));
    }
}
