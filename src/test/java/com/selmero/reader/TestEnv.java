package com.selmero.reader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import bookstore2.IdRes;
import stubserver.BookstoreServer;

/** Test helper: the server replacement on a free port, the launcher Activity, and waiting on the main looper. */
public final class TestEnv {
    private static final List<ActivityController<MainActivity>> APPS = new ArrayList<>();

    private TestEnv() {
    }

    /** Starts a fresh server and points the app at it; stop it in @After. */
    public static BookstoreServer startServer() {
        BookstoreServer server = BookstoreServer.start(0);
        System.setProperty("bookstore.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Points the app at a port nothing listens on. */
    public static void noServer() {
        System.setProperty("bookstore.server", "http://127.0.0.1:9");
    }

    public static MainActivity startApp() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        APPS.add(app);
        return app.get();
    }

    /** For @After: stops the server (if any) and closes the Activities started, so none lays out in the next test. */
    public static void tearDown(BookstoreServer server) {
        if (server != null) {
            server.stop();
        }
        for (ActivityController<MainActivity> app : APPS) {
            app.close();
        }
        APPS.clear();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending replies arrive for a while, for checks that nothing more happens. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper with its clock moved on by ms (posted delays fire). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like waitFor, moving the looper clock on while waiting. */
    public static void await(BooleanSupplier condition) {
        waitFor(() -> {
            idle(50);
            return condition.getAsBoolean();
        });
    }

    /** Opens an href as a tap does (PluginRely.jump, type 7) and returns the page in front. */
    public static BaseFragment jump(MainActivity activity, String href) {
        Intent intent = new Intent();
        intent.putExtra("href", href);
        PluginRely.jump(7, intent);
        idle(100);
        return top(activity);
    }

    /** The texts of the shown TextViews under a view, in tree order. */
    public static List<String> texts(View view) {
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

    /** The first view under root (root included), in tree order, that the test holds; null if none. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView under root with the text; null if none. */
    public static TextView find(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the view, or its nearest ancestor that listens for taps, and runs the main looper. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out 1080 x 6000 px, so that lists bind rows far down. */
    public static void layoutTall(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** Waits for the home's navbar entry with the name, laid out tall, taps it and returns the page in front. */
    public static BaseFragment tapNavbar(MainActivity activity, String name) {
        Predicate<View> entry = v -> name.equals(v.getTag(IdRes.tag_name)) && "navbar".equals(v.getTag(IdRes.tag_item_type));
        waitFor(() -> {
            idle(100);
            layoutTall(activity);
            return find(activity.getWindow().getDecorView(), entry) != null;
        });
        find(activity.getWindow().getDecorView(), entry).performClick();
        idle(100);
        return top(activity);
    }

    public static BaseFragment top(MainActivity activity) {
        return activity.getCustomFragmentManager().getTopFragment();
    }
}
