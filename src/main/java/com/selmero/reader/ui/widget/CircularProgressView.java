/*
 * Draws a ring progress indicator on a canvas and keeps two values: progress, the last value set
 * and the one getProgress returns, and drawnProgress, the value currently painted. The int setter
 * animates drawnProgress toward the new value over 300 ms, while the float setter and
 * setProgress(int, false) jump at once. Each progress setter first cancels a running animation, so
 * an older animator cannot overwrite drawnProgress. The remaining setters change only appearance
 * and trigger a redraw.
 */
package com.selmero.reader.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring (0..100) with a centred label. The label is the percentage, or a fixed text when
 * setTextShowProgress(false); with setShowProgressEnd(true) a full ring shows a solid dot (the
 * check mark's placeholder) instead. The filled arc and the label use the text colour.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float drawnProgress;
    private int textColor = 0xFF3A7BF6;
    private int backgroundColor = 0xFFE5E5E5;
    private boolean textShowProgress = true;
    private String content;
    private boolean showProgressEnd;
    private ValueAnimator animator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    public void setProgress(float progress) {
        cancelAnimation();
        // Values are clamped to 0..100 before storing, so -5 becomes 0 and 130 becomes 100.
        this.progress = clamp(progress);
        drawnProgress = this.progress;
        invalidate();
    }

    public void setProgress(int progress, boolean anim) {
        cancelAnimation();
        float target = clamp(progress);
        this.progress = target;
        // No animator is created when animation is off or when the ring already shows the target.
        if (!anim || target == drawnProgress) {
            drawnProgress = target;
            invalidate();
            return;
        }
        // The ring animates towards the new value; getProgress already returns it.
        animator = ValueAnimator.ofFloat(drawnProgress, target);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            drawnProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextShowProgress(boolean show) {
        textShowProgress = show;
        invalidate();
    }

    public void setTextShowContent(String content) {
        this.content = content;
        invalidate();
    }

    public void setShowProgressEnd(boolean show) {
        showProgressEnd = show;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static float clamp(float value) {
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the shorter side and is centred, so a non-square view gets a circle with
        // empty space along its longer axis.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth of the size, at least 2px, and the radius is reduced by half a
        // stroke so the stroke's outer edge touches the bounds: size 120 gives stroke 10, radius
        // 55, outer edge 60.
        float stroke = Math.max(2, size / 12);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float shown = drawnProgress;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(textColor);
        // The arc starts at the top (-90 degrees) and sweeps clockwise; 25 percent sweeps 90
        // degrees, to the three o'clock point.
        canvas.drawArc(oval, -90, 360 * shown / 100, false, paint);

        // With the end marker on, a full ring draws a dot of 40 percent of the radius in place of
        // any label.
        if (showProgressEnd && shown >= 100) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r * 0.4f, paint);
            return;
        }
        // The percentage label rounds the drawn value, so during an animation the number counts
        // along with the arc.
        String text = textShowProgress ? Math.round(shown) + "%" : content;
        if (text == null || text.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size * (textShowProgress ? 0.28f : 0.4f));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the glyphs on cy instead of resting them on it.
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
