package com.selmero.reader.bookstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.TestEnv;
import com.selmero.reader.bookstore.presenter.ChannelPresenter;
import com.selmero.reader.bookstore.presenter.ChannelPresenter2;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SuperRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import bookstore3.ChannelPagerAdapter;
import stubserver.BookstoreServer;

/** The home (issue 7 jobs 1-2): tabs from the server, channel pages page by page, errors and reloads. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHomeTest {
    private BookstoreServer server;

    @Before
    public void setUp() {
        UserDataManager.getInstance().setCurrentTenant(new Tenant());
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("bookstore.version");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherShowsServerTabsAndPagesLoadUntilTheLastUnderVersion14() {
        pagesLoad("1.4", ChannelPresenter2.class);
    }

    @Test
    public void channelPagesLoadUntilTheLastUnderVersion13() {
        pagesLoad("1.3", ChannelPresenter.class);
    }

    private void pagesLoad(String version, Class<?> presenter) {
        System.setProperty("bookstore.version", version);
        MainActivity activity = TestEnv.startApp();
        assertTrue(TestEnv.top(activity) instanceof ChannelListFragment);
        TestEnv.waitFor(() -> texts(activity.getWindow().getDecorView()).containsAll(List.of("精选", "书单", "活动")));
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
        assertEquals(16, page.getPresenter().getItemCount());
    }

    @Test
    public void serverDownShowsTheErrorAndReloadLoadsTheTabs() {
        int port = server.getPort();
        server.stop();
        MainActivity activity = TestEnv.startApp();
        View root = activity.getWindow().getDecorView();
        TestEnv.waitFor(() -> texts(root).contains("网络错误"));
        server = BookstoreServer.start(port);
        visibleEmptyView(root).performClick();
        TestEnv.waitFor(() -> texts(root).containsAll(List.of("精选", "书单", "活动")));
        ChannelFragment page = page(activity, 0);
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
    }

    @Test
    public void tenantTabsShowWithoutServerAndThePageReloadsAfterItsError() {
        int port = server.getPort();
        server.stop();
        ChannelPage channel = new ChannelPage();
        channel.name = "精选";
        channel.channelId = "1";
        Tenant tenant = new Tenant();
        tenant.setChannels(new ArrayList<>(List.of(channel)));
        UserDataManager.getInstance().setCurrentTenant(tenant);
        MainActivity activity = TestEnv.startApp();
        TestEnv.waitFor(() -> page(activity, 0) != null);
        ChannelFragment page = page(activity, 0);
        TestEnv.waitFor(() -> texts(page.getView()).contains("网络错误"));
        server = BookstoreServer.start(port);
        visibleEmptyView(page.getView()).performClick();
        TestEnv.waitFor(() -> page.getPresenter().getItemCount() == 10);
        assertFalse(texts(page.getView()).contains("网络错误"));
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
        assertFalse(first.isResume());
        assertTrue(second.isResume());
        assertEquals(1, home.getCurrentTabIndex());

        second.onLoadMore();
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 11);
        // a canceled result changes nothing; RESULT_OK for request 2222 reloads page 1 of the current tab
        home.onActivityResult(2222, Activity.RESULT_CANCELED, null);
        TestEnv.settle();
        assertEquals(11, second.getPresenter().getItemCount());
        home.onActivityResult(2222, Activity.RESULT_OK, null);
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 10);

        // repeat tap on the tab at the top refreshes the page
        second.onLoadMore();
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 11);
        assertTrue(home.tabTwoClick());
        TestEnv.waitFor(() -> second.getPresenter().getItemCount() == 10);
        assertSame(second, ((ChannelPagerAdapter) viewPager(activity).getAdapter()).getPrimaryFragment());
    }

    static ViewPager viewPager(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class);
    }

    static ChannelFragment page(MainActivity activity, int index) {
        ViewPager pager = viewPager(activity);
        if (pager == null || !(pager.getAdapter() instanceof ChannelPagerAdapter)) {
            return null;
        }
        ChannelPagerAdapter adapter = (ChannelPagerAdapter) pager.getAdapter();
        if (adapter.getChannelPages() == null || adapter.getChannelPages().size() <= index) {
            return null;
        }
        BaseFragment page = adapter.getFragment(index);
        return page instanceof ChannelFragment ? (ChannelFragment) page : null;
    }

    private static boolean noMoreData(ChannelFragment page) {
        try {
            Field field = SuperRecycleView.class.getDeclaredField("noMoreData");
            field.setAccessible(true);
            return field.getBoolean(find(page.getView(), SuperRecycleView.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View visibleEmptyView(View root) {
        List<View> all = new ArrayList<>();
        collect(root, EmptyViewGroup.class, all);
        for (View view : all) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no empty view shown");
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(root, type, all);
        return all.isEmpty() ? null : type.cast(all.get(0));
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
