/*
 * Draws a speech-bubble background: onMeasure builds a Path of a triangle on the top edge joined
 * to a rounded rectangle below it. onDraw fills that path and, on IReader, also strokes it.
 * Nothing is built or drawn until setArrow gives a non-zero height or offset. setArrow calls
 * requestLayout so the path is rebuilt in the next measure pass, and onDraw depends on that
 * measure having run.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import bookstore2.ColorRes;

import com.selmero.reader.global.rely.PluginRely;

/**
 * Background of a rounded rectangle with a triangular arrow on its top edge.
 * The arrow is placed at the offset from the left edge, or from the right edge when the offset
 * is not positive. On "IReader" the shape also gets a stroke.
 */
public class HornBg extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private RectF rect;
    private RectF bounds;
    private Path path;
    /**
     * Fixed at 3, the only value for which onMeasure builds the path.
     */
    private int shape = 3;
    private int arrowHeight = 0;
    private int arrowOffset = 0;

    public HornBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * height is the arrow height in px. A positive x places the arrow that far from the left edge;
     * zero or a negative x counts back from the right edge.
     */
    public void setArrow(int height, int x) {
        arrowHeight = height;
        arrowOffset = x;
        requestLayout();
    }

    public void initPaints(Context context) {
        path = new Path();
        bounds = new RectF();
        rect = new RectF();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(ColorRes.horn_fill));
        fillPaint.setStyle(Paint.Style.FILL);

        // The stroke paint exists only on IReader and stays null otherwise, which onDraw checks.
        if (PluginRely.isIReader()) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(getResources().getColor(ColorRes.horn_stroke));
        }
    }

    // 绘制视图
    @Override
    protected void onDraw(Canvas canvas) {
        // 如果箭头高度和偏移量都为0，则不绘制任何内容
        if (arrowHeight == 0 && arrowOffset == 0) return;

        // 绘制填充路径
        canvas.drawPath(path, fillPaint);
        // 如果描边画笔存在，则绘制描边路径
        if (strokePaint != null) canvas.drawPath(path, strokePaint);
    }

    // 测量视图尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调用父类的测量方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果箭头高度和偏移量都为0，则不进行任何操作
        if (arrowHeight == 0 && arrowOffset == 0) return;

        // 获取测量宽度和高度
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The path uses the spec sizes directly rather than the measured dimensions from
        // super.onMeasure.
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 计算箭头底边宽度
        int diagonal = (int) Math.sqrt(arrowHeight * arrowHeight + arrowHeight / 2.0 * arrowHeight / 2.0);

        // 形状为3时，构建带箭头的圆角矩形路径
        if (shape == 3) {
            // 重置绘制路径
            path.reset();
            // 根据偏移量绘制箭头路径
            if (arrowOffset > 0) {
                // The triangle's base is diagonal wide at y = arrowHeight, with its apex centred
                // at y = 0. diagonal = sqrt(h² + (h/2)²), so h = 20 gives sqrt(500) ≈ 22.36, which
                // truncates to 22.
                path.moveTo(arrowOffset, arrowHeight);
                path.lineTo(arrowOffset + diagonal / 2f, 0);
                path.lineTo(arrowOffset + diagonal, arrowHeight);
            } else {
                // In the right-aligned case, with width 300, offset −20 and h 20, the base runs
                // from 280 to 258 and the apex sits at 269. An offset of 0 puts the base flush
                // with the right edge.
                path.moveTo(arrowOffset + measuredWidth, arrowHeight);
                path.lineTo(arrowOffset + measuredWidth - diagonal / 2f, 0);
                path.lineTo(arrowOffset + measuredWidth - diagonal, arrowHeight);
            }
            // 闭合路径
            path.close();

            // 设置矩形区域并添加圆角
            rect.set(0, arrowHeight, measuredWidth, measuredHeight);
            // The rectangle starts at arrowHeight, so the triangle sits above it; both subpaths
            // are filled and stroked together, with a fixed 10 px corner radius.
            path.addRoundRect(rect, 10, 10, Path.Direction.CW);
        }
    }
}
