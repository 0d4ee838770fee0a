/*
 * Strokes a dashed line along the centre of its bounds, choosing the direction again on every
 * draw. The stroke width is the bounds' short side, so the dashes fill that dimension. For
 * example, 100×4 bounds give a 4 px stroke across the horizontal centre line, from left to right.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Dashed line through the middle of the bounds, horizontal (or vertical when taller than wide).
 */
public class DashDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashDrawable(int color, int dash, int gap) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Interval array {dash, gap} with phase 0: dash pixels drawn, then gap pixels skipped,
        // starting at the line's start.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        path.reset();
        // Square bounds fail this test and get a horizontal line.
        if (b.height() > b.width()) {
            paint.setStrokeWidth(b.width());
            path.moveTo(b.exactCenterX(), b.top);
            path.lineTo(b.exactCenterX(), b.bottom);
        } else {
            paint.setStrokeWidth(b.height());
            path.moveTo(b.left, b.exactCenterY());
            path.lineTo(b.right, b.exactCenterY());
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the gaps between dashes leave the background showing.
        return PixelFormat.TRANSLUCENT;
    }
}
