/*
 * Walks a view tree depth first and invalidates every view, each child before its parent; a null
 * view is ignored.
 */
package com.selmero.reader.main.update;

import android.view.View;
import android.view.ViewGroup;

/**
 * Redraws a view together with everything inside it.
 */
public class ViewInvalidate {

    public static void forceInvalidate(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceInvalidate(group.getChildAt(i));
            }
        }
        view.invalidate();
    }
}
