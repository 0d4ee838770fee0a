/*
 * Draws up to four image tiles side by side on one canvas. Each tile is loaded from a URL or taken
 * directly from a bitmap, and a white count label is drawn over the last tile when there are more
 * entries than tiles. setItems and the chained setters configure the view, and load starts the
 * downloads and builds the tile shapes. onMeasure, onSizeChanged and layoutItems keep the parallel
 * lists of clip paths and origins in step. Square items become overlapping circles, each cut by
 * the next one, while other sizes become rounded tiles separated by a small gap. onDraw fills each
 * shape with a background color and then clips the loaded bitmap to it.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.Drawables;

import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.global.image.GlideLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesView extends View {

    private int itemWidth = 120;
    private int itemHeight = 120;
    /**
     * load handles String URLs, BitmapDrawables and Bitmaps. Entries of any other type still get a
     * shape but no image.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * itemPaths and itemOrigins are parallel lists indexed by slot, and layoutItems rebuilds them
     * together.
     */
    private final List<Path> itemPaths = new ArrayList<>();
    private final List<RectF> itemRects = new ArrayList<>();
    private final List<PointF> itemOrigins = new ArrayList<>();
    /**
     * In segment mode, this is the size in pixels of the corner boxes and of the spacing between
     * tiles.
     */
    private final int overlapGap = 20;
    /**
     * Keyed by item index, which is the same as the slot index used in onDraw. setItems clears it.
     */
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    /**
     * layoutItems does nothing until load or a real size change has set this flag.
     */
    private boolean laidOut = false;
    /**
     * onMeasure sets this to whether the items are square, so the shapes follow the mode of the
     * latest measure pass.
     */
    private boolean overlapMode = false;
    private Paint bitmapPaint;
    private Paint textPaint;
    /**
     * 0 means no extra slot. Any other value reserves one more slot after the items, and the value
     * 1 also draws the imagesMore drawable in the last slot.
     */
    private int placeholderMode = 0;
    private boolean showCount;
    private float countX;
	private float countY;
    private String countText;

    public ImagesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // This fill sits behind every tile and is all that shows where no bitmap has arrived.
        bitmapPaint.setColor(getResources().getColor(ColorRes.imagesBackground));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(DimenRes.imagesCountTextSize));
        textPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Resets the entries and the cached bitmaps but not the paths, so load must be called
     * afterwards to fetch images and rebuild the layout.
     */
    public ImagesView setItems(String[] items) {
        this.items.clear();
        this.bitmaps.clear();
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ImagesView setPlaceholderMode(int placeholderMode) {
        this.placeholderMode = placeholderMode;
        return this;
    }

    public ImagesView setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        return this;
    }

    private boolean hasPlaceholder() {
        return placeholderMode != 0;
    }

    /**
     * Bitmaps are stored at once, while URLs complete later through loadImage callbacks, each of
     * which invalidates the view. The layout is built right after the requests start, so the
     * shapes exist before any image arrives.
     */
    public void load() {
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            final int index = i;
            if (item instanceof String) {
                loadImage(index, (String) item);
            } else if (item instanceof BitmapDrawable) {
                bitmaps.put(index, ((BitmapDrawable) item).getBitmap());
                invalidate();
            } else if (item instanceof Bitmap) {
                bitmaps.put(index, (Bitmap) item);
                invalidate();
            }
        }
        laidOut = true;
        layoutItems();
        invalidate();
    }

    private void loadImage(final int index, String url) {
        String requestUrl = url;
        // Requests a bitmap at the tile size in RGB_565, so onDraw can draw it unscaled at the
        // slot origin.
        GlideLoader.downloadImage(requestUrl, new GlideLoadListener() {
            @Override
            public void onResponse(Object data, String url, boolean needSave) {
                onLoaded((Bitmap) data, url, needSave);
            }

            public void onLoaded(Bitmap data, String url, boolean needSave) {
                // Drops the result if the slot no longer exists or now holds a different URL, for
                // example after setItems replaced the entries during the download. Without this
                // check an old image could appear in the new slot.
                if (index >= items.size() || !requestUrl.equals(items.get(index))) return;
                bitmaps.put(index, data);
                invalidate();
            }

            @Override
            public void onError(Exception exception, String url) {
            }

            @Override
            public boolean thread() {
                return false;
            }
        }, itemWidth, itemHeight, Bitmap.Config.RGB_565);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0, size = itemPaths.size(); i < size; i++) {
            Path path = itemPaths.get(i);
            canvas.drawPath(path, bitmapPaint);
            // In mode 1 the last slot shows the placeholder drawable instead of an image and ends
            // the loop, since that path is the final one anyway.
            if (placeholderMode == 1 && i == size - 1) {
                Drawable placeholderDrawable = ContextCompat.getDrawable(getContext(), Drawables.imagesMore);
                if (placeholderDrawable != null) {
                    placeholderDrawable.setBounds((int) itemOrigins.get(i).x, (int) itemOrigins.get(i).y, (int) (itemOrigins.get(i).x + itemWidth), (int) (itemOrigins.get(i).y + itemHeight));
                    placeholderDrawable.draw(canvas);
                }
                break;
            }
            Bitmap bitmap = bitmaps.get(i);
            // Recycled bitmaps are skipped because drawing one throws.
            if (bitmap != null && !bitmap.isRecycled()) {
                // save and restore limit the clip to this tile, so it does not cut off the tiles
                // drawn after it.
                canvas.save();
                canvas.clipPath(path);
                canvas.drawBitmap(bitmap, itemOrigins.get(i).x, itemOrigins.get(i).y, null);
                canvas.restore();
            }
        }
        // Drawn after all tiles so the count sits on top of the last one.
        if (showCount) {
            canvas.drawText(countText, countX, countY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = items.size();
        if (hasPlaceholder()) count++;
        // The placeholder slot counts toward the width, and no more than four slots are ever
        // measured.
        count = Math.min(count, 4);
        overlapMode = itemWidth == itemHeight;
        int width = itemWidth * count;
        if (overlapMode) {
            // Each overlap removes an eighth of the item width. For example, three square 120 px
            // items give 360 - 120*2/8 = 330 px.
            width -= itemWidth * (count - 1) / 8;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips rebuilding when the size is unchanged. Otherwise it marks the view as laid out, so
        // the shapes get built even if load has not run yet.
        if (w == oldw && h == oldh) return;
        laidOut = true;
        layoutItems();
    }

    private void layoutItems() {
        try {
        if (!laidOut) return;
        itemRects.clear();
        itemPaths.clear();
        itemOrigins.clear();
        int size = items.size();
        if (hasPlaceholder()) size++;
        int count = 4;
        // failIndex is the last slot that gets a shape: 2 for three entries, and 3 for four or
        // more. Only that tile gets full-width convex right corners.
        int failIndex = Math.min(count - 1, size - 1);
        float x = 0;
        for (int i = 0; i < size && i < count; i++) {
            boolean isFail = i == failIndex;
            if (overlapMode) {
                // With itemWidth 120 the deviation is 15. Slot 0 is a circle centered at 60. Slot
                // 1 is first placed at center 150 and cut out of slot 0, then moved to center 165,
                // which leaves a 15 px gap between the crescent of slot 0 and slot 1.
                float deviation = itemWidth / 8F;
                x = i * itemWidth + itemWidth / 2F - deviation * 2 * i;
                float y = 0;
                float left = i * itemWidth - deviation * 2 * i;
                Path path = new Path();
                path.moveTo(left, y);
                path.addCircle(x, y + itemWidth / 2F, itemWidth / 2F, Path.Direction.CW);

                Path lastItemPath = itemPaths.size() > 0 ? itemPaths.get(itemPaths.size() - 1) : null;
                if (lastItemPath != null) {
                    // cut this circle out of the previous one, then shift it right by the deviation
                    lastItemPath.op(path, Path.Op.DIFFERENCE);
                    path.reset();
                    left += deviation;
                    path.moveTo(left, y);
                    x += deviation;
                    path.addCircle(x, y + itemWidth / 2F, itemWidth / 2F, Path.Direction.CW);
                }
                // The origin is the top-left of the circle's bounding box, which is where onDraw
                // places the bitmap.
                itemOrigins.add(new PointF(left, y));
                itemPaths.add(path);
            } else {
                addSegment(i, isFail);
            }
        }

        // size - count + 1 counts the fourth slot plus every entry that has no slot, so 7 entries
        // give "4".
        showCount = size > count;
        countText = String.valueOf(size - count + 1);
        if (overlapMode) {
            // x holds the center of the last circle, so this reduces to x minus half the text
            // width, which centers the label on that circle.
            countX = x + (itemWidth - textPaint.measureText(countText)) / 2F - itemWidth / 2F;
        } else {
            // Centers the text horizontally in the fourth slot, which starts at itemWidth * 3.
            countX = itemWidth * (count - 1) + (itemWidth - textPaint.measureText(countText)) / 2F;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Places the baseline so the glyph box, from ascent to descent, is centered vertically
        // within the item height.
        countY = itemHeight / 2F + (fontMetrics.descent - fontMetrics.ascent) / 2F - fontMetrics.descent;
        } catch (Throwable e) {
        }
    }

    /**
     * Builds one rounded tile for a slot using 20x20 corner boxes when overlapGap is 20. A tile
     * that is not the last stops half a gap inside its slot, for example at x 110 for slot 0 of a
     * 120 px width, and its right corners bend the other way. The last tile reaches the slot's
     * right edge with convex corners.
     */
    private void addSegment(int index, boolean fail) {
        float x = index * itemWidth;
        float y = 0;
        float centerX1 = index * itemWidth + overlapGap;
        float centerX2 = fail ? (index + 1) * itemWidth - overlapGap : (index + 1) * itemWidth - overlapGap / 2;
        float centerX3 = fail ? (index + 1) * itemWidth : (index + 1) * itemWidth + overlapGap / 2;
        float radius = overlapGap;
        float edgeX = fail ? centerX3 : centerX2;
        float bottomEdge = itemHeight - overlapGap;
        Path path = new Path();

        // top-left corner
        path.moveTo(x, y);
        RectF rect1 = new RectF(x, y, centerX1, radius);
        itemRects.add(rect1);
        path.addArc(rect1, 180, 90);
        path.lineTo(centerX1, 0);

        // top-right corner, bent inwards unless this is the last item
        path.lineTo(centerX2, 0);
        RectF rect2 = new RectF(centerX2, 0, centerX3, radius);
        itemRects.add(rect2);
        if (fail) {
            path.arcTo(rect2, 270, 90);
        } else {
            path.arcTo(rect2, 270, -90);
        }
        path.lineTo(edgeX, radius);
        path.lineTo(edgeX, bottomEdge);

        // bottom-right corner
        RectF rect3 = new RectF(centerX2, bottomEdge, centerX3, itemHeight);
        itemRects.add(rect3);
        if (fail) {
            path.arcTo(rect3, 0, 90);
        } else {
            path.arcTo(rect3, 180, -90);
        }
        path.lineTo(centerX3, itemHeight);

        // bottom-left corner
        path.lineTo(centerX1, itemHeight);
        RectF rect4 = new RectF(x, bottomEdge, centerX1, itemHeight);
        itemRects.add(rect4);
        path.arcTo(rect4, 90, 90);
        path.lineTo(x, bottomEdge);

        path.close();

        // The origin is the slot's left edge, where onDraw draws the bitmap inside the clip.
        itemOrigins.add(new PointF(x, y));
        itemPaths.add(path);
    }
}
