/*
 * Paints a GradientDrawable background and then, when a bitmap was decoded from a resource at
 * construction, stretches that bitmap over it on each draw. Builder collects the resources,
 * resource id and optional bottom edge, and build() copies them into the final fields.
 */
package bookstore16;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class BitmapBackgroundDrawable extends GradientDrawable {

    /**
     * Absolute right and bottom coordinates for the bitmap, not offsets; zero means the current
     * bounds edge is used instead.
     */
    private final int rightLimit;

    private final int bottomLimit;

    private final int resId;

    private final Resources resources;

    private Bitmap bitmap;

    private final Rect destRect;

    public BitmapBackgroundDrawable(Builder builder) {
        this.rightLimit = builder.right;
        this.bottomLimit = builder.bottom;
        this.resId = builder.resId;
        this.resources = builder.resources;
        // A zero id skips decoding, which leaves bitmap null so draw paints only the gradient.
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
        }
        destRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Example: bounds (0, 0, 300, 200) with bottomLimit 120 and rightLimit 0 give destRect
            // (0, 0, 300, 120); the null source rect scales the whole bitmap into it.
            destRect.set(getBounds().left, getBounds().top,
                    this.rightLimit == 0 ? getBounds().right : this.rightLimit, this.bottomLimit == 0 ? getBounds().bottom : this.bottomLimit);
            canvas.drawBitmap(bitmap, null, destRect, null);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    public static class Builder {

        Resources resources;

        int resId;

        int right;

        int bottom;

        public Builder(Resources r) {
            this.resources = r;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setBottom(int bottom) {
            this.bottom = bottom;
            return this ;
        }

        public BitmapBackgroundDrawable build() {
            return new BitmapBackgroundDrawable(this);
        }
    }
}
