/*
 * Runs one HTTP request each time a fetch method is called. request() copies the builder's params,
 * headers, json body and stream flag, turns them into a query string or a POST body, may first
 * replay a cached answer, and then hands the call to run() on a shared daemon pool. run() sends
 * the request, checks the status, and reads either server-sent events one by one or the whole
 * answer. It parses each through the builder's Parser, stores good whole answers in the static
 * CACHE, and posts results or errors to the main looper. The listener is read from the builder
 * only when each callback runs.
 */
package com.selmero.reader.global.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One reusable HTTP request: the settings live in {@link #build} and are read each time a fetch
 * starts. The request runs on a background thread; the listener is called on the main thread.
 */
public class Fetcher<T> {
    /**
     * Delivered with code -1 whenever connecting, sending or reading throws an IOException.
     */
    public static final String NO_NET = "网络连接失败，请检查网络设置";
    /**
     * Delivered with code -2 when an answer does not parse, and used as the message of a non-2xx
     * status whose error body has no usable msg.
     */
    public static final String NO_WEB = "服务异常，请稍后重试";

    /**
     * Daemon threads do not keep the process alive for pending requests; the cached pool reuses
     * idle threads and adds one per concurrent request.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "fetcher");
        thread.setDaemon(true);
        return thread;
    });
    // Last good answer body per request (method, url, params, json body).
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    /**
     * Shared by reference, so later changes to the builder, including its listener, reach fetches
     * that have not called back yet.
     */
    public final Build<T> build;

    public Fetcher(Build<T> build) {
        this.build = build;
    }

    public void fetch_Get(String url) {
        request("GET", url);
    }

    public void fetch_Post(String url) {
        request("POST", url);
    }

    public void fetch_Delete(String url) {
        request("DELETE", url);
    }

    public void fetch(String absoluteUrl) {
        request("GET", absoluteUrl);
    }

    /**
     * Exceptions from the parser reach direct callers; on the fetch path parseOrNull turns them
     * into a null result.
     */
    public T parse(String body) {
        return build.parser.parse(body);
    }

    private void request(String method, String url) {
        // Snapshot of the settings: callers change the builder again before the request runs.
        Map<String, String> params = new LinkedHashMap<>(build.params);
        Map<String, String> headers = new LinkedHashMap<>(build.headParams);
        String json = build.jsonParams;
        boolean stream = build.eventStream;
        // An empty map gives "", which leaves a GET URL unchanged and sends an empty form body on
        // POST.
        String query = encode(params);
        String target = url;
        String body = null;
        // On POST a json body replaces the form params entirely, so params set with setParams are
        // not sent at all.
        if ("POST".equals(method)) {
            if (json != null) {
                body = json;
                headers.put("Content-Type", "application/json");
            } else {
                body = query;
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        } else if (!query.isEmpty()) {
            // Only non-POST methods reach this, and they never send a body. Example: url "h/p?x=1"
            // with params {a=2} becomes "h/p?x=1&a=2".
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        // The body is part of the key, with the text "null" when there is none. Example: "GET
        // h/p?a=1 null".
        String cacheKey = method + " " + target + " " + body;
        // Streams are never replayed. A hit is posted before the network call is queued, with
        // fromCache true; if it no longer parses, nothing is posted.
        if (!stream && build.cacheMode == CacheMode.CACHE_THEN_NET) {
            String cached = CACHE.get(cacheKey);
            if (cached != null) {
                deliver(cached, true);
            }
        }
        String finalTarget = target;
        String finalBody = body;
        EXECUTOR.execute(() -> run(method, finalTarget, headers, finalBody, stream, cacheKey));
    }

    private void run(String method, String url, Map<String, String> headers, String body, boolean stream,
                     String cacheKey) {
        HttpURLConnection connection = null;
        int status;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // No read limit for streams, since events may pause for a long time; other answers
            // must arrive within 20 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(stream ? 0 : 20000);
            connection.setRequestMethod(method);
            // The Content-Type put above has already replaced any builder header of that name, and
            // the Accept below likewise replaces a caller's Accept.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (stream) {
                connection.setRequestProperty("Accept", "text/event-stream");
            }
            if (body != null) {
                // Output must be enabled before getOutputStream; the body is written before
                // getResponseCode sends the request.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
        } catch (IOException e) {
            // The finally block below is not reached from here, so the connection is closed here
            // instead.
            if (connection != null) {
                connection.disconnect();
            }
            error(-1, NO_NET);
            return;
        }
        try {
            if (status < 200 || status >= 300) {
                // The listener gets the HTTP status as its code, for example 404 with the msg from
                // the error body.
                error(status, errorMessage(connection.getErrorStream()));
                return;
            }
            if (stream) {
                readEvents(connection.getInputStream());
                return;
            }
            String answer = FileUtil.read(connection.getInputStream());
            T result = parseOrNull(answer);
            // A parser that returns null counts as a failure too, and then the answer is not
            // cached.
            if (result == null) {
                error(-2, NO_WEB);
                return;
            }
            // Only answers that parsed are stored, so a later cache replay parses them again
            // before posting.
            CACHE.put(cacheKey, answer);
            // With CACHE_THEN_NET the listener may be called twice: first with the cached result,
            // then with this one.
            post(result, false);
        } catch (IOException e) {
            error(-1, NO_NET);
        } finally {
            // Runs on every exit of this try, including the early returns.
            connection.disconnect();
        }
    }

    // Each "data: <json>" line is one event, delivered by itself, until "data: [DONE]".
    private void readEvents(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines such as "event:", "id:", comments and blank separators are skipped.
            if (!line.startsWith("data:")) {
                continue;
            }
            // Example: "data: {\"a\":1}" gives "{\"a\":1}" once the five-character prefix is cut
            // and the rest is trimmed.
            String data = line.substring(5).trim();
            if ("[DONE]".equals(data)) {
                // Ends without a callback, just as the end of the stream does.
                break;
            }
            if (data.isEmpty()) {
                continue;
            }
            T result = parseOrNull(data);
            if (result == null) {
                // One bad event ends the stream with error -2; events posted before it stay
                // delivered.
                error(-2, NO_WEB);
                return;
            }
            // Each event gets its own showViews call, and none is cached.
            post(result, false);
        }
    }

    /**
     * Used only for cache replays, where a parse failure is dropped without any error callback.
     */
    private void deliver(String answer, boolean fromCache) {
        T result = parseOrNull(answer);
        if (result != null) {
            post(result, fromCache);
        }
    }

    private T parseOrNull(String body) {
        try {
            return parse(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Both this and error() post to the main looper, so callbacks arrive in the order they were
     * posted. A null listener at that moment drops the result.
     */
    private void post(T result, boolean fromCache) {
        new Handler(Looper.getMainLooper()).post(() -> {
            OnFetchFinishEventListener<T> listener = build.mOnFetchFinishEventListener;
            if (listener != null) {
                listener.showViews(result, fromCache);
            }
        });
    }

    private void error(int code, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            OnFetchFinishEventListener<T> listener = build.mOnFetchFinishEventListener;
            if (listener != null) {
                listener.showError(code, msg);
            }
        });
    }

    // A refusal carries its reason as the envelope's msg.
    private static String errorMessage(InputStream in) {
        try {
            // A missing error stream, unreadable text or a body that is not a JSON object all end
            // in NO_WEB. Example: {"msg":"busy"} gives "busy".
            String msg = in == null ? null : JSON.parseObject(FileUtil.read(in)).getString("msg");
            return msg == null || msg.isEmpty() ? NO_WEB : msg;
        } catch (IOException | RuntimeException e) {
            return NO_WEB;
        }
    }

    // Raw callers may have put other values than Strings into the map: they go as their text.
    private static String encode(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Null keys or values are left out, so {q="a b", n=null} gives "q=a+b" after form
            // encoding.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Turns an answer body into the result type.
     */
    public interface Parser<T> {
        T parse(String body);
    }

    /**
     * Holds build(Class) outside the generic Build, so that a raw Build still returns the
     * requested fetcher type.
     */
    public abstract static class BuildBase {

        public <F extends Fetcher<?>> F build(Class<F> type) {
            try {
                // Needs a public constructor taking Build; failures, including an exception thrown
                // inside that constructor, come back as IllegalArgumentException.
                return type.getConstructor(Build.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName() + " needs a public (Build) constructor", e);
            }
        }
    }

    public static class Build<T> extends BuildBase {
        public OnFetchFinishEventListener<T> mOnFetchFinishEventListener;
        /**
         * Insertion order is kept, so it is the order of the query string.
         */
        private Map<String, String> params = new LinkedHashMap<>();
        private Map<String, String> headParams = new LinkedHashMap<>();
        private String jsonParams;
        private boolean eventStream;
        private CacheMode cacheMode = CacheMode.NET_ONLY;
        /**
         * Set only by build(Parser). A fetcher made through BuildBase.build(Class) uses whatever
         * parser was set before.
         */
        private Parser<T> parser;

        public Build<T> setOnFetchListener(OnFetchFinishEventListener<T> listener) {
            this.mOnFetchFinishEventListener = listener;
            return this;
        }

        public Build<T> setDefHeadContent() {
            // A form POST replaces this Content-Type in its own copy of the headers.
            headParams.put("Content-Type", "application/json");
            return this;
        }

        public Build<T> setEventStream() {
            // Cannot be turned off again, and it applies to every later fetch of this builder.
            this.eventStream = true;
            return this;
        }

        /**
         * Type 0 sends setParams as form fields of a POST; that is also what any other type does.
         */
        public Build<T> setPostParamsType(int type) {
            return this;
        }

        public Build<T> setCacheType(CacheMode mode) {
            this.cacheMode = mode;
            return this;
        }

        public Build<T> setJsonParams(String json) {
            // Only POST sends it; GET and DELETE ignore it.
            this.jsonParams = json;
            return this;
        }

        public Build<T> setParams(String key, String value) {
            // A repeated key replaces the value and keeps its place.
            params.put(key, value);
            return this;
        }

        public Build<T> setParams(Map<String, String> params) {
            // Copies the map, dropping every earlier setParams(key, value) entry; later changes to
            // the caller's map are not seen.
            this.params = new LinkedHashMap<>(params);
            return this;
        }

        public Build<T> setHeadParams(Map<String, String> headParams) {
            // Replaces the whole header map, including any entry from setDefHeadContent.
            this.headParams = new LinkedHashMap<>(headParams);
            return this;
        }

        public Fetcher<T> build(Parser<T> parser) {
            // Each call makes a new Fetcher that shares this builder, so later builder changes
            // affect all of them.
            this.parser = parser;
            return new Fetcher<>(this);
        }
    }

    /**
     * Listener base with nothing abstract: override showView (or showViews) and showError as
     * needed.
     */
    public abstract static class OnFetchFinishListener<T> implements OnFetchFinishEventListener<T> {

        @Override
        public void showViews(T result, boolean fromCache) {
            // Forwards to showView, so a subclass can override either one.
            showView(result, fromCache);
        }

        public void showView(T result, boolean fromCache) {
        }

        @Override
        public void showError(int code, String msg) {
        }
    }
}
