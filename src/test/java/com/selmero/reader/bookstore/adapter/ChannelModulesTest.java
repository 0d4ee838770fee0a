package com.selmero.reader.bookstore.adapter;

import static com.selmero.reader.bookstore.fragment.ChannelHomeTest.page;
import static com.selmero.reader.bookstore.fragment.ChannelHomeTest.viewPager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.TestEnv;
import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.XBookView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import bookstore11.ChannelViewHolder;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;
import stubserver.BookstoreServer;

/**
 * Every module of the server's channels gets its holder (ChannelHolderFactory through the page's
 * adapter), binds its data, and a tap on it reaches what the data names: a page of this module through the Router
 * (jump type 7) or the outside stand-in with the href (other jump types).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelModulesTest {
    private BookstoreServer server;

    @Before
    public void setUp() {
        UserDataManager.getInstance().setCurrentTenant(new Tenant());
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown(server);
    }

    @Test
    public void everyModuleBindsAndItsTapReachesItsTargetOnPhone() throws Exception {
        Set<String> kinds = modules();
        assertTrue(kinds.toString(), kinds.containsAll(List.of("banner", "recommend", "navbar", "notice", "1R3C", "3R1C",
                "1L4R", "4L1R", "single", "1R3CD", "recommendBookCard", "Ranking", "1RNC", "1RNCS", "EDBL", "1CNBL",
                "2M3F", "1M2F", "1R3CS", "NewsList", "NewsSingle", "Activity", "ReadingParty", "VideoSingle",
                "CommentsSingle")));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void everyModuleBindsAndItsTapReachesItsTargetOnPad() throws Exception {
        Set<String> kinds = modules();
        // pads drop the recommend banners and the activity cards (ChannelViewTypes)
        assertFalse(kinds.contains("recommend") || kinds.contains("Activity"));
        assertTrue(kinds.containsAll(List.of("navbar", "1L4R", "single", "1R3CD", "Ranking", "EDBL")));
    }

    @Test
    public void aiModeAddsTheAskAndFastSeeModulesFromTheAiHome() throws Exception {
        MainActivity activity = TestEnv.startApp();
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        // a page arguments ask for AI mode with an href naming aiReader (ChannelBasePresenter)
        activity.getCustomFragmentManager().startUrl(Router.makePageUrl("ChannelFragment") + "?href=aiReader", null, -1);
        ChannelFragment page = (ChannelFragment) TestEnv.top(activity);
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 12);
        Set<String> kinds = new LinkedHashSet<>();
        bindAndTapAll(activity, box, page, kinds);
        assertEquals(List.of("AI_ASK_BOOKLIST", "AI_FAST_SEE", "banner"), new ArrayList<>(kinds).subList(0, 3));
    }

    @Test
    public void aReusedHolderShowsItsNewModuleOnly() throws Exception {
        MainActivity activity = TestEnv.startApp();
        FrameLayout parent = new FrameLayout(activity);
        // the news list's holder goes on to the single news, whose title has no more link: a tap opens nothing
        ChannelItemNewAdapter news = adapter(loadTab(activity, 1));
        ChannelViewHolder holder = holder(news, parent, index(news, "NewsList"));
        news.onBindViewHolder(holder, index(news, "NewsSingle"));
        BaseFragment home = TestEnv.top(activity);
        TestEnv.find(holder.itemView, v -> v instanceof TitleLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, TestEnv.top(activity));
        // a 1R3CD module hidden for too few books shows again with enough
        ChannelItemNewAdapter first = adapter(loadTab(activity, 0));
        int covers = index(first, "1R3CD");
        holder = holder(first, parent, covers);
        ChannelData few = new ChannelData();
        few.value = first.getItem(covers).value;
        few.type = first.getItem(covers).type;
        few.data = new ArrayList<>(first.getItem(covers).data.subList(0, 2));
        holder.bind(few);
        first.onBindViewHolder(holder, covers);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertNotEquals(0, holder.itemView.getLayoutParams().height);
    }

    @Test
    public void aModuleWithoutDataBindsAsEmpty() throws Exception {
        MainActivity activity = TestEnv.startApp();
        ChannelItemNewAdapter first = adapter(loadTab(activity, 0));
        ChannelViewHolder holder = holder(first, new FrameLayout(activity), index(first, "3R1C"));
        holder.bind(ChannelFetcher.parseChannel(new org.json.JSONObject(
                "{\"value\":\"3R1C\",\"type\":\"10\",\"name\":\"空\",\"data\":[]}")));
        assertTrue(TestEnv.texts(holder.itemView).contains("空"));
    }

    /** A tab's channel page, with both of its pages loaded. */
    private static ChannelFragment loadTab(MainActivity activity, int tab) {
        // the tabs arrive from the server: a tab is chosen once the pager holds it
        TestEnv.waitFor(() -> viewPager(activity) != null && viewPager(activity).getAdapter() != null
                && viewPager(activity).getAdapter().getCount() > tab);
        viewPager(activity).setCurrentItem(tab);
        TestEnv.waitFor(() -> page(activity, tab) != null && page(activity, tab).getPresenter().getItemCount() > 0);
        ChannelFragment page = page(activity, tab);
        page.onLoadMore();
        TestEnv.settle();
        return page;
    }

    private static ChannelItemNewAdapter adapter(ChannelFragment page) throws Exception {
        Field field = ChannelFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (ChannelItemNewAdapter) field.get(page);
    }

    private static int index(ChannelItemNewAdapter adapter, String value) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (value.equals(adapter.getItem(i).value)) {
                return i;
            }
        }
        throw new AssertionError(value);
    }

    /** A holder of the item's kind, bound to it. */
    private static ChannelViewHolder holder(ChannelItemNewAdapter adapter, ViewGroup parent, int index) {
        ChannelViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(index));
        adapter.onBindViewHolder(holder, index);
        return holder;
    }

    /** Loads every page of every tab, creates and binds each module's holder and taps it; the kinds seen. */
    private Set<String> modules() throws Exception {
        MainActivity activity = TestEnv.startApp();
        // holders are shown one at a time in a box on the window (pagers fill only when attached)
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        Set<String> kinds = new LinkedHashSet<>();
        for (int tab = 0; tab < 3; tab++) {
            bindAndTapAll(activity, box, loadTab(activity, tab), kinds);
        }
        return kinds;
    }

    private static void bindAndTapAll(MainActivity activity, FrameLayout box, ChannelFragment page, Set<String> kinds)
            throws Exception {
        {
            ChannelItemNewAdapter adapter = adapter(page);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChannelData data = adapter.getItem(i);
                View view = holder(adapter, (ViewGroup) page.getView(), i).itemView;
                box.removeAllViews();
                box.addView(view);
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, 1080, view.getMeasuredHeight());
                shadowOf(Looper.getMainLooper()).idle();
                String what = data.value + " " + view.getClass().getSimpleName();
                assertEquals(what, View.VISIBLE, view.getVisibility());
                assertTrue(what, view.getMeasuredHeight() > 0);
                // bound: the first item's name is shown, or carried by a tap target (covers, banners)
                List<String> texts = new ArrayList<>();
                List<View> targets = new ArrayList<>();
                int images = scan(view, texts, targets);
                for (View target : targets) {
                    texts.add(String.valueOf(target.getTag(IdRes.tag_title)));
                }
                String first = data.data != null ? display(data.data.get(0)) : "AI_FAST_SEE".equals(data.value)
                        ? data.aiReaderConfigInfo.getFastSee().getTitle() : data.aiReaderConfigInfo.getMetaChat().getTitle();
                assertTrue(what + " " + texts, texts.contains(first) || first == null && images > 0
                        // reading party and comment cells go to other parts' item views (stand-ins here)
                        || what.matches("(ReadingParty|CommentsSingle) .*") && texts.contains(data.name));
                tapReachesTarget(activity, what, view);
                kinds.add(data.value);
            }
        }
    }

    /** Taps the first view the shared listener serves; checks the page or stand-in it reaches against the tags. */
    private static void tapReachesTarget(MainActivity activity, String what, View view) {
        List<View> targets = new ArrayList<>();
        scan(view, new ArrayList<>(), targets);
        // else rows that tag themselves in their own listener before passing the tap on
        View target = !targets.isEmpty() ? targets.get(0)
                : TestEnv.find(view, v -> v.getVisibility() == View.VISIBLE && v.hasOnClickListeners());
        assertNotNull(what, target);
        BaseFragment home = TestEnv.top(activity);
        ShadowLog.clear();
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object type = target.getTag(IdRes.tag_jump_type);
        String href = String.valueOf(target.getTag(IdRes.tag_href));
        BaseFragment top = TestEnv.top(activity);
        if ((Integer.valueOf(7).equals(type) || "7".equals(type)) && Router.newPage(href, null) != null) {
            assertNotSame(what + " " + href, home, top);
            // the page opened with the href; the route's own query goes over the jump's extras
            assertEquals(what, href, top.getTag());
            String title = Uri.parse(href).getQueryParameter("title");
            Object tagTitle = target.getTag(IdRes.tag_title);
            assertEquals(what, title != null ? title : tagTitle instanceof String ? tagTitle : "", top.getArguments().getString("title"));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(what, home, TestEnv.top(activity));
        } else {
            assertEquals(what, home, top);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Router");
            assertEquals(what, 1, logs.size());
            assertTrue(what + " " + logs.get(0).msg, logs.get(0).msg.startsWith("page not in this build: url=" + href
                    + " jumpType=" + type));
        }
    }

    /** The text a module shows for its first item (null for image-only items). */
    private static String display(Object item) {
        if (item instanceof String) {
            return null;
        }
        JSONObject json = (JSONObject) JSON.toJSON(item);
        for (String key : new String[]{"bookName", "title", "teamName", "imgName", "name"}) {
            if (json.getString(key) != null) {
                return json.getString(key);
            }
        }
        return null;
    }

    private static int scan(View view, List<String> texts, List<View> targets) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (shadowOf(view).getOnClickListener() == BillboardClickListener.getInstance()) {
            targets.add(view);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // a cover is never much taller than its width by the cover ratio (grids hand it their whole height)
        assertFalse(view instanceof XBookView && view.getMeasuredHeight() > view.getMeasuredWidth() / XBookView.w_h * 1.1);
        int images = view instanceof ImageView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images += scan(((ViewGroup) view).getChildAt(i), texts, targets);
            }
        }
        return images;
    }
}
