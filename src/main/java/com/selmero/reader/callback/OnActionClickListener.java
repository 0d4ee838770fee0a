package com.selmero.reader.callback;

import android.view.View;

/**
 * An action with a type (or result code), the view it came from and optional data.
 */
public interface OnActionClickListener {
    void onActionClick(int type, View view, Object data);
}
