package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import bookstore4.BaseHolderAdapter;

import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out adapter views in a fixed number of columns; each row is as tall as its tallest child.
 */
public class CustomGridLayout<DATA> extends ViewGroup {

    protected int suggestedItemWidth = 0;
    protected int columnNumber = 3;
    protected int verticalSpacing;
    protected int horizontalSpacing;
    private boolean fitWidth = true;
    private BaseHolderAdapter<DATA, ?> adapter;
    List<DATA> data = new ArrayList<>();
    protected int rowHeight;
    private boolean showLog;

    public CustomGridLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 8 is View.GONE. A zero column count is skipped because it would divide by zero below.
        if (getChildCount() == 0 || getVisibility() == 8 || columnNumber == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        int rowMaxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != 8) {
                int row = i / columnNumber;
                int column = i % columnNumber;
                // a new row starts below the tallest child of the previous row
                if (column == 0) {
                    // paddingTop accumulates the heights of the previous rows, so it serves as the
                    // running row top.
                    paddingTop += rowMaxHeight;
                    rowMaxHeight = 0;
                }
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredHeight >= rowMaxHeight) {
                    rowMaxHeight = measuredHeight;
                }
                // With more than one row and column, the gaps are recomputed so the columns fill
                // the width. For example, a width of 1000 with 20 padding on each side and three
                // children of 300 gives (960 - 900) / 2 = 30.
                if (childCount > columnNumber && columnNumber - 1 > 0) {
                    horizontalSpacing = (getMeasuredWidth() - paddingLeft - paddingRight - columnNumber * measuredWidth) / (columnNumber - 1);
                }
                int left = column * (horizontalSpacing + measuredWidth) + paddingLeft;
                // The top is the heights of the previous rows plus one vertical gap per earlier
                // row.
                childAt.layout(left, row * verticalSpacing + paddingTop, measuredWidth + left, row * verticalSpacing + paddingTop + measuredHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0 || getVisibility() == 8 || columnNumber == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int childCount = getChildCount();
        // The first child's layout params decide the size given to every child.
        LayoutParams layoutParams = getChildAt(0).getLayoutParams();
        int childMesuredWidth = layoutParams != null ? layoutParams.width : 0;
        int childMesuredHeight = layoutParams != null ? layoutParams.height : 0;
        if (childMesuredWidth <= 0) {
            // With no fixed width, the space left after padding and gaps is split evenly. For
            // example, a width of 1000 with 40 padding in total, a gap of 30 and three columns
            // gives (960 - 60) / 3 = 300.
            childMesuredWidth = (((width - paddingLeft) - paddingRight) - (horizontalSpacing * (columnNumber - 1))) / columnNumber;
        } else {
            // A fixed child width instead makes the gaps absorb the leftover width.
            horizontalSpacing = (((width - paddingLeft) - paddingRight) - (columnNumber * childMesuredWidth)) / (columnNumber - 1);
        }
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(childMesuredWidth, MeasureSpec.EXACTLY);
        // Integer.MIN_VALUE is the bit value of MeasureSpec.AT_MOST. It caps the height at the
        // parent height, or at the display height when none is given.
        int makeMeasureSpec2 = childMesuredHeight > 0 ? MeasureSpec.makeMeasureSpec(childMesuredHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) > 0 ? MeasureSpec.getSize(heightMeasureSpec) : Device.DisplayHeight(), Integer.MIN_VALUE);
        int visibleCount = 0;
        int totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != 8) {
                visibleCount++;
                childAt.measure(makeMeasureSpec, makeMeasureSpec2);
                // A fixed height from the layout params overrides the measured height.
                int measuredHeight = childMesuredHeight <= 0 ? childAt.getMeasuredHeight() : childMesuredHeight;
                if (measuredHeight >= rowHeight) {
                    rowHeight = measuredHeight;
                }
                if ((i + 1) % columnNumber == 0) {
                    totalHeight += rowHeight + verticalSpacing;
                    rowHeight = 0;
                }
            }
        }
        // A partly filled last row still adds its height.
        if (visibleCount % columnNumber != 0) {
            totalHeight += rowHeight + verticalSpacing;
        }
        // Every row added a trailing gap, so the last one is removed. Two rows of 200 with a gap
        // of 10 give 420 - 10 = 410 plus padding.
        setMeasuredDimension(width, (paddingTop + paddingBottom) + (totalHeight - verticalSpacing));
    }

    public void setAdapter(BaseHolderAdapter<DATA, ?> bVar) {
        adapter = bVar;
    }

    public void setColumnNumber(int i) {
        // Zero is ignored so that measure and layout never divide by it; an unchanged value skips
        // the relayout.
        if (i == 0 || columnNumber == i) {
            return;
        }
        columnNumber = i;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        // A null or empty list leaves the current children in place.
        if (adapter == null || list == null || list.size() == 0) {
            return;
        }
        // When the size is unchanged, the existing children are rebound as convert views instead
        // of being recreated.
        if (list.size() == data.size()) {
            data.clear();
            data.addAll((List<? extends DATA>) list);
            adapter.setData(data);
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getView(i, getChildAt(i), null);
            }
            return;
        }
        data.clear();
        data.addAll((List<? extends DATA>) list);
        adapter.setData(data);
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i2 = 0; i2 < count; i2++) {
            View childAt = adapter.getView(i2, null, null);
            if (childAt.getLayoutParams() == null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                addView(childAt, i2, new ViewGroup.LayoutParams(-1, -2));
            } else {
                addView(childAt, i2);
            }
        }
    }

    public void setHSpacingPX(int i) {
        horizontalSpacing = i;
        requestLayout();
    }

    public void setShowLog(boolean flag) {
        showLog = flag;
    }

    public void setSuggestItemWidth(int i) {
        suggestedItemWidth = i;
    }

    public void setVerticalSpacing(int i) {
        verticalSpacing = i;
        requestLayout();
    }

    /**
     * Index i must exist in data; only the child at i is rebound.
     */
    public void updateItem(int i, DATA data) {
        this.data.remove(i);
        this.data.add(i, data);
        adapter.getView(i, getChildAt(i), null);
    }
}
