/*
 * Shows the book-list themes in a vertical list where the user drags items to reorder them, then
 * saves the order. The adapter is filled from the shared NewBookListPresenter2.themes list. An
 * ItemTouchHelper built on ItemMoveCallback moves items, and tapping an item starts its drag.
 * Confirming copies the adapter's order back into that shared list and finishes with result 100,
 * while the back arrow finishes without writing anything.
 */
package com.selmero.reader.bookstore.bookList;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore4.ItemMoveCallback;

import bookstore6.MixedItemAdapter;

import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BooklistThemeEditFragment extends BaseFragment<FragmentPresenter<BooklistThemeEditFragment>> {

    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private TextView confirmButton;
    private MixedItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.booklist_theme_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) view.findViewById(IdRes.title_bar);
        recyclerView = (RecyclerView) view.findViewById(IdRes.recycler_view);
        confirmButton = (TextView) view.findViewById(IdRes.confirm_button);
        // The confirm button gets a left-to-right theme gradient whose corner radius comes from a
        // dimension resource.
        confirmButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getResources().getDimensionPixelSize(DimenRes.button_corner_radius)));
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(view1 -> finish());
        titleBar.setTitleCenter("书单分类排序");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MixedItemAdapter(11));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the first, gets the same top spacing from a dimension
                // resource.
                outRect.top = getResources().getDimensionPixelSize(DimenRes.item_spacing);
            }
        });
        ItemTouchHelper.Callback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // The helper is attached before items are set, so drag handling is ready once the list
        // fills.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        super.onViewCreated(view, savedInstanceState);
        adapter.setItems(NewBookListPresenter2.themes);
        // A plain tap, not a long press, starts dragging the tapped row's holder.
        adapter.setOnItemClickListener((view1, position, itemHolder) -> itemTouchHelper.startDrag((RecyclerView.ViewHolder) itemHolder));
        confirmButton.setOnClickListener(v -> {
            List items = adapter.getItems();
            // Replaces the shared list's contents in the adapter's current order, so the caller
            // reads the new order after result 100.
            NewBookListPresenter2.themes.clear();
            NewBookListPresenter2.themes.addAll(items);
            setResult(100);
            finish();
        });
    }
}
