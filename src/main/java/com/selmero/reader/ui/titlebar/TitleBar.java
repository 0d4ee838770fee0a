package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.selmero.reader.util.Util;

/**
 * Toolbar with a centred title, a back placeholder and menus added at the end. When
 * immersive it also covers the status bar: the status bar height is added on top as padding and
 * to the bar's height.
 */
public class TitleBar extends Toolbar {

    private static final int DEFAULT_TEXT_COLOR = 0xFF222222;

    private final TextView titleView;
    private boolean immersive;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsRelative(0, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(DEFAULT_TEXT_COLOR);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Immersive: the bar extends under the status bar (top padding = status bar height).
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        setPadding(getPaddingLeft(), immersive ? Util.getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (immersive) {
            // The bar's own height (the layout's, else its minimum height) goes below the status bar.
            int content = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(heightMeasureSpec)
                    : Math.max(getMinimumHeight(), Util.dipToPixel(getContext(), 48));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(content + getPaddingTop(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A back placeholder: one solid shape in the title colour with the word 返回 on it in white.
     */
    public void setNavigationIconDefault() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Util.dipToPixel(getContext(), 13));
        GradientDrawable icon = new GradientDrawable() {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect bounds = getBounds();
                canvas.drawText("返回", bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        };
        icon.setColor(titleView.getCurrentTextColor());
        int height = Util.dipToPixel(getContext(), 24);
        icon.setCornerRadius(height / 2f);
        icon.setSize((int) paint.measureText("返回") + height, height);
        setNavigationIcon(icon);
        setNavigationContentDescription("返回");
    }

    public void setTitleCenter(String title) {
        setTitleCenter(title, true);
    }

    public void setTitleCenter(String title, boolean bold) {
        titleView.setText(title);
        titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Adds the menu's view at the end of the bar.
     */
    public void addMenu(Menu menu) {
        View view = menu.getMenuView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
                : params != null ? new LayoutParams(params)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(view, lp);
    }
}
