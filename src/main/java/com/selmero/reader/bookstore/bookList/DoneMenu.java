/*
 * Supplies the title bar's done button for the label selection screen: a centered text view in the
 * highlight color whose click asks the fragment's presenter to save and finish.
 */
package com.selmero.reader.bookstore.bookList;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import bookstore2.DimenRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;

class DoneMenu extends Menu {
    /**
     * Source of the resources, the context and the presenter. All three are read when the view is
     * created or clicked, not in the constructor.
     */
    final BookListSelectLabelFragment fragment;

    DoneMenu(BookListSelectLabelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getMenuView() {
        return createDoneView();
    }

    public TextView createDoneView() {
        int padding = fragment.getResources().getDimensionPixelSize(DimenRes.donePadding);
        TextView textView = new TextView(fragment.getContext());
        textView.setText("完成");
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(PluginRely.getHighlightColor());
        textView.setPadding(padding, 0, padding, 0);
        // The height matches the title bar, so the tappable area spans the bar's full height,
        // while the width wraps the text.
        textView.setLayoutParams(new TitleBar.LayoutParams(TitleBar.LayoutParams.WRAP_CONTENT, TitleBar.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(v -> fragment.mPresenter.saveAndFinish());
        return textView;
    }
}
