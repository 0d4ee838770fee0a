/*
 * Builds a centred dialog as a vertical card: a title, a subtitle that stays hidden until it is
 * set, a frame for caller content, and a divider with a two-button row. The constructor hides the
 * divider and buttons with showType(0), so a caller must call showType(1) to get them. Each setter
 * returns the dialog so calls can be chained before showing it. content(callback) hands the caller
 * the frame immediately to fill.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred dialog around caller content: title, optional subtitle, a content frame, and with
 * showType(1) a cancel / submit button row (submit text from setType2Submit).
 */
public class CenterRootDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView subTitleView;
    private final FrameLayout contentView;
    private final TextView submitView;
    private final View buttonLine;
    private final LinearLayout buttons;

    public CenterRootDialog(Context context) {
        super(context);
        LinearLayout root = card(false);
        titleView = text(17, TEXT_COLOR, true);
        addRow(root, titleView, 24, 0);
        subTitleView = text(13, SUB_TEXT_COLOR, false);
        // Hidden with GONE so the subtitle row takes no space; setSubTitle always makes it
        // visible, even for null or empty text, and nothing here hides it again.
        subTitleView.setVisibility(View.GONE);
        addRow(root, subTitleView, 8, 0);
        contentView = new FrameLayout(context);
        addRow(root, contentView, 16, 20);
        buttonLine = line();
        root.addView(buttonLine);
        TextView cancelView = text(16, SUB_TEXT_COLOR, false);
        cancelView.setText("取消");
        submitView = text(16, TEXT_COLOR, true);
        submitView.setText("确定");
        buttons = buttonRow(cancelView, submitView);
        root.addView(buttons);
        // Runs before setContentView, so the dialog first appears without the divider and button
        // row.
        showType(0);
        setContentView(root);
    }

    public CenterRootDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CenterRootDialog setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CenterRootDialog content(ViewCallback<FrameLayout> callback) {
        // The callback runs synchronously on the same frame each time, so views added by an
        // earlier call stay unless the callback removes them.
        callback.onView(contentView);
        return this;
    }

    public CenterRootDialog setType2Submit(String text) {
        submitView.setText(text);
        return this;
    }

    /** 1: cancel (which 0) and submit (which 1) buttons; 0: content only. */
    public CenterRootDialog showType(int type) {
        // Any value other than 1 hides the row; showType(2) behaves like showType(0).
        int visibility = type == 1 ? View.VISIBLE : View.GONE;
        buttonLine.setVisibility(visibility);
        buttons.setVisibility(visibility);
        return this;
    }

    public CenterRootDialog setOnDialogClickListener(OnDialogClickListener listener) {
        // Replaces any listener set earlier.
        clickListener = listener;
        return this;
    }
}
