/*
 * Shows a cover image whose height is tied to its width by a width-to-height ratio. ratio()
 * prefers the per-view value over the shared static default. onDraw layers the image (clipped to
 * rounded corners when rounded), then the outline, then the badge, in that order. The Paint, Path
 * and RectF are reset and reused on every draw.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Book cover. Its height follows its width by the cover ratio (w_h = width / height) unless the
 * height is fixed (one filling its parent's height is no taller than the ratio gives). It can round
 * its corners, draw a thin frame and show an audio badge (style 0: large, centred; style 1: small,
 * bottom right).
 */
public class XBookView extends ImageView {

    /**
     * Static, so changing it affects every view without its own ratio, from that view's next
     * measure.
     */
    public static float w_h = 0.71f;

    private final boolean framed;
    private final boolean rounded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Stays 0 until setW_h is called; any value of 0 or less falls back to w_h.
     */
    private float ratio;
    private boolean audio;
    private int audioStyle;

    public XBookView(Context context) {
        this(context, true, true);
    }

    public XBookView(Context context, boolean framed) {
        this(context, framed, true);
    }

    public XBookView(Context context, boolean framed, boolean rounded) {
        super(context);
        this.framed = framed;
        this.rounded = rounded;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public XBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framed = true;
        rounded = true;
    }

    /**
     * Ratio (width / height) for this view only, e.g. 1.0 for square audio covers.
     */
    public void setW_h(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * Keeps the last style, which starts at 0.
     */
    public void showAudio(boolean show) {
        showAudio(show, audioStyle);
    }

    public void showAudio(boolean show, int style) {
        audio = show;
        audioStyle = style;
        invalidate();
    }

    private float ratio() {
        return ratio > 0 ? ratio : w_h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With only the width fixed, height = width / ratio, truncated; for example, 142 / 0.71 =
        // 200.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width / ratio()));
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            // With only the height fixed, width = height * ratio (for example, 200 * 0.71 = 142),
            // then capped by an AT_MOST width limit.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * ratio());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            setMeasuredDimension(width, height);
        } else if (widthMode != MeasureSpec.EXACTLY) {
            // With neither size fixed, the image's own measure sets the width and the ratio sets
            // the height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio()));
        } else {
            // With both sizes fixed, the given sizes stand except in the MATCH_PARENT case below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // filling the parent's height, a cover is still no taller than its ratio allows
            if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                int width = getMeasuredWidth();
                // Takes the smaller of the given height and width / ratio; for example, width 142
                // with a given height of 300 gives 200.
                setMeasuredDimension(width, Math.min(getMeasuredHeight(), (int) (width / ratio())));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The corner radius is 4 dp, worked out on each draw.
        float radius = 4 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, w, h);
        if (rounded) {
            canvas.save();
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Only the image is clipped; the outline and badge are drawn after restore.
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (framed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0x1A000000);
            // Insetting by half the 1 px stroke keeps the whole line inside the view bounds.
            rect.inset(0.5f, 0.5f);
            float r = rounded ? radius : 0;
            canvas.drawRoundRect(rect, r, r, paint);
        }
        if (audio) {
            drawAudioBadge(canvas, w, h);
        }
    }

    private void drawAudioBadge(Canvas canvas, int w, int h) {
        float size = Math.min(w, h);
        float r;
        float cx;
        float cy;
        // Any style other than 0 gets the small corner badge.
        if (audioStyle == 0) {
            // Sizes scale with the shorter side. At 142 x 200, style 0 has radius 25.56 at the
            // centre, and style 1 has radius 17.04 centred at about (116.4, 174.4).
            r = size * 0.18f;
            cx = w / 2f;
            cy = h / 2f;
        } else {
            r = size * 0.12f;
            cx = w - r - size * 0.06f;
            cy = h - r - size * 0.06f;
        }
        // The paint is shared with the outline, so style and colour are set again here.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
