/*
 * Builds a bottom sheet with a title row and three option rows, each preceded by a divider. A
 * row's code is its array index plus one. The row whose code equals current gets the highlight
 * colour, bold text and a check mark. The gravity and width overrides make the sheet span the
 * screen at the bottom.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.rely.PluginRely;

/**
 * Bottom sheet to pick a book list's visibility: 1 public (公开), 2 organisation (机构),
 * 3 private (私密). The current one is highlighted. A tap reports (row view, code, this dialog);
 * the listener closes the dialog.
 */
public class VisibleSelectDialog extends BaseDialog {

    /**
     * Order fixes the codes: index i reports code i + 1, so reordering the names changes the
     * codes.
     */
    private static final String[] NAMES = {"公开", "机构", "私密"};

    private final TextView titleView;
    private OnItemClickListener<Object> itemClickListener;

    public VisibleSelectDialog(Context context, int current) {
        super(context);
        LinearLayout root = card(true);
        titleView = text(16, TEXT_COLOR, true);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)));
        for (int i = 0; i < NAMES.length; i++) {
            // A fresh local per pass, captured by the row's lambda; the third row, i = 2, reports
            // code 3.
            int code = i + 1;
            root.addView(line());
            // A current outside 1..3, such as 0, highlights no row.
            TextView row = text(15, code == current ? PluginRely.getHighlightColor() : TEXT_COLOR, code == current);
            row.setText(code == current ? NAMES[i] + "  ✓" : NAMES[i]);
            row.setOnClickListener(v -> {
                // The field is read at tap time, so a listener set after construction still works;
                // with none set, taps do nothing.
                if (itemClickListener != null) {
                    // Passes this dialog as the third argument so the listener can dismiss it.
                    itemClickListener.onItemClick(v, code, this);
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)));
        }
        setContentView(root);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public VisibleSelectDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public void setItemClickListener(OnItemClickListener<Object> listener) {
        itemClickListener = listener;
    }
}
