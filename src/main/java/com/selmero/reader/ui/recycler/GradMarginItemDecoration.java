package com.selmero.reader.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a GridLayoutManager's spanCount columns: space at both outer edges and between
 * columns, and space below every item.
 */
public class GradMarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public GradMarginItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % spanCount;
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
