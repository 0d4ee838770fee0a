package com.selmero.reader.callback;

/**
 * Told when a view's size changes, with the same arguments as View.onSizeChanged.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
