/*
 * Downloads run on a pool of four threads and are cached in one LRU keyed by the bare URL for view
 * loads or by URL#WxH#config for downloadImage, so the two kinds never share entries. The cache
 * holds unshaped bitmaps, and each shape is reapplied on the main thread whenever an image is
 * shown. REQUESTS maps a view to the URL it waits for and is a plain WeakHashMap, so the view
 * methods must be called on the main thread.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image loading: a URL is fetched off the main thread (HttpURLConnection + BitmapFactory, kept in
 * a memory cache) and the result is set on the main thread. An ImageView shows its placeholder
 * while loading and on error; when a view is asked for another image meanwhile, the older
 * result is dropped.
 */
public class GlideLoader {

    private static final int COVER_PLACEHOLDER_COLOR = 0xFFEEEEEE;

    /**
     * At most four fetches run at once; further ones wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Measured in bytes rather than entries: a 1000x1500 ARGB_8888 bitmap counts 6,000,000 of the
     * 33,554,432, so about five of them fit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view is waiting for (main thread only). */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();

    /** Shape applied to a loaded bitmap for a given view. */
    private interface Shape {
        Bitmap apply(ImageView view, Bitmap bitmap);
    }

    /**
     * Returns the cached instance itself.
     */
    private static final Shape NONE = (view, bitmap) -> bitmap;

    public static void setBookCover(ImageView view, String url) {
        load(view, url, new ColorDrawable(COVER_PLACEHOLDER_COLOR), NONE, false);
    }

    /**
     * rounded: small (4dp) rounded corners; fade: the loaded cover fades in.
     */
    public static void setBookCover(ImageView view, String url, boolean rounded, boolean fade) {
        // The 4dp are converted to pixels at each display with the view's context.
        Shape shape = rounded ? (v, bitmap) -> round(v, bitmap, Util.dipToPixel(v.getContext(), 4)) : NONE;
        load(view, url, new ColorDrawable(COVER_PLACEHOLDER_COLOR), shape, fade);
    }

    public static void setCover(ImageView view, String url) {
        // A null placeholder clears the view while the image loads and when it fails.
        load(view, url, null, NONE, false);
    }

    public static void setCover(ImageView view, String url, int placeholderRes) {
        // The drawable is resolved once, and the same instance serves during loading and on error.
        load(view, url, view.getContext().getDrawable(placeholderRes), NONE, false);
    }

    public static void setCoverCircle(ImageView view, String url) {
        // The image is cropped to a centred square whose side is the shorter side of the bitmap.
        load(view, url, null, GlideLoader::circle, false);
    }

    /** Rounded corners of radius px. */
    public static void setCoverCircleRadius(ImageView view, String url, int radius) {
        load(view, url, null, (v, bitmap) -> round(v, bitmap, radius), false);
    }

    public static void setCoverCircleRadius(ImageView view, String url, int placeholderRes, int radius) {
        load(view, url, view.getContext().getDrawable(placeholderRes), (v, bitmap) -> round(v, bitmap, radius), false);
    }

    /**
     * Shows a drawable resource, animated when it is an animated image (GIF).
     */
    public static void setCoverPluginGif(ImageView view, int res) {
        // Clears the pending URL so that a download still running for this view cannot overwrite
        // the resource.
        REQUESTS.remove(view);
        Drawable drawable;
        try {
            // ImageDecoder yields an animated drawable for animated sources; if decoding fails, a
            // static getDrawable is shown instead.
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(view.getResources(), res));
        } catch (IOException e) {
            drawable = view.getContext().getDrawable(res);
        }
        view.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void downloadImage(String url, GlideLoadListener listener) {
        // A size of 0x0 skips scaling, and a null config keeps the decoder's default.
        downloadImage(url, listener, 0, 0, null);
    }

    /**
     * The bitmap comes back scaled (centre-cropped) to width x height in the given config.
     */
    public static void downloadImage(String url, GlideLoadListener listener, int width, int height, Bitmap.Config config) {
        // For example, url "a" with 0, 0 and null gives "a#0x0#null", so the same URL at another
        // size or config is fetched and cached again.
        String key = url + "#" + width + "x" + height + "#" + config;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            // A cache hit goes through deliver too, so when thread() is true it runs synchronously
            // on the caller's thread.
            deliver(listener, () -> listener.onResponse(cached, url, true));
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = fetch(url, config);
                // Both dimensions must be positive; if either is 0, the bitmap is returned
                // unscaled.
                if (width > 0 && height > 0) {
                    bitmap = centerCrop(bitmap, width, height, config);
                }
                CACHE.put(key, bitmap);
                Bitmap result = bitmap;
                deliver(listener, () -> listener.onResponse(result, url, false));
            } catch (Exception e) {
                // Any failure, including a non-2xx status or data that is not an image, reaches
                // onError, and nothing is cached for it.
                deliver(listener, () -> listener.onError(e, url));
            }
        });
    }

    private static void deliver(GlideLoadListener listener, Runnable callback) {
        if (listener.thread()) {
            callback.run();
        } else {
            MAIN.post(callback);
        }
    }

    private static void load(ImageView view, String url, Drawable placeholder, Shape shape, boolean fade) {
        if (url == null || url.isEmpty()) {
            REQUESTS.remove(view);
            view.setImageDrawable(placeholder);
            return;
        }
        // Hits are shown synchronously, and the pending entry is removed so that an older download
        // cannot replace them.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            REQUESTS.remove(view);
            view.setImageBitmap(shape.apply(view, cached));
            return;
        }
        // A later call for this view replaces the entry and so drops this result.
        REQUESTS.put(view, url);
        view.setImageDrawable(placeholder);
        EXECUTOR.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = fetch(url, null);
                CACHE.put(url, bitmap);
            } catch (Exception e) {
                // A failure is not cached, so the next load tries again.
                bitmap = null;
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                // Example: a view asks for A, then B, and A arrives later; REQUESTS holds B, so A
                // is dropped. A result is also dropped after an empty URL, a cache hit or a GIF
                // has cleared the entry.
                if (!url.equals(REQUESTS.get(view))) {
                    return;
                }
                // Removing the entry means that a second download of the same URL for this view
                // finds nothing and is dropped.
                REQUESTS.remove(view);
                if (result == null) {
                    view.setImageDrawable(placeholder);
                    return;
                }
                // The shape uses the view's size at the moment of delivery.
                view.setImageBitmap(shape.apply(view, result));
                if (fade) {
                    // Only fresh results fade in; cache hits appear at once.
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(200).start();
                }
            });
        });
    }

    private static Bitmap fetch(String url, Bitmap.Config config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // getResponseCode sends the request; for 404, 404/100 is 4, so an IOException is
            // thrown.
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (config != null) {
                options.inPreferredConfig = config;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                return bitmap;
            }
        } finally {
            // Runs on success and on every exception path.
            connection.disconnect();
        }
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height, Bitmap.Config config) {
        Bitmap out = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        // The larger factor makes the image cover the target; for example, 200x100 into 100x100
        // gives scale 1 and dx -50, which keeps the middle 100 columns.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float dx = (width - source.getWidth() * scale) / 2f;
        float dy = (height - source.getHeight() * scale) / 2f;
        Canvas canvas = new Canvas(out);
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static Bitmap circle(ImageView view, Bitmap source) {
        // For example, 300x200 becomes 200x200 with radius 100, shifted 50 px left in clip.
        int size = Math.min(source.getWidth(), source.getHeight());
        return clip(source, size, size, size / 2f);
    }

    /**
     * Crops to the view's aspect ratio (when laid out) and rounds the corners so that they show
     * radius px once the bitmap is scaled to the view.
     */
    private static Bitmap round(ImageView view, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = 1f;
        // A view not laid out yet has size 0, so no crop is made and the radius is used unscaled.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            float ratio = view.getWidth() / (float) view.getHeight();
            // For example, 400x300 for a 200x100 view: the ratio is 2 and 1.33 < 2, so the height
            // becomes 200 and the scale 2, and a radius of 8 becomes 16 bitmap px.
            if (width / (float) height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            scale = width / (float) view.getWidth();
        }
        return clip(source, width, height, radius * scale);
    }

    private static Bitmap clip(Bitmap source, int width, int height, float radius) {
        // ARGB_8888 keeps the corners transparent.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts by half the excess on each axis to centre the crop; 400x300 cropped to 400x200
        // moves by (0, -50).
        matrix.setTranslate(-(source.getWidth() - width) / 2f, -(source.getHeight() - height) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The shader paints the bitmap only inside the rounded rectangle, and everything outside
        // it stays transparent.
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
