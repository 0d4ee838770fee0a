/*
 * Stacks adapter-made item views in a vertical LinearLayout, optionally under a TitleLayout that
 * occupies child 0. The builder methods withTitle, setFirstItemMargin and verticalMargin only
 * affect children added after they are called, so they belong before the first setData. setData
 * rebinds children in place when the item count is unchanged, and otherwise trims or appends
 * children to match the new count.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

import java.util.List;

/**
 * 竖向排列的ViewGroup
 */
public class VerticalViewGroup<T, VH extends BaseListViewHolder> extends LinearLayout {

    private List<T> data;
    private BaseListAdapter<T, VH> adapter;
    private int itemMargin;
    public TitleLayout titleLayout;
    private boolean withTopMargin = false;

    public VerticalViewGroup(Context context) {
        super(context);
        initView(context, true);
    }

    public VerticalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, true);
    }

    public VerticalViewGroup(Context context, boolean withTitle) {
        super(context);
        initView(context, withTitle);
    }

    private void initView(Context context, boolean wrapContent) {
        setOrientation(LinearLayout.VERTICAL);
        // Default gap between items, replaceable through verticalMargin.
        itemMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public VerticalViewGroup<T, VH> withTitle(boolean isOldShape, boolean isMobCover, boolean visible, boolean isJxdd) {
        titleLayout = new TitleLayout(getContext(), isOldShape, isMobCover, visible, isJxdd);
        return this;
    }

    public VerticalViewGroup<T, VH> setFirstItemMargin(boolean margin) {
        withTopMargin = margin;
        return this;
    }

    public VerticalViewGroup<T, VH> verticalMargin(int margin) {
        itemMargin = margin;
        return this;
    }

    public void setAdapter(BaseListAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    public void setData(List<T> data) {
        if (adapter == null || data == null || data.size() == 0) return;
        int start = 0;
        // start is the offset from item position to child index, one when a title occupies child
        // 0.
        if (titleLayout != null) {
            start += 1;
        }

        // Same count: the adapter's returned view is not used, so only changes it makes to the
        // passed child show up.
        if (this.data != null && data.size() == this.data.size()) {
            adapter.setData(data);
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getView(i, getChildAt(i + start), null);
            }
        } else {
            adapter.setData(data);
            int count = getChildCount();
            // The title is added only into an empty group, which makes it the first child.
            if (titleLayout != null && count == 0) {
                addView(titleLayout);
            }

            int size = adapter == null ? 0 : adapter.getCount();
            int afterAddChild = count - start;
            if (afterAddChild > size) {
                // Surplus children are removed from the end: 6 children with a title hold 5 items,
                // so 3 new items remove 2.
                int flags = afterAddChild - size;
                for (int i = flags; i > 0; i--) {
                    removeViewAt(getChildCount() - 1);
                }
            }

            // existing children are rebound, missing ones are created and appended
            for (int i = 0; i < size; i++) {
                int index = i + start;
                View childAt = adapter.getView(i, index < count ? getChildAt(index) : null, null);
                // Children that already exist are only rebound and keep their earlier margins.
                if (index < count) continue;
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Without withTopMargin the first item sits flush at the top and each later one
                // gets itemMargin above it.
                params.topMargin = withTopMargin ? itemMargin : i == 0 ? 0 : itemMargin;
                addView(childAt, index, params);
            }
        }
        // Kept only to compare sizes on the next call.
        this.data = data;
    }
}
