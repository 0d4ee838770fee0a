package com.selmero.reader.ui.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Gradient with a fixed intrinsic width (used as a tab indicator of constant width).
 */
public class SizeDrawable extends GradientDrawable {

    private int width = -1;

    public SizeDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    public void setWidth(int width) {
        this.width = width;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width >= 0 ? width : super.getIntrinsicWidth();
    }
}
