/*
 * Runs the book-store home in the app against a local server and checks the channel tabs, the
 * page-by-page loading of each channel's module list, the error and reload paths, and what the
 * search bar and the navbar open. setUp installs an empty tenant, starts the server and clears two
 * process-wide stores of exposed ids through reflection. tearDown clears four of the system
 * properties that the tests set, then stops the server. Tests reach a channel page through the
 * ViewPager's ChannelPagerAdapter with page(), wait on its presenter's item count, and read
 * private fields (the module adapter, noMoreData) through reflection. Counts of 10 and 16 are the
 * first channel's first page and its complete module list.
 */
package com.selmero.reader.bookstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.TestEnv;
import com.selmero.reader.bookstore.adapter.ChannelItemNewAdapter;
import com.selmero.reader.bookstore.bookList.NewBookListFragment;
import com.selmero.reader.bookstore.bookList.NewBookListFragment2;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.presenter.ChannelPresenter;
import com.selmero.reader.bookstore.presenter.ChannelPresenter2;
import com.selmero.reader.bookstore.ui.layout.SearchBarView;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SuperRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import bookstore2.IdRes;
import bookstore3.ChannelPagerAdapter;
import stubserver.BookstoreServer;

/** The home: tabs from the server, channel pages page by page, errors and reloads. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHomeTest {
    /**
     * Tests that stop the server keep its port and assign a new server started on that same port.
     */
    private BookstoreServer server;

    @Before
    public void setUp() {
        // An empty tenant carries no channels of its own, so the tabs come from the server unless
        // a test installs its own tenant.
        UserDataManager.getInstance().setCurrentTenant(new Tenant());
        server = TestEnv.startServer();
        // exposed books and modules are kept for the whole process: each test starts with none
        try {
            // The bids collection is reached through the instance that PluginRely.exposureBids()
            // returns; exposedIds is static, so it is set on a null target.
            Field bids = PluginRely.Exposure.class.getDeclaredField("bids");
            bids.setAccessible(true);
            ((java.util.Collection<?>) bids.get(PluginRely.exposureBids())).clear();
            Field modules = ChannelFragment.class.getDeclaredField("exposedIds");
            modules.setAccessible(true);
            modules.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test here instead of leaving stale ids for the test that
            // follows.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // System properties last for the whole process and would otherwise steer later tests.
        System.clearProperty("bookstore.version");
        System.clearProperty("bookstore.hidden");
        System.clearProperty("bookstore.iReader");
        System.clearProperty("bookstore.base");
        TestEnv.tearDown(server);
    }

    @Test
    public void launcherShowsServerTabsAndPagesLoadUntilTheLastUnderVersion14() {
        // Version 1.4 must give the page a ChannelPresenter2, and 1.3 a ChannelPresenter.
        pagesLoad("1.4", ChannelPresenter2.class);
    }

    @Test
    public void channelPagesLoadUntilTheLastUnderVersion13() {
        pagesLoad("1.3", ChannelPresenter.class);
    }

    private void pagesLoad(String version, Class<?> presenter) {
        System.setProperty("bookstore.version", version);
        MainActivity activity = TestEnv.startApp();
        // The tabs arrive from the server, so the test waits until all three tab names appear in
        // the window.
        TestEnv.waitFor(() -> TestEnv.texts(activity.getWindow().getDecorView()).containsAll(List.of("精选", "书单", "活动")));
        ChannelFragment page = page(activity, 0);
        assertEquals(presenter, page.getPresenter().getClass());
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
        // SuperRecycleView asks for more until the presenter says there is none
        for (int i = 0; i < 3 && !noMoreData(page); i++) {
            int before = page.getPresenter().getItemCount();
            page.onLoadMore();
            TestEnv.waitFor(() -> page.getPresenter().getItemCount() > before || noMoreData(page));
        }
        assertTrue(noMoreData(page));
        // The first page holds 10 modules and the rest arrive on later pages, for 16 in all.
        assertEquals(16, page.getPresenter().getItemCount());
    }

    @Test
    public void updateNoticeOfTheBookstoreReloadsTheCurrentChannel() {
        MainActivity activity = TestEnv.startApp();
        ChannelFragment page = firstChannelWithTwoPages(activity);
        // what a tag save or an activity page's result sends: page 1 again replaces the list
        PUManager.getInstance().update(0, new int[]{2});
        // A drop from 16 back to 10 shows that page 1 replaced the list instead of being appended
        // to it.
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
    }

    @Test
    public void serverDownShowsTheErrorAndReloadLoadsTheTabs() {
        // The port is kept so that the restarted server answers at the same address.
        int port = server.getPort();
        server.stop();
        MainActivity activity = TestEnv.startApp();
        View root = activity.getWindow().getDecorView();
        TestEnv.waitFor(() -> TestEnv.texts(root).contains("网络错误"));
        // an update notice (a tag save) while the error shows finds no channel to reload
        PUManager.getInstance().update(0, new int[]{2});
        server = BookstoreServer.start(port);
        // The reload tap goes to the error view that is actually on screen.
        visibleEmptyView(root).performClick();
        TestEnv.waitFor(() -> TestEnv.texts(root).containsAll(List.of("精选", "书单", "活动")));
        ChannelFragment page = page(activity, 0);
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
    }

    @Test
    public void tenantTabsShowWithoutServerAndThePageReloadsAfterItsError() {
        int port = server.getPort();
        server.stop();
        // A tenant with one channel supplies the tab without the server, so here it is the channel
        // page itself that shows the error.
        ChannelPage channel = new ChannelPage();
        channel.name = "精选";
        channel.channelId = "1";
        Tenant tenant = new Tenant();
        tenant.setChannels(new ArrayList<>(List.of(channel)));
        UserDataManager.getInstance().setCurrentTenant(tenant);
        MainActivity activity = TestEnv.startApp();
        TestEnv.waitFor(() -> page(activity, 0) != null);
        ChannelFragment page = page(activity, 0);
        TestEnv.waitFor(() -> TestEnv.texts(page.getView()).contains("网络错误"));
        server = BookstoreServer.start(port);
        visibleEmptyView(page.getView()).performClick();
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
        // After the reload the page no longer shows the error text.
        assertFalse(TestEnv.texts(page.getView()).contains("网络错误"));
    }

    @Test
    public void switchingTabsPausesPagesAndResult2222ReloadsTheCurrentPage() {
        MainActivity activity = TestEnv.startApp();
        TestEnv.waitFor(() -> page(activity, 0) != null);
        ChannelListFragment home = (ChannelListFragment) TestEnv.top(activity);
        ChannelFragment first = page(activity, 0);
        TestEnv.waitFor(() -> first.getPresenter().getItemCount() == 10);
        viewPager(activity).setCurrentItem(1);
        TestEnv.waitFor(() -> page(activity, 1) != null && page(activity, 1).getPresenter().getItemCount() == 10);
        ChannelFragment second = page(activity, 1);
        // Switching to the second tab pauses the first page and resumes the second; the home
        // reports index 1.
        assertFalse(first.isResume());
        assertTrue(second.isResume());
        assertEquals(1, home.getCurrentTabIndex());

        second.onLoadMore();
        // Tab 1's next page brings its count to 11, so a later reload back to 10 can be seen.
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 11);
        // a recommend banner opens its page for request 2222 (NewItemBannerHolder): closing it without a result
        // changes nothing, RESULT_OK reloads page 1 of the current tab
        Intent jump = new Intent().putExtra("href", "page://SelectedLabelFragment").putExtra("requestCode", 2222);
        PluginRely.jump(7, jump);
        // Finishing without a result brings the home back with the count still at 11.
        TestEnv.top(activity).finish();
        TestEnv.settle();
        assertSame(home, TestEnv.top(activity));
        assertEquals(11, second.getPresenter().getItemCount());
        PluginRely.jump(7, jump);
        // RESULT_OK, set before finishing, makes the current tab reload page 1 and go back to 10.
        TestEnv.top(activity).setResult(Activity.RESULT_OK);
        TestEnv.top(activity).finish();
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 10);
    }

    @Test
    public void staleIReaderHomeReloadsItsPageOnResume() {
        System.setProperty("bookstore.iReader", "true");
        System.setProperty("bookstore.pageUpdateTime", "0");
        MainActivity activity = TestEnv.startApp();
        ChannelFragment page = firstChannelWithTwoPages(activity);
        PluginRely.jump(7, new Intent().putExtra("href", "page://SelectedLabelFragment"));
        TestEnv.top(activity).finish();
        // The property is cleared once the pushed page has closed; the drop from 16 to 10 then
        // shows that the page reloaded on resume.
        System.clearProperty("bookstore.pageUpdateTime");
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
    }

    @Test
    public void tappingTheBookstoreTabAtTheTopRefreshesThePage() {
        MainActivity activity = TestEnv.startApp();
        ChannelFragment page = firstChannelWithTwoPages(activity);
        // Tapping "书城" while the home is already shown brings the page back to its first page of
        // 10.
        TestEnv.tap(TestEnv.find(activity.getWindow().getDecorView(), "书城"));
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
    }

    @Test
    public void searchBarOpensSearchScanAndFilterShownByPermission() {
        SearchBarView bar = find(TestEnv.startApp().getWindow().getDecorView(), SearchBarView.class);
        ShadowLog.clear();
        for (int id : new int[]{IdRes.a1, IdRes.r0, IdRes.f0}) {
            // Each view is clicked in this order, and the Router log is expected to list their
            // urls in the same order.
            bar.findViewById(id).performClick();
        }
        TestEnv.settle();
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Router")) {
            // Only the url part of each log message is kept for the comparison.
            urls.add(log.msg.replaceAll(" jumpType.*", ""));
        }
        assertEquals(List.of("page not in this build: url=page://SearchFragment", "page not in this build: url=scan",
                "page not in this build: url=meta_classify/filter"), urls);

        // Each check starts a fresh app, so the bar is rebuilt with the hidden-route property in
        // force; hiding the search route hides the whole bar.
        System.setProperty("bookstore.hidden", "meta_bookstore/scan");
        bar = find(TestEnv.startApp().getWindow().getDecorView(), SearchBarView.class);
        assertEquals(View.GONE, bar.findViewById(IdRes.r0).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(IdRes.f0).getVisibility());
        System.setProperty("bookstore.hidden", "meta_bookstore/search");
        assertEquals(View.GONE, find(TestEnv.startApp().getWindow().getDecorView(), SearchBarView.class).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp") // a screen short enough that the grid first shows less than half
    public void booksOfModulesMoreThanHalfShownAreLeftOutOfTheNextPage() {
        MainActivity activity = TestEnv.startApp();
        TestEnv.waitFor(() -> page(activity, 0) != null && page(activity, 0).getPresenter().getItemCount() == 10);
        ChannelFragment page = page(activity, 0);
        // the grid under the banner (chain id, books) is less than half on the first screen; scrolled up, it is
        // more than half shown and its books are queued
        TestEnv.waitFor(() -> find(page.getView(), SuperRecycleView.class).getChildCount() > 1);
        List<String> shown = books(page, "105");
        // Before scrolling, the books of module 105 are not all queued as exposed; after a 150 px
        // scroll they are.
        assertFalse(PluginRely.exposureBids().toList().containsAll(shown));
        find(page.getView(), SuperRecycleView.class).scrollBy(0, 150);
        assertTrue(PluginRely.exposureBids().toList().containsAll(shown));
        page.onLoadMore();
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 16);
        // Snapshot of the ids queued by the time the second page has loaded.
        List<String> sent = PluginRely.exposureBids().toList();
        page.onRefresh();
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
        List<String> next = books(page, "105");
        // After the refresh, page 1's module 105 again holds three books, and none of them is
        // among the ids queued before.
        assertEquals(3, next.size());
        for (String bookId : next) {
            assertFalse(bookId + " in " + sent, sent.contains(bookId));
        }
    }

    @Test
    public void offlineIReaderWithABaseUserShowsTheBundledFirstPage() {
        server.stop();
        server = null;
        System.setProperty("bookstore.iReader", "true");
        System.setProperty("bookstore.base", "true");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the server stopped and the network reported as disconnected, the iReader and base
        // properties together with a one-channel tenant lead to the bundled first page.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ChannelPage channel = new ChannelPage();
        channel.name = "精选";
        channel.channelId = "1";
        Tenant tenant = new Tenant();
        tenant.setChannels(new ArrayList<>(List.of(channel)));
        UserDataManager.getInstance().setCurrentTenant(tenant);
        MainActivity activity = TestEnv.startApp();
        // assets/default/bookstore.json holds all 16 modules of the first channel (the server pages them by 10)
        TestEnv.waitFor(() -> page(activity, 0) != null && page(activity, 0).getPresenter().getItemCount() == 16);
        // The bundled grid carries books 1001 to 1003.
        assertEquals(List.of("1001", "1002", "1003"), books(page(activity, 0), "105"));
        assertTrue(TestEnv.texts(page(activity, 0).getView()).contains("经典名著"));
    }

    @Test
    public void navbarIconsOpenTheDailyListsTheAiAndTitledChannelsAndTheListEditors() {
        MainActivity activity = TestEnv.startApp();
        TestEnv.waitFor(() -> page(activity, 0) != null && page(activity, 0).getPresenter().getItemCount() == 10);
        BaseFragment home = TestEnv.top(activity);
        // tapNavbar returns the page that the tap opened.
        BaseFragment daily = TestEnv.tapNavbar(activity, "每日书单");
        TestEnv.waitFor(() -> TestEnv.texts(daily.getView()).contains("2024-06-05"));
        activity.onBackPressed();
        ChannelFragment ai = (ChannelFragment) TestEnv.tapNavbar(activity, "AI问书");
        TestEnv.waitFor(() -> ai.getPresenter().getItemCount() == 12);
        // This channel page is in AI mode and holds 12 modules.
        assertTrue(ai.getPresenter().isAiReaderMode());
        activity.onBackPressed();
        ChannelFragment titled = (ChannelFragment) TestEnv.tapNavbar(activity, "书单广场");
        TestEnv.waitFor(() -> titled.getPresenter().getItemCount() == 10);
        TitleBar bar = find(titled.getView(), TitleBar.class);
        assertEquals("书单广场", bar.getTitleView().getText().toString());
        // The title bar's first ImageButton goes back to the home.
        find(bar, ImageButton.class).performClick();
        TestEnv.idle(100);
        assertSame(home, TestEnv.top(activity));
        assertTrue(TestEnv.tapNavbar(activity, "创建书单") instanceof NewBookListFragment);
        activity.onBackPressed();
        assertTrue(TestEnv.tapNavbar(activity, "主题书单") instanceof NewBookListFragment2);
    }

    /** The book ids of the page's module with the given id. */
    private static List<String> books(ChannelFragment page, String moduleId) {
        // The books of every module with this id are added in list order; an id that matches no
        // module gives an empty list.
        List<String> out = new ArrayList<>();
        try {
            Field field = ChannelFragment.class.getDeclaredField("adapter");
            field.setAccessible(true);
            ChannelItemNewAdapter adapter = (ChannelItemNewAdapter) field.get(page);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChannelData module = adapter.getItem(i);
                if (moduleId.equals(module.id)) {
                    for (Object book : module.data) {
                        out.add(String.valueOf(((ModuleItemColumnBook) book).getBookId()));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    public static ViewPager viewPager(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class);
    }

    public static ChannelFragment page(MainActivity activity, int index) {
        ViewPager pager = viewPager(activity);
        // Returns null until the pager exists, holds a ChannelPagerAdapter and has at least
        // index+1 tabs, so waitFor conditions can call it from app start.
        if (pager == null || !(pager.getAdapter() instanceof ChannelPagerAdapter)) {
            return null;
        }
        ChannelPagerAdapter adapter = (ChannelPagerAdapter) pager.getAdapter();
        if (adapter.getChannelPages() == null || adapter.getChannelPages().size() <= index) {
            return null;
        }
        BaseFragment page = adapter.getFragment(index);
        // A tab whose fragment is not a ChannelFragment also gives null.
        return page instanceof ChannelFragment ? (ChannelFragment) page : null;
    }

    /** Waits for the first channel's first page (10 modules), then loads its second (16 in all). */
    private static ChannelFragment firstChannelWithTwoPages(MainActivity activity) {
        TestEnv.waitFor(() -> page(activity, 0) != null && page(activity, 0).getPresenter().getItemCount() == 10);
        ChannelFragment page = page(activity, 0);
        page.onLoadMore();
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 16);
        return page;
    }

    private static boolean noMoreData(ChannelFragment page) {
        try {
            // noMoreData is private to SuperRecycleView; it is read from the first such view in
            // the page.
            Field field = SuperRecycleView.class.getDeclaredField("noMoreData");
            field.setAccessible(true);
            return field.getBoolean(find(page.getView(), SuperRecycleView.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View visibleEmptyView(View root) {
        // isShown also requires every ancestor to be visible, which picks the empty view actually
        // on screen among any hidden ones.
        return TestEnv.find(root, v -> v instanceof EmptyViewGroup && v.isShown());
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Class.cast passes null through, so a search with no match returns null instead of
        // throwing.
        return type.cast(TestEnv.find(root, type::isInstance));
    }
}
