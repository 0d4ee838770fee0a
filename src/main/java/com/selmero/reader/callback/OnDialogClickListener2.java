package com.selmero.reader.callback;

import android.app.Dialog;
import android.view.View;

/**
 * Click on entry index of a dialog; returns whether the click was handled.
 */
public interface OnDialogClickListener2 {
    boolean onClick(Dialog dialog, int index, View view);
}
