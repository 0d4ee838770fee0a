package com.selmero.reader.callback;

/**
 * Answer of a visibility check; for AccountPermissionManager.hide, true means hide.
 */
public interface OnVisibleListener {
    void visible(boolean visible);
}
