/*
 * Wraps a view in a FrameLayout that saves and restores only its own state, never that of its
 * children.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 不向子View保存或恢复状态的FrameLayout
 */
public class WrapNoSaveStateFrameLayout extends FrameLayout {

    public WrapNoSaveStateFrameLayout(Context context) {
        super(context);
    }

    /**
     * The parent takes over the child's layout params, or MATCH_PARENT both ways when the child
     * has none, and the child is set to fill the parent; a child that already has a parent makes
     * addView throw.
     */
    public static ViewGroup wrap(View child) {
        ViewGroup parent = new WrapNoSaveStateFrameLayout(child.getContext());
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        parent.setLayoutParams(lp);
        child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(child);
        return parent;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // The self-only freeze and thaw calls skip dispatch to children, so views inside the
        // wrapper get no saved state through this container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }
}
