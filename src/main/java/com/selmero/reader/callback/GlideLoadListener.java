package com.selmero.reader.callback;

/**
 * Result of an image download. thread() tells whether the callbacks may run on the loading thread
 * (false = main thread).
 */
public interface GlideLoadListener {
    void onResponse(Object resource, String url, boolean fromCache);

    void onError(Exception e, String url);

    boolean thread();
}
