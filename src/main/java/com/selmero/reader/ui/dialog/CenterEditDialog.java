/*
 * Builds a centred input card in code and turns button clicks into the entered text. performClick
 * checks the first field, stores the text as the clicked view's tag and hands over to
 * BaseDialog.performClick, so an OnDialogClickListener reads it with view.getTag(). The edits list
 * and editRoot's children are kept in the same order, which sets both the order of the tag's list
 * and which field counts as first. The subtitle stays hidden until setSubTitle.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Centred input dialog: title, optional subtitle, one edit field (more with addEditView) and a
 * left / right button row. On a click the clicked button's tag holds the entered text: a String
 * with the single field, a List<String> in field order once addEditView was used. Unless
 * emptyEdit(true), the right button does nothing while the first field is empty.
 */
public class CenterEditDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout editRoot;
    private final List<EditText> edits = new ArrayList<>();
    private final TextView leftView;
    private final TextView rightView;
    /**
     * Set for good by the first addEditView; it switches the tag from a String to a List<String>.
     */
    private boolean multiEdit;
    private boolean allowEmpty;

    public CenterEditDialog(Context context) {
        super(context);
        LinearLayout root = card(false);
        titleView = text(17, TEXT_COLOR, true);
        addRow(root, titleView, 24, 0);
        subTitleView = text(13, SUB_TEXT_COLOR, false);
        subTitleView.setVisibility(View.GONE);
        addRow(root, subTitleView, 8, 0);
        editRoot = new LinearLayout(context);
        editRoot.setOrientation(LinearLayout.VERTICAL);
        addRow(root, editRoot, 8, 20);
        edits.add(newEdit());
        editRoot.addView(edits.get(0), editLayoutParams());
        root.addView(line());
        leftView = text(16, SUB_TEXT_COLOR, false);
        leftView.setText("取消");
        rightView = text(16, TEXT_COLOR, true);
        rightView.setText("确定");
        root.addView(buttonRow(leftView, rightView));
        setContentView(root);
    }

    private EditText newEdit() {
        EditText edit = new EditText(getContext());
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        edit.setTextColor(TEXT_COLOR);
        edit.setHintTextColor(SUB_TEXT_COLOR);
        edit.setPadding(dp(10), dp(10), dp(10), dp(10));
        edit.setBackground(ViewUtil.frameDrawable2(0.5f, 4f, LINE_COLOR, Color.WHITE));
        return edit;
    }

    private LinearLayout.LayoutParams editLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        return params;
    }

    @Override
    void performClick(int which, View view) {
        // Example: with the first field empty and emptyEdit never called, a right click returns
        // here, so the listener does not run and the dialog does not close; the left button always
        // passes.
        if (which == 1 && !allowEmpty && edits.get(0).getText().length() == 0) {
            return;
        }
        if (multiEdit) {
            List<String> texts = new ArrayList<>();
            for (EditText edit : edits) {
                texts.add(edit.getText().toString());
            }
            // The tag is set on the clicked button each time, replacing the text of any earlier
            // click.
            view.setTag(texts);
        } else {
            view.setTag(edits.get(0).getText().toString());
        }
        super.performClick(which, view);
    }

    public CenterEditDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CenterEditDialog setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CenterEditDialog setLeft(String text) {
        leftView.setText(text);
        return this;
    }

    public CenterEditDialog setRight(String text) {
        rightView.setText(text);
        return this;
    }

    /** The first edit field. */
    public CenterEditDialog edit(ViewCallback<EditText> callback) {
        // This is the field at index 0 when called, which changes if addEditView later inserts
        // before it.
        callback.onView(edits.get(0));
        return this;
    }

    /** Adds an edit field as field number position (1-based; 2 = after the first). */
    public CenterEditDialog addEditView(int position, ViewCallback<EditText> callback) {
        EditText edit = newEdit();
        // The index is clamped into the list. With one field, position 2 or 9 appends at index 1.
        // Position 1, 0 or -3 inserts at index 0, which makes the new field the first one for
        // edit() and for the empty check.
        int index = Math.max(0, Math.min(position - 1, edits.size()));
        edits.add(index, edit);
        // Inserting the view at the same index keeps editRoot's child order equal to the list
        // order.
        editRoot.addView(edit, index, editLayoutParams());
        multiEdit = true;
        callback.onView(edit);
        return this;
    }

    /** Whether the right button may be used with an empty first field. */
    public CenterEditDialog emptyEdit(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    public CenterEditDialog right(ViewCallback<TextView> callback) {
        callback.onView(rightView);
        return this;
    }

    public CenterEditDialog setOnDialogClickListener(OnDialogClickListener listener) {
        clickListener = listener;
        return this;
    }
}
