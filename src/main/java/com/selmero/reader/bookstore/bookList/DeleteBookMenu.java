/*
 * Supplies the title-bar menu item shown while an existing book list is edited. It is a centered
 * text button that is built from the owning fragment's context and resources. Its click asks that
 * fragment to show the delete-confirmation dialog.
 */
package com.selmero.reader.bookstore.bookList;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;

import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;

class DeleteBookMenu extends Menu {
    final NewBookListFragment fragment;

    DeleteBookMenu(NewBookListFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public View getMenuView() {
        return createDeleteView();
    }

    @NonNull
    public TextView createDeleteView() {
        int padding = fragment.getResources().getDimensionPixelSize(DimenRes.title_side_padding);
        TextView textView = new TextView(fragment.getContext());
        textView.setText("删除书单");
        textView.setTextColor(ContextCompat.getColor(fragment.getContext(), ColorRes.T11));
        textView.setTextSize(15.0f);
        textView.setGravity(Gravity.CENTER);
        // Right padding is twice the left, so a 16px side padding gives 16px on the left and 32px
        // on the right.
        textView.setPadding(padding, 0, padding + padding, 0);
        textView.setLayoutParams(new TitleBar.LayoutParams(TitleBar.LayoutParams.WRAP_CONTENT, TitleBar.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(v -> NewBookListFragment.openDeleteDialog(this.fragment));
        return textView;
    }
}
