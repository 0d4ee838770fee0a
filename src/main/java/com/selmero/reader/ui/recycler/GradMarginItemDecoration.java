package com.selmero.reader.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing for a grid of spanCount columns: space at both outer edges and between columns,
 * and space below every item.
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
        int column = column(view, parent);
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
    }

    private int column(View view, RecyclerView parent) {
        Object params = view.getLayoutParams();
        if (params instanceof GridLayoutManager.LayoutParams) {
            return ((GridLayoutManager.LayoutParams) params).getSpanIndex() % spanCount;
        }
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            return ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex() % spanCount;
        }
        int position = parent.getChildAdapterPosition(view);
        return position < 0 ? 0 : position % spanCount;
    }
}
