package com.selmero.reader.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.widget.IPluginItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * Page names. A route is "&lt;plugin&gt;/&lt;page&gt;[?query]" ({@link #makePluginUrl} + "/page", or an href
 * served as data) or {@link #makePageUrl}(class simple name). Pages of this module are opened by
 * class name; query parameters become the page's arguments. Pages of other parts of the app that
 * this source does not hold (reader, detail, search, scan ...) and other plugins' item views open
 * as stand-ins: a toast and a log line, an empty view.
 */
public class Router {

    private static final String TAG = "Router";
    private static final String PAGE = "page://";
    private static final String BOOKSTORE = "com.selmero.reader.bookstore.";
    /** Packages of this module that hold pages, searched for {@link #makePageUrl} names. */
    private static final String[] PAGE_PACKAGES = {"fragment.", "bookList.", "comment.", "addBook."};
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("meta_bookstore/newBookList2", BOOKSTORE + "bookList.NewBookListFragment2");
        ROUTES.put("meta_bookstore/aiBookList", BOOKSTORE + "bookList.NewAiBookListFragment");
        ROUTES.put("meta_bookstore/dailyBookList", BOOKSTORE + "bookList.BookListClassificationPageFragment");
        ROUTES.put("meta_bookstore/billboard", BOOKSTORE + "comment.BillboardFragment");
        ROUTES.put("meta_bookstore/bookListDetail", BOOKSTORE + "bookList.BookListDetailFragment");
        ROUTES.put("meta_bookstore/bookList2Detail", BOOKSTORE + "bookList.BookListDetailFragment");
    }

    public static String makePluginUrl(String plugin) {
        return plugin;
    }

    public static String makePageUrl(String className) {
        return PAGE + className;
    }

    /**
     * The page a route opens, with arguments from the query (numbers: pageType/type/grade as int,
     * id/childId as long; the rest as String) over the given extras; null when the route is not
     * a page of this module.
     */
    public static BaseFragment newPage(String url, Bundle extras) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String className = null;
        if (url.startsWith(PAGE)) {
            String name = uri.getHost();
            for (String pkg : PAGE_PACKAGES) {
                if (isPage(BOOKSTORE + pkg + name)) {
                    className = BOOKSTORE + pkg + name;
                    break;
                }
            }
        } else {
            String path = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
            className = ROUTES.get(path);
        }
        if (className == null || !isPage(className)) {
            return null;
        }
        // Extras first, then the URL's own query, so a jump's generic "href"/"id" extras don't hide the page's query arguments.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value.matches("-?\\d{1,9}") && ("pageType".equals(key) || "type".equals(key) || "grade".equals(key))) {
                args.putInt(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d{1,18}") && ("id".equals(key) || "childId".equals(key))) {
                args.putLong(key, Long.parseLong(value));
            } else {
                args.putString(key, value);
            }
        }
        try {
            BaseFragment page = (BaseFragment) Class.forName(className).getDeclaredConstructor().newInstance();
            page.setArguments(args);
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot open " + className, e);
        }
    }

    /** Stand-in for a page of another part of the app: a toast and a log line. */
    public static void showStandIn(String url, int jumpType, Bundle args) {
        Log.i(TAG, "page not in this build: url=" + url + " jumpType=" + jumpType + " args=" + args);
        PluginRely.showToast("page not in this build");
    }

    /** Item views of other plugins are not in this build: an empty stand-in view. */
    public static IPluginItemView getPluginItemView(Context context, String url) {
        Log.i(TAG, "item view not in this build: " + url);
        FrameLayout view = new FrameLayout(context);
        return new IPluginItemView() {
            @Override
            public View getItemView() {
                return view;
            }

            @Override
            public void setData(Object[] data) {
            }

            @Override
            public void setItemAspectRatio(float ratio) {
            }
        };
    }

    private static boolean isPage(String className) {
        try {
            return BaseFragment.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
