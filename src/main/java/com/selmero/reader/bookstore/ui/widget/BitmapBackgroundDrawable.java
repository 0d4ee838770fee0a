/*
 * Draws a resource bitmap over the inherited gradient background, stretched into a rectangle that
 * starts at the top-left corner of the drawable's bounds. The Builder collects the resources, the
 * resource id and an optional bottom edge. The constructor decodes the bitmap once, and draw
 * refills one reused Rect on every call.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * 位图背景
 */
public class BitmapBackgroundDrawable extends GradientDrawable {
    private int right, bottom;
    private int resId;
    private Resources resources;
    private Bitmap bitmap;
    private final Rect destRect;

    public BitmapBackgroundDrawable(Builder builder) {
        super();
        right = builder.right;
        bottom = builder.bottom;
        resId = builder.resId;
        resources = builder.resources;
        // A resId of 0 skips decoding and leaves bitmap null, so draw paints only the gradient.
        if (resId != 0) bitmap = BitmapFactory.decodeResource(resources, resId);
        destRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawing a recycled bitmap throws, so a recycled bitmap is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect rect = destRect;
            final int left = getBounds().left;
            final int top = getBounds().top;
            // A stored edge of 0 means the bounds edge is used; e.g. bottom 120 with bounds
            // (0,0,300,400) gives a destination of (0,0,300,120), which squeezes the bitmap into
            // the top 120 pixels.
            final int right = this.right == 0 ? getBounds().right : this.right;
            final int bottom = this.bottom == 0 ? getBounds().bottom : this.bottom;
            rect.set(left, top, right, bottom);
            // A null source rect takes the whole bitmap and scales it to fill destRect.
            canvas.drawBitmap(bitmap, null, destRect, null);
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    public static class Builder {
        Resources resources;
        int right, bottom;
        int resId;

        public Builder(Resources resources) {
            this.resources = resources;
        }

        public BitmapBackgroundDrawable build() {
            return new BitmapBackgroundDrawable(this);
        }

        public Builder bottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        public Builder resId(int resId) {
            this.resId = resId;
            return this;
        }
    }
}
