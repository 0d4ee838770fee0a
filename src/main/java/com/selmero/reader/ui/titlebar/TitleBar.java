package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
 * Toolbar with a centred title, a back arrow drawn in code and menus added at the end. When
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
     * A back arrow in the title colour.
     */
    public void setNavigationIconDefault() {
        setNavigationIcon(new BackArrowDrawable(titleView.getCurrentTextColor(),
                Util.dipToPixel(getContext(), 24), Util.dipToPixel(getContext(), 2)));
        setNavigationContentDescription("back");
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
        Drawable icon = getNavigationIcon();
        if (icon instanceof BackArrowDrawable) {
            ((BackArrowDrawable) icon).paint.setColor(color);
            icon.invalidateSelf();
        }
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

    private static final class BackArrowDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        BackArrowDrawable(int color, int size, int stroke) {
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = Math.min(b.width(), b.height()) / 24f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            path.reset();
            path.moveTo(cx + 3 * unit, cy - 7 * unit);
            path.lineTo(cx - 4 * unit, cy);
            path.lineTo(cx + 3 * unit, cy + 7 * unit);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
