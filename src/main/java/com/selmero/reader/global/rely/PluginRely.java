package com.selmero.reader.global.rely;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.router.Router;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * What the module needs from the app around it. Settings are Java system properties read at use
 * (bookstore.iReader, bookstore.iReaderSmart, bookstore.appSdk, bookstore.comic,
 * bookstore.teenMode, bookstore.forceLandscape: "true" to set; bookstore.highlightColor,
 * bookstore.pageUpdateTime in minutes, bookstore.platform). Pages of other parts of the app are
 * stand-ins (a toast and a log line).
 */
public class PluginRely {

    private static final Exposure EXPOSURE = new Exposure();
    private static ProgressDialog loading;
    private static Bitmap photoBitmap;

    /** Book ids shown to the user lately (the last 200), sent as "bids" with page requests. */
    public static class Exposure {
        private static final int MAX = 200;
        private final ArrayDeque<String> bids = new ArrayDeque<>();

        public synchronized void enqueue(String bookId) {
            bids.remove(bookId);
            bids.addLast(bookId);
            if (bids.size() > MAX) {
                bids.removeFirst();
            }
        }

        public synchronized List<String> toList() {
            return new ArrayList<>(bids);
        }
    }

    public static Exposure exposureBids() {
        return EXPOSURE;
    }

    /** The running Application. */
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }

    public static int getHighlightColor() {
        return Color.parseColor(System.getProperty("bookstore.highlightColor", "#FF5A5F"));
    }

    public static boolean isIReader() {
        return Boolean.getBoolean("bookstore.iReader");
    }

    public static boolean isIReaderSmart() {
        return Boolean.getBoolean("bookstore.iReaderSmart");
    }

    public static boolean isAppSdk() {
        return Boolean.getBoolean("bookstore.appSdk");
    }

    public static boolean isComic() {
        return Boolean.getBoolean("bookstore.comic");
    }

    public static boolean isTeenMode() {
        return Boolean.getBoolean("bookstore.teenMode");
    }

    public static boolean isForceLandscape() {
        return Boolean.getBoolean("bookstore.forceLandscape");
    }

    /** Tablet: smallest screen width of 600dp or more. */
    public static boolean isPad() {
        return getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRealPad() {
        return isPad();
    }

    public static boolean isBigScreen() {
        return isPad();
    }

    public static boolean isPhone() {
        return !isPad();
    }

    public static boolean isRealPhone() {
        return !isPad();
    }

    public static String getPlatform() {
        return System.getProperty("bookstore.platform", "android");
    }

    /** Minutes after which the home page reloads its tabs. */
    public static long getPageUpdateTime() {
        return Long.getLong("bookstore.pageUpdateTime", 30L);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT).show());
    }

    /** A progress dialog over the page host. */
    public static void showLoading(String message) {
        runOnUiThread(() -> {
            CustomFragmentManager host = CustomFragmentManager.getCurrent();
            if (host == null || ((Activity) host.getContext()).isFinishing()) {
                return;
            }
            if (loading == null || loading.getOwnerActivity() != host.getContext()) {
                loading = new ProgressDialog(host.getContext());
                loading.setOwnerActivity((Activity) host.getContext());
            }
            loading.setMessage(message);
            loading.show();
        });
    }

    public static void hideLoading() {
        runOnUiThread(() -> {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        });
    }

    /** Plain text from markdown: headings and list marks dropped, **bold** kept bold. */
    public static void setMarkDown(TextView textView, String markdown) {
        String html = TextUtils.htmlEncode(markdown == null ? "" : markdown)
                .replaceAll("(?m)^\\s*#{1,6}\\s*", "")
                .replaceAll("(?m)^\\s*[-*+]\\s+", "• ")
                .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                .replace("\n", "<br>");
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /** The picture the next big-image jump (112) shows. */
    public static void setPhotoBitmap(Bitmap bitmap) {
        photoBitmap = bitmap;
    }

    public static void jump(int type, Intent intent) {
        jump(type, intent, null);
    }

    /**
     * Opens a jump. Type 7 opens a route ("href") of this module over the top page as an activity
     * would: a "requestCode" extra sends the page's result to that page's onActivityResult. Other
     * types (3 book, 20 fusion id, 100 activity page, 112 big image) and routes outside this module
     * are stand-ins, which report no result.
     */
    public static void jump(int type, Intent intent, OnActionClickListener listener) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String href = extras.getString("href");
        CustomFragmentManager host = CustomFragmentManager.getCurrent();
        if (type == 7 && host != null) {
            extras.putBoolean("newActivity", true);
            host.startUrl(href, extras, extras.getInt("requestCode", -1));
            return;
        }
        if (type == 112 && photoBitmap != null) {
            extras.putString("photo", photoBitmap.getWidth() + "x" + photoBitmap.getHeight());
        }
        Router.showStandIn(href, type, extras);
    }

    public static void jump(String title, int type, String href) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("href", href);
        jump(type, intent);
    }

    public static void openBookDetail(String id, String version, String name, String type) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("version", version);
        args.putString("name", name);
        args.putString("type", type);
        Router.showStandIn("bookDetail", 3, args);
    }

    public static void openScan() {
        Router.showStandIn("scan", 0, null);
    }
}
