package com.selmero.reader.callback;

/**
 * Receives a fetch result on the main thread. fromCache is true for an answer that did not come
 * from this request's network call.
 */
public interface OnFetchFinishEventListener<T> {
    void showViews(T result, boolean fromCache);

    void showError(int code, String msg);
}
