package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.TestEnv;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BookstoreServer;

/** The book-list screens' tests: the app on the server replacement, pages opened as the program does. */
public abstract class BookListScreenTest {
    protected BookstoreServer server;
    protected MainActivity activity;

    @Before
    public void startApp() {
        server = TestEnv.startServer();
        activity = TestEnv.startApp();
    }

    @After
    public void stopServer() {
        TestEnv.tearDown(server);
    }

    /** Opens a route or page name over the top page, as PluginRely.jump / startUrl do. */
    protected BaseFragment open(String url, Bundle args) {
        BaseFragment page = activity.getCustomFragmentManager().startUrl(url, args, 1);
        TestEnv.settle();
        layout();
        return page;
    }

    protected BaseFragment page() {
        return TestEnv.top(activity);
    }

    protected View top() {
        return page().getView();
    }

    protected View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits with the main clock running, laying the window out so lists bind their rows. */
    protected void waitFor(BooleanSupplier condition) {
        TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layout();
            return condition.getAsBoolean();
        });
    }

    protected void layout() {
        TestEnv.layoutTall(activity);
    }

    protected void click(int id) {
        layout();
        click(top().findViewById(id));
    }

    /** Clicks the view or the nearest ancestor that listens for clicks. */
    protected void click(View view) {
        TestEnv.tap(view);
        layout();
    }

    protected void clickText(String text) {
        click(find(top(), text));
    }

    protected void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    protected boolean shows(String text) {
        return find(top(), text) != null;
    }

    /** The list row holding the text. */
    protected View row(String text) {
        View view = find(top(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The envelope's data of a request to the server, as a client outside the app would read it. */
    protected static Object call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bookstore.server") + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("data");
        }
    }

    protected static JSONObject get(String path) throws Exception {
        return (JSONObject) call("GET", path, null);
    }
}
