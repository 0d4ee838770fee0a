/*
 * Stacks adapter-built item views vertically under an optional title row, reusing existing child
 * views when the data is replaced. withTitleLayout creates the title, setAdapter supplies the
 * ListAdapter, and setData binds the items. A list of the same size is rebound in place. A list of
 * a different size trims surplus children from the end, rebinds the rest and appends new views
 * with top margins.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import bookstore2.Dimens;
import bookstore3.ListAdapter;

/**
 * VerticalViewGroup
 *
 * @param <T> item数据类型
 */
public class VerticalViewGroup2<T> extends LinearLayout {
    private int itemTopMargin;
    private ListAdapter adapter;
    /**
     * When true every newly added item gets the top margin; otherwise the first item gets none.
     */
    private boolean uniformTopMargin = false;
    private List data;
    public TitleLayout titleLayout;

    public VerticalViewGroup2(Context context) {
        super(context);
        init(context, true);
    }

    public VerticalViewGroup2(Context context, boolean uniformTopMargin) {
        super(context);
        init(context, uniformTopMargin);
    }

    private void init(Context context, boolean uniformTopMargin) {
        setOrientation(LinearLayout.VERTICAL);
        itemTopMargin = getResources().getDimensionPixelSize(Dimens.item_top_margin);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // config
    public VerticalViewGroup2 withTitleLayout(boolean hasMore, boolean hasIcon, boolean hasUnderline, boolean secondTitle) {
        // The title is added only when setData finds no children, so this must be called before
        // the first setData for the title to appear; from then on it occupies child 0.
        titleLayout = new TitleLayout(getContext(), hasMore, hasIcon, hasUnderline, secondTitle);
        return this;
    }

    public VerticalViewGroup2 setUniformTopMargin(boolean uniformTopMargin) {
        this.uniformTopMargin = uniformTopMargin;
        return this;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setData(List<T> data) {
        if (adapter == null || data == null || data.size() == 0) {
            return;
        }

        // Item i lives at child i + offset, behind the title when there is one.
        int offset = titleLayout != null ? 1 : 0;
        // 对比数据是否变化
        if (this.data != null && data.size() == this.data.size()) {
            adapter.setItems(data);
            // 如果数据无变化，只刷新数据
            for (int i = 0; i < adapter.getCount(); i++) {
                // The returned view is ignored, so the adapter has to bind into the view it is
                // given.
                adapter.getView(i, getChildAt(i + offset), null);
            }
        } else {
            // 数据有变化，childView动态递增
            adapter.setItems(data);
            int childCount = getChildCount();
            if (titleLayout != null && childCount == 0) {
                addView(titleLayout);
            }
            int destCount = adapter == null ? 0 : adapter.getCount();
            // With a title, six children and three new items give removeCount 5, so two views are
            // removed from the end and items 0 to 2 are rebound at children 1 to 3; three children
            // and four items rebind items 0 and 1 and create items 2 and 3 at children 3 and 4.
            int removeCount = childCount - offset;
            if (removeCount > destCount) {
                for (int i = removeCount - destCount; i > 0; i--) {
                    removeViewAt(getChildCount() -1);
                }
            }
            for (int i = 0; i < destCount; i++) {
                int childIndex = i + offset;
                if (childIndex < childCount) {
                    adapter.getView(i, getChildAt(childIndex), null);
                } else {
                    View view = adapter.getView(i, null, null);
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (uniformTopMargin) {
                        lp.topMargin = itemTopMargin;
                    } else {
                        lp.topMargin = i == 0 ? 0 : itemTopMargin;
                    }
                    addView(view, childIndex, lp);
                }
            }
        }
        this.data = data;
    }

}
