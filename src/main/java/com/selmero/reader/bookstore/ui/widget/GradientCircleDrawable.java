/*
 * Paints an anti-aliased circle whose fill fades horizontally from startColor to fully
 * transparent, drawn over the inherited gradient background. The Builder sets the top-left corner
 * and the diameter. The constructor derives the centre and radius and builds the shader once, so
 * nothing changes after build.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

/**
 * 渐变样式的园
 */
public class GradientCircleDrawable extends GradientDrawable {
    private final int centerX, centerY, radius;
    private int top, left, diameter;
    private int startColor;
    private int[] colors;
    private final Paint paint;

    public GradientCircleDrawable(Builder builder) {
        super();

        left = builder.left;
        top = builder.top;
        diameter = builder.diameter;
        colors = builder.colors;
        startColor = builder.startColor;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Integer division: diameter 25 gives radius 12, and with left 0 the centre sits at x 12.
        radius = diameter / 2;
        // 计算出圆心坐标
        centerX = left + radius;
        centerY = top + radius;

        // The gradient spans canvas x 0 to diameter, not left to left+diameter, and CLAMP holds
        // the end colours beyond that span; e.g. left 100 and diameter 40 put the whole circle
        // past x 40, in the transparent end colour.
        LinearGradient gradient = new LinearGradient(
                0, 0, diameter, 0, new int[]{startColor, 0x00000000}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Uses the fixed centre computed at construction and ignores getBounds.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }


    public static class Builder {
        int left;
        int top;
        int diameter;
        int startColor;
        int[] colors;

        public GradientCircleDrawable build() {
            return new GradientCircleDrawable(this);
        }

        public Builder startColor(int startColor) {
            this.startColor = startColor;
            return this;
        }

        public Builder left(int left) {
            this.left = left;
            return this;
        }

        public Builder diameter(int diameter) {
            this.diameter = diameter;
            return this;
        }

        public Builder top(int top) {
            this.top = top;
            return this;
        }
    }
}
