/*
 * Builds a centred column in code with a spinner, a message line and a fixed retry hint, and
 * switches their visibility from one state code passed to handleEmptyView. The last state is kept
 * in a field because the click listener set in the constructor reads it when a tap arrives. Only
 * in the error state does that listener call the reload listener. State codes other than the four
 * listed show the overlay with neither spinner nor hint, only the message.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page state overlay. handleEmptyView(state, msg): 0 hides it, -1 shows the error text and reloads
 * on tap, -2 shows the empty text, -3 shows a loading spinner (with msg when given).
 */
public class EmptyViewGroup extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    private final ProgressBar progressView;
    private final TextView messageView;
    private final TextView hintView;
    private OnReloadListener reloadListener;
    private int state;

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // Spinner side of 36dp in pixels; at density 2 it is 72px.
        int size = (int) (36 * density);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        content.addView(progressView, new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.GRAY);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        content.addView(messageView, textParams);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setTextColor(Color.GRAY);
        hintView.setText("点击重试");
        // Copying textParams gives the hint the same 8dp top margin as the message.
        content.addView(hintView, new LinearLayout.LayoutParams(textParams));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Taps never reach the page below; only the error state reacts to them.
        setOnClickListener(v -> {
            if (state == -1 && reloadListener != null) {
                reloadListener.onReload();
            }
        });
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public void handleEmptyView(int state, String msg) {
        this.state = state;
        // State 0 hides the whole overlay and leaves the children as they were; the next non-zero
        // state sets them again.
        if (state == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        progressView.setVisibility(state == -3 ? VISIBLE : GONE);
        hintView.setVisibility(state == -1 ? VISIBLE : GONE);
        messageView.setText(msg);
        // A null or empty msg hides the message line, so an error with no text shows only the
        // retry hint, and loading shows only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
    }
}
