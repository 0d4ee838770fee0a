/*
 * Handles the gesture itself over FrameLayout's children. onInterceptTouchEvent watches for a
 * downward move while the first visible child is at its top and takes over the touch stream once
 * the move passes the touch slop. onTouchEvent then moves and fades the progress view with the
 * finger and decides what happens on release. Both methods share downY as the anchor.
 * setRefreshing is the one place that resets drag state and the progress view; the caller must
 * call setRefreshing(false) to end a refresh, because touches are ignored while refreshing.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh: a downward drag that starts while the content cannot scroll up pulls a small
 * progress view down; released past the trigger distance, it stays shown and onRefresh runs.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressView;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // Trigger distance of 64dp; at density 2 that is 128px of finger travel.
        triggerDistance = (int) (64 * density);
        int size = (int) (36 * density);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (16 * density);
        addView(progressView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children were added after the progress view; it must draw above them.
        progressView.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Returns the progress view to its rest place under the top margin, fully opaque, so a
        // refresh started from a drag shows the spinner at rest rather than where the finger left
        // it.
        dragging = false;
        progressView.setTranslationY(0);
        progressView.setAlpha(1f);
        progressView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /**
     * Only the first visible child other than the progress view is asked, and a layout with no
     * such child counts as being at its top.
     */
    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressView && child.getVisibility() == VISIBLE) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, refreshing or able to scroll up, the anchor follows the finger on every
        // event, so a later pull is measured from where the content reached its top.
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            downY = ev.getY();
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel past the slop starts a drag; upward moves never do.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        // Distance from the anchor set by the down event or by onInterceptTouchEvent.
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached when no child took the down event; returning true keeps the rest of the
                // gesture here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (distance > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The view follows at half the finger's travel, capped at 1.5 trigger
                    // distances: with a 128px trigger and 300px of travel, pull is min(300, 192) /
                    // 2 = 96, and a 72px view is translated by 24. Alpha reaches 1 at the trigger
                    // distance.
                    float pull = Math.min(distance, triggerDistance * 1.5f) / 2;
                    progressView.setVisibility(VISIBLE);
                    progressView.setTranslationY(pull - progressView.getHeight());
                    progressView.setAlpha(Math.min(1f, distance / triggerDistance));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release past the trigger starts a refresh and keeps the spinner; a shorter
                // pull, or a drag that never started, hides it again.
                if (dragging && distance >= triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                return true;
        }
        return true;
    }
}
