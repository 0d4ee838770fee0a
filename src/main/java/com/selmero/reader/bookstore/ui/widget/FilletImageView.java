/*
 * Draws an image clipped to a path with selectively rounded corners, optionally deriving its
 * height from its width. The setters only store values; onSizeChanged builds the path from them on
 * a size change, so they must be called before the view is sized, and onDraw clips only when a
 * corner was rounded.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilletImageView extends ImageView {
	private final Path path = new Path();
	/**
	 * Corner order: top-left, top-right, bottom-right, bottom-left; fewer than four flags builds
	 * no path.
	 */
	private boolean[] filletCorners = null;
	/**
	 * Side of each arc's bounding square, so the visible corner radius is half: 30 gives 15.
	 */
	private float radius = 30;
	private boolean filleted = false;
	private float aspectRatio = 0;

	public FilletImageView(Context context) {
		super(context);
	}

	public FilletImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ratio is width over height, as in RatioImageView: 1.78 on a width of 356 gives a height of
	 * 200. Zero or less leaves normal measuring.
	 */
	public void setAspectRatio(float ratio) {
		this.aspectRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio > 0) {
			// The int cast truncates: width 100 at ratio 3 gives height 33.
			int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (filleted) {
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else
			super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			if (filletCorners != null && filletCorners.length >= 4) {
				path.reset();
				
				filleted = false;
				
				path.moveTo(0, 0);
				if (filletCorners[0]) {
					filleted = true;
					// 左上圆角
					path.addArc(new RectF(0, 0, radius,
							radius), 180, 90);
				}
				// arcTo links each arc to the previous point with a straight edge.
				if (filletCorners[1]) {
					filleted = true;
					// 右上圆角
					path.arcTo(new RectF(w - radius, 0, w,
							radius), 270, 90);
				} else {
					path.lineTo(w, 0);
				}
				if (filletCorners[2]) {
					filleted = true;
					// 右下圆角
					path.arcTo(new RectF(w - radius, h
							- radius, w, h), 0, 90);
				} else {
					path.lineTo(w, h);
				}
				if (filletCorners[3]) {
					filleted = true;
					// 左下圆角
					path.arcTo(new RectF(0, h - radius, radius,
							h), 90, 90);
				} else {
					path.lineTo(0, h);
				}
				path.close();
			}
		}
	}

	public void setAngleSize(float size) {
		// Doubled so that size becomes the visible corner radius.
		this.radius = size * 2;
	}

	public void setFillet(boolean ... value) {
		filletCorners = value;
	}
}
