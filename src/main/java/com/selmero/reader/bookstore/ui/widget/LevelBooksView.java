/*
 * Lays out book covers in a row where each cover overlaps and shrinks toward the right, with the
 * child at the last index largest and placed at the left edge. Each added child is wrapped in a
 * frame with a solid-colored mask view on top, and when the view is attached the masks get rising
 * opacity from front to back. Measuring and layout use the same shrinking gap sequence, so the
 * measured width equals the right edge of the rearmost cover. Sizes are computed only under an
 * exact, positive height.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmero.reader.bookstore.R;

/**
 * 横向且重叠的书籍封面
 */
public class LevelBooksView extends ViewGroup {

    //每个靠后的封面宽高为前一封面的 1/1.16
    float widthShrinkRatio = 1.16f;
    /**
     * Each gap after the first is the previous one divided by this and truncated, so covers
     * further back stick out less.
     */
    float gapShrinkRatio = 1.23f;
    //首个封面宽度为高度的 0.71
    float firstWidthRatio = 0.71F;
    /**
     * True centers the smaller covers vertically against the front one; false aligns their
     * bottoms.
     */
    private boolean centered = true;
    int itemGap = getResources().getDimensionPixelSize(R.dimen.dp_4); //封面间隙

    public LevelBooksView(Context context) {
        super(context);
    }

    public LevelBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    /**
     * Wraps the cover in a frame with a mask view drawn over it; both use the caller's params, so
     * the mask covers the same area. onAttachedToWindow casts each child to a ViewGroup and treats
     * its last child as the mask, so children must be these wrappers.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(child, params);
        View sign = new View(getContext());
        sign.setBackgroundColor(Color.parseColor("#E9ECF2"));
        layout.addView(sign, params);
        super.addView(layout, index, params);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int last = count - 1;
        // Each cover after the second adds 0.4 divided by the last index. Example: four covers
        // give 0, 0.6, 0.733 and 0.867 from front to back. With a single cover the divisor is
        // zero, but the loop ends after that cover gets 0, so the infinite step is never applied.
        float diff = 0.4f / (float) last;
        float alpha = 0;
        //遮罩透明度依次为 0、0.6，之后逐个递增
        for (int n = last; n >= 0; n--) {
            if (alpha >= 1.0f) {
                alpha = 0f;
            }
            View child = getChildAt(n);
            ViewGroup childGroup = (ViewGroup) child;
            View sign = childGroup.getChildAt(childGroup.getChildCount() - 1);
            sign.setAlpha(alpha);
            if (alpha == 0) {
                alpha = 0.6f;
            } else {
                alpha = alpha + diff;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The last-index cover sits at the origin. Each earlier cover puts its right edge one gap
        // past the previous right edge and its left edge at right minus its width, so it sits
        // partly behind. Children draw in index order, so the front cover, drawn last, is on top.
        // Example: widths 71, 61 and 52 with gaps 12 then 9 give spans 0–71, 22–83 and 40–92.
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int height = b - t;
        Log.e("LevelBooksView", hashCode() + "=layout--2w=" + getMeasuredWidth() + ",h=" + getMeasuredHeight());
        View child = getChildAt(count - 1);
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        int gap = itemGap;
        int lastRight = child.getMeasuredWidth();
        if (count >= 2) {
            int last = count - 2;
            for (int n = last; n >= 0; n--) {
                child = getChildAt(n);
                int childMeasuredW = child.getMeasuredWidth();
                int childMeasuredH = child.getMeasuredHeight();
                int right = lastRight + gap;
                int top;
                if (this.centered) {
                    top = (height - childMeasuredH) / 2;
                } else {
                    top = height - childMeasuredH;
                }
                int left = right - childMeasuredW;
                Log.e("LevelBooksView", hashCode() + "=zi=layout--left=" + left + ",right=" + right);
                child.layout(left, top, right, childMeasuredH + top);
                lastRight = right;
                gap = (int) (gap / gapShrinkRatio);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact, positive height it falls back to the default measure, which leaves the
        // children unmeasured. Otherwise the front cover is 0.71 of the height wide, and each
        // further cover is the previous measured size divided by 1.16. The total width adds one
        // shrinking gap per extra cover. Example: height 100 and gap 12 give covers 71x100, 61x86
        // and 52x74, and width 71+12+9 = 92.
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (hMode != MeasureSpec.EXACTLY || h <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View child;
        int childWidth;
        int w = (int) (h * firstWidthRatio);
        child = getChildAt(count - 1);
        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
        Log.e("LevelBooksView", hashCode() + "=1w=" + w + ",h=" + h);
        int gap = itemGap;
        if (count >= 2) {
            int last = count - 2;
            for (int n = last; n >= 0; n--) {
                childWidth = (int) (child.getMeasuredWidth() / widthShrinkRatio);
                int childMeasuredH = (int) (child.getMeasuredHeight() / widthShrinkRatio);
                child = getChildAt(n);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
                        , MeasureSpec.makeMeasureSpec(childMeasuredH, MeasureSpec.EXACTLY));
                w = w + gap;
                gap = (int) (gap / gapShrinkRatio);
            }
        }
        Log.e("LevelBooksView", hashCode() + "=2w=" + w + ",h=" + h);
        setMeasuredDimension(w, h);
    }

    /**
     * Read only in onLayout, so a change shows at the next layout; nothing here requests one.
     */
    public void setCenter(boolean center) {
        this.centered = center;
    }
}
