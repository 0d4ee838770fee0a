/*
 * Builds a bottom sheet in code: a card rounded only on top holds a 52dp header, a divider and a
 * content frame. The gravity and width overrides make BaseDialog.onStart place the window at the
 * bottom across the full width. Setters return the dialog, so calls can be chained before show().
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-width sheet at the bottom of the screen: a header (title, and a text button that closes
 * the sheet) above a content frame the caller fills.
 */
public class BottomRootDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView clearView;
    private final FrameLayout contentView;

    public BottomRootDialog(Context context) {
        super(context);
        LinearLayout root = card(true);
        FrameLayout header = new FrameLayout(context);
        titleView = text(16, TEXT_COLOR, true);
        header.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        clearView = text(14, SUB_TEXT_COLOR, false);
        clearView.setPadding(dp(16), 0, dp(16), 0);
        // The header text button only dismisses; no OnDialogClickListener is consulted, and
        // setClear changes only its text.
        clearView.setOnClickListener(v -> dismiss());
        header.addView(clearView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)));
        root.addView(line());
        contentView = new FrameLayout(context);
        root.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth() {
        // MATCH_PARENT replaces BaseDialog's width, which is capped at 320dp.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public BottomRootDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public BottomRootDialog setClear(String text) {
        clearView.setText(text);
        return this;
    }

    /**
     * The callback runs at once on the empty content frame, whose height wraps whatever the caller
     * adds.
     */
    public BottomRootDialog content(ViewCallback<FrameLayout> callback) {
        callback.onView(contentView);
        return this;
    }
}
