/*
 * Sets its own height from the width it is offered by rewriting the height spec before normal
 * RelativeLayout measuring, which then lays out the children inside that height.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width: height = width / ratio once setWhRo is given a
 * positive ratio.
 */
public class HeightRelativeLayout extends RelativeLayout {

    private float whRatio;

    public HeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWhRo(float ratio) {
        whRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio > 0) {
            // Width 1080 with ratio 1.5 gives an exact height of 720; a ratio of zero or less
            // keeps the parent's height spec.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / whRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
