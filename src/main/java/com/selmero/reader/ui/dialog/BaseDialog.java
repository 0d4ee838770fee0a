package com.selmero.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

/**
 * Dialog without a title or frame whose window is placed, when shown, by getDialogGravity,
 * getDialogWidth, getOffsetX and getOffsetY (subclasses override them). Subclasses build their
 * views in code.
 */
public class BaseDialog extends Dialog {

    /** Button click; which 1 is the right (confirm) button, 0 the left one. */
    public interface OnDialogClickListener {
        void onClick(BaseDialog dialog, int which, View view);
    }

    /** Hands one of the dialog's views to the caller for customising. */
    public interface ViewCallback<V extends View> {
        void onView(V view);
    }

    static final int TEXT_COLOR = 0xFF222222;
    static final int SUB_TEXT_COLOR = 0xFF999999;
    static final int LINE_COLOR = 0xFFEEEEEE;

    protected OnDialogClickListener clickListener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getDialogGravity();
        params.width = getDialogWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = getOffsetX();
        params.y = getOffsetY();
        window.setAttributes(params);
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    protected int getDialogWidth() {
        int screen = getContext().getResources().getDisplayMetrics().widthPixels;
        return Math.min(screen - dp(72), dp(320));
    }

    protected int getOffsetX() {
        return 0;
    }

    protected int getOffsetY() {
        return 0;
    }

    /** Reports a button click to the listener; without a listener the dialog just closes. */
    void performClick(int which, View view) {
        if (clickListener != null) {
            clickListener.onClick(this, which, view);
        } else {
            dismiss();
        }
    }

    int dp(float value) {
        return Util.dipToPixel(getContext(), value);
    }

    /** A vertical white card with rounded corners (all, or only the top ones). */
    LinearLayout card(boolean topOnly) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        float r = 12;
        root.setBackground(topOnly ? ViewUtil.radiusThemeDrawable(r, r, 0f, 0f, Color.WHITE)
                : ViewUtil.normalDrawable(r, Color.WHITE));
        return root;
    }

    /** Adds a full-width row to the card, 20dp from its sides. */
    void addRow(LinearLayout card, View view, int topDp, int bottomDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(20), dp(topDp), dp(20), dp(bottomDp));
        card.addView(view, params);
    }

    TextView text(float sp, int color, boolean bold) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** A horizontal line across the card. */
    View line() {
        View line = new View(getContext());
        line.setBackgroundColor(LINE_COLOR);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        return line;
    }

    /** The bottom button row: left (which 0) and right (which 1, highlight colour). */
    LinearLayout buttonRow(TextView left, TextView right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        left.setTextColor(SUB_TEXT_COLOR);
        right.setTextColor(PluginRely.getHighlightColor());
        row.addView(left, new LinearLayout.LayoutParams(0, dp(50), 1));
        row.addView(right, new LinearLayout.LayoutParams(0, dp(50), 1));
        left.setOnClickListener(v -> performClick(0, v));
        right.setOnClickListener(v -> performClick(1, v));
        return row;
    }
}
