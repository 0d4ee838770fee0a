/*
 * Arranges child views from a BaseListAdapter into a grid, filling each row left to right before
 * starting the next. setData creates or rebinds the children, and setAdapter must come first or
 * setData does nothing. onMeasure picks the column count into measuredColumns, sizes every child
 * from the first child's layout params and sums the row heights. onLayout then reads
 * measuredColumns and the measured sizes to place each child. Both passes may overwrite
 * horizontalSpacing, so a gap from setHSpacingPX can be replaced by one that spreads the columns
 * across the width.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

public class CustomGridLayout<DATA> extends ViewGroup {

    /**
     * Read only when dynamic columns are on; zero or less makes columns() size by screen ratio
     * instead.
     */
    protected int suggestedItemWidth = 0;
    /**
     * Requested column count, and the lower bound when dynamic columns add more; setColumnNumber
     * never sets it to zero.
     */
    protected int columnNumber = 3;
    protected int verticalSpacing;
    protected int horizontalSpacing;
    private boolean fitWidth = true;
    private BaseListAdapter<DATA, ?> adapter;
    List<DATA> data = new ArrayList<>();
    protected int rowHeight;
    private boolean showLog;
    private boolean dynamicColumn;
    /**
     * Integer.MIN_VALUE makes each Math.max against it a no-op until setMinHspacing is called.
     */
    private int minHspacing = Integer.MIN_VALUE;
    private boolean firstMeasure;
    /**
     * Columns in use, set by onMeasure from columns(width).
     */
    private int measuredColumns = 3;

    public CustomGridLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public BaseListAdapter<DATA, ?> getAdapter() {
        return adapter;
    }

    /**
     * The column count used for the current width: columnNumber, or with dynamic columns as many
     * as fit (at least columnNumber) - by the suggested item width when one is set, else in
     * proportion to the width against the screen's short side.
     */
    private int columns(int width) {
        if (!dynamicColumn || width <= 0) {
            return columnNumber;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int count;
        if (suggestedItemWidth > 0) {
            int gap = Math.max(horizontalSpacing, minHspacing);
            // Each column needs an item plus a gap except the last, so one gap is added to the
            // width: 1080 available, items of 300 and gaps of 30 give (1080 + 30) / 330 = 3
            // columns.
            count = (available + gap) / (suggestedItemWidth + gap);
        } else {
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            // Scales columnNumber by how much wider the view is than the screen's short side: 3
            // columns, width 2160 and short side 1080 give 6.
            count = shortSide > 0 ? columnNumber * width / shortSide : columnNumber;
        }
        return Math.max(columnNumber, count);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A zero column count is skipped because it would divide by zero below.
        if (getChildCount() == 0 || getVisibility() == GONE || columnNumber == 0) {
            return;
        }
        // Uses the count chosen in onMeasure so layout agrees with the measured sizes, not the
        // requested columnNumber field.
        int columnNumber = measuredColumns;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        int rowMaxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                // Row and column come from the child index with GONE children counted, so a hidden
                // child leaves its cell empty.
                int row = i / columnNumber;
                int column = i % columnNumber;
                // a new row starts below the tallest child of the previous row
                if (column == 0) {
                    paddingTop += rowMaxHeight;
                    rowMaxHeight = 0;
                }
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredHeight >= rowMaxHeight) {
                    rowMaxHeight = measuredHeight;
                }
                // With more than one row and more than one column, the gap is recomputed to spread
                // the columns over the full width: width 1000, no padding and children of 300 in 3
                // columns give (1000 - 900) / 2 = 50.
                if (childCount > columnNumber && columnNumber - 1 > 0) {
                    horizontalSpacing = Math.max(minHspacing, (getMeasuredWidth() - paddingLeft - paddingRight - columnNumber * measuredWidth) / (columnNumber - 1));
                }
                int left = column * (horizontalSpacing + measuredWidth) + paddingLeft;
                // The top is the summed heights of earlier rows plus row times verticalSpacing.
                childAt.layout(left, row * verticalSpacing + paddingTop, measuredWidth + left, row * verticalSpacing + paddingTop + measuredHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0 || getVisibility() == GONE || columnNumber == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Computed once per measure and kept in measuredColumns so that onLayout uses the same
        // count.
        int columnNumber = columns(width);
        measuredColumns = columnNumber;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int childCount = getChildCount();
        // Only the first child's layout params are read; every child gets the same width spec, and
        // the same height spec until firstMeasure replaces it.
        LayoutParams layoutParams = getChildAt(0).getLayoutParams();
        int childMesuredWidth = layoutParams != null ? layoutParams.width : 0;
        int childMesuredHeight = layoutParams != null ? layoutParams.height : 0;
        // A width of zero or less, such as the MATCH_PARENT that addChild sets by default, derives
        // the cell width from the gaps: width 1000, no padding, spacing 20 and 3 columns give
        // (1000 - 40) / 3 = 320.
        if (childMesuredWidth <= 0) {
            childMesuredWidth = (((width - paddingLeft) - paddingRight) - (horizontalSpacing * (columnNumber - 1))) / columnNumber;
        } else if (columnNumber > 1) {
            // A fixed child width leaves the gap to take up the rest of the width, bounded below
            // by minHspacing.
            horizontalSpacing = Math.max(minHspacing, (((width - paddingLeft) - paddingRight) - (columnNumber * childMesuredWidth)) / (columnNumber - 1));
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childMesuredWidth, MeasureSpec.EXACTLY);
        // AT_MOST caps the height at the parent height, or at the display height when none is
        // given.
        int childHeightSpec = childMesuredHeight > 0 ? MeasureSpec.makeMeasureSpec(childMesuredHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) > 0 ? MeasureSpec.getSize(heightMeasureSpec) : Device.DisplayHeight(), MeasureSpec.AT_MOST);
        int visibleCount = 0;
        int totalHeight = 0;
        rowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                visibleCount++;
                childAt.measure(childWidthSpec, childHeightSpec);
                // With firstMeasure, every later child gets the first one's height.
                if (firstMeasure && visibleCount == 1) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(childAt.getMeasuredHeight(), MeasureSpec.EXACTLY);
                }
                // A fixed layout height counts as the row height even if the child measured
                // differently.
                int measuredHeight = childMesuredHeight <= 0 ? childAt.getMeasuredHeight() : childMesuredHeight;
                if (measuredHeight >= rowHeight) {
                    rowHeight = measuredHeight;
                }
                // Rows end by child index, GONE children included, matching how onLayout assigns
                // rows.
                if ((i + 1) % columnNumber == 0) {
                    totalHeight += rowHeight + verticalSpacing;
                    rowHeight = 0;
                }
            }
        }
        // Adds the last, partly filled row, which the loop did not close.
        if (visibleCount % columnNumber != 0) {
            totalHeight += rowHeight + verticalSpacing;
        }
        // Each row added one trailing verticalSpacing, so one is taken off: two rows of 200 with
        // spacing 10 give 420 - 10 = 410 plus vertical padding. The width is the spec size
        // whatever its mode.
        setMeasuredDimension(width, (paddingTop + paddingBottom) + (totalHeight - verticalSpacing));
    }

    public void setAdapter(BaseListAdapter<DATA, ?> adapter) {
        this.adapter = adapter;
    }

    /**
     * With dynamic columns, wider layouts get more columns than setColumnNumber asks for.
     */
    public void setDynamicColum(boolean dynamic) {
        if (dynamicColumn != dynamic) {
            dynamicColumn = dynamic;
            requestLayout();
        }
    }

    /**
     * Lower bound (none until set) for the gaps the grid computes itself to fill the width.
     */
    public void setMinHspacing(int spacing) {
        minHspacing = spacing;
        requestLayout();
    }

    /**
     * When set, all children take the height of the first one.
     */
    public void setFirstMeasure(boolean firstMeasure) {
        this.firstMeasure = firstMeasure;
        requestLayout();
    }

    public void setColumnNumber(int number) {
        // Zero is refused so the divisions by the column count in measure and layout stay defined.
        if (number == 0 || columnNumber == number) {
            return;
        }
        columnNumber = number;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        // An empty or null list returns early and leaves the current children as they are.
        if (adapter == null || list == null || list.size() == 0) {
            return;
        }
        // Same size: the existing children are kept and passed to the adapter as convert views
        // instead of being rebuilt.
        if (list.size() == data.size()) {
            data.clear();
            data.addAll((List<? extends DATA>) list);
            adapter.setData(data);
            for (int i = 0; i < adapter.getCount(); i++) {
                rebind(i);
            }
            return;
        }
        // A size change discards every child and asks the adapter for fresh views with no convert
        // view.
        data.clear();
        data.addAll((List<? extends DATA>) list);
        adapter.setData(data);
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addChild(adapter.getView(i, null, null), i);
        }
    }

    private void addChild(View childAt, int index) {
        if (childAt.getLayoutParams() == null) {
            // Default params give the child a MATCH_PARENT width, which onMeasure takes as a cue
            // to derive the cell width.
            addView(childAt, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            addView(childAt, index);
        }
    }

    /**
     * Rebinds the child at index with it as the convert view. A new view from the adapter (as
     * after isForceCreate) replaces the old child.
     */
    private void rebind(int index) {
        View old = getChildAt(index);
        View view = adapter.getView(index, old, null);
        if (view != old) {
            if (old != null) {
                removeViewAt(index);
            }
            addChild(view, index);
        }
    }

    public void setHSpacingPX(int spacing) {
        // onMeasure replaces this value when the child width is fixed, and onLayout replaces it
        // when there is more than one row.
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void setSuggestItemWidth(int width) {
        // No requestLayout here, so the new width applies at the next measure pass.
        suggestedItemWidth = width;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    /**
     * Index must exist in data; only the child at index is rebound.
     */
    @SuppressWarnings("unchecked")
    public void update(int index, Object item) {
        // Replacing in place keeps later items at their indices, so only this child needs
        // rebinding; an index outside the list makes remove throw IndexOutOfBoundsException.
        this.data.remove(index);
        this.data.add(index, (DATA) item);
        rebind(index);
    }
}
