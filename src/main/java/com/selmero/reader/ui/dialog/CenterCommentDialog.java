/*
 * Builds a centred message card in code: title, content, a divider 24dp below the content, and the
 * shared button row. Clicks go through BaseDialog.performClick with which 0 for the left button
 * and 1 for the right; the dialog closes by itself only when no listener is set.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred message dialog: title, content text and a left / right button row.
 */
public class CenterCommentDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftView;
    private final TextView rightView;

    public CenterCommentDialog(Context context) {
        super(context);
        LinearLayout root = card(false);
        titleView = text(17, TEXT_COLOR, true);
        addRow(root, titleView, 24, 0);
        contentView = text(14, SUB_TEXT_COLOR, false);
        addRow(root, contentView, 12, 0);
        View line = line();
        ((LinearLayout.LayoutParams) line.getLayoutParams()).topMargin = dp(24);
        root.addView(line);
        leftView = text(16, SUB_TEXT_COLOR, false);
        leftView.setText("取消");
        rightView = text(16, TEXT_COLOR, true);
        rightView.setText("确定");
        root.addView(buttonRow(leftView, rightView));
        setContentView(root);
    }

    public CenterCommentDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CenterCommentDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public CenterCommentDialog setLeft(String text) {
        leftView.setText(text);
        return this;
    }

    /**
     * These callbacks run at once with the view, for styling beyond the text setters, such as the
     * right button, which has no text setter.
     */
    public CenterCommentDialog title(ViewCallback<TextView> callback) {
        callback.onView(titleView);
        return this;
    }

    public CenterCommentDialog content(ViewCallback<TextView> callback) {
        callback.onView(contentView);
        return this;
    }

    public CenterCommentDialog left(ViewCallback<TextView> callback) {
        callback.onView(leftView);
        return this;
    }

    public CenterCommentDialog right(ViewCallback<TextView> callback) {
        callback.onView(rightView);
        return this;
    }

    /**
     * A listener set here takes over closing: performClick then calls only the listener, so it
     * must dismiss the dialog itself.
     */
    public CenterCommentDialog setOnDialogClickListener(OnDialogClickListener listener) {
        clickListener = listener;
        return this;
    }
}
