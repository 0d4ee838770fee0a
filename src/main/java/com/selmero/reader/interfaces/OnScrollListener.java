package com.selmero.reader.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll events of a RecyclerView, passed on to views that follow it.
 */
public interface OnScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
