package com.selmero.reader.callback;

import android.view.View;

/**
 * Click on an item of a list; position is the item's position (callers may offset it to tell
 * click areas apart).
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
