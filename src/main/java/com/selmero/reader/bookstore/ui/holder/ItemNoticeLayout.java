/*
 * Shows a horizontal notice row whose ViewFlipper cycles through one view per item, built by a
 * caller-supplied factory. bindData rebuilds the flipper only when the list content changes and
 * records whether there is more than one item. The window focus, visibility and detach callbacks
 * then use that flag to start or stop flipping, so only a row with several items ever animates,
 * and only while visible and focused.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.bookstore.ui.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemNoticeLayout<T> extends LinearLayout {
    public ViewFlipper flipper;
    public TextView titleView;
    public TextView tipView;
    private List<T> items;
    /**
     * Set by bindData and read by the window callbacks; false until data with two or more items
     * has been bound.
     */
    private boolean hasMultipleItems;

    public ItemNoticeLayout(Context context, boolean margin) {
        super(context);
        initView(margin);
    }

    private void initView(boolean margin) {
        inflate(getContext(), LayoutRes.item_notice, this);
        setOrientation(HORIZONTAL);
        int pm = 0;
        // Padding is vertical only and is zero unless margin was requested.
        if (margin) {
            pm = getResources().getDimensionPixelSize(DimenRes.notice_padding);
        }
        setPadding(0, pm, 0, pm);
        flipper = findViewById(IdRes.notice_flipper);
        titleView = findViewById(IdRes.notice_title);
        tipView = findViewById(IdRes.notice_tip);

    }
    private List<T> copyList(List<T> originalList){
        return new ArrayList<>(originalList);
    }

    public void bindData(List<T> data, BannerLayout.ViewFactory factory) {
        // List.equals compares elements, so rebinding a list with the same content keeps the
        // current views and flip position.
        if (factory == null || data == null || data.size() == 0 ||
                data.equals(items)) {
            return;
        }
        // A private copy keeps the equality check above independent of later changes the caller
        // makes to its own list.
        this.items = copyList(data);
        flipper.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View view = factory.createView(items.get(i));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flipper.addView(view, layoutParams);
            // Auto start stays off so that flipping is started only by this class.
            flipper.setAutoStart(false);
        }

        if (items.size() > 1) {
            hasMultipleItems = true;
            // 10000 ms, so each notice stays for ten seconds.
            flipper.setFlipInterval(10000);
            flipper.startFlipping();
        } else {
            hasMultipleItems = false;
            flipper.stopFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flipper != null) {
            flipper.stopFlipping();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops flipping; regaining it resumes only for multi-item rows.
        if (hasWindowFocus && hasMultipleItems) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && hasMultipleItems) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

}
