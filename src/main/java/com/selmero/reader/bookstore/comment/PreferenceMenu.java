/*
 * Title-bar menu for RecommendBookListFragment: one text button for editing preferences that, when
 * tapped, calls reviseTags on that fragment's presenter.
 */
package com.selmero.reader.bookstore.comment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookstore2.DimenRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;

class PreferenceMenu extends Menu {
    final RecommendBookListFragment fragment;

    PreferenceMenu(RecommendBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getMenuView() {
        // Builds a new TextView on every call instead of keeping one.
        return createEditPreferenceView();
    }

    // 修改偏好
    public TextView createEditPreferenceView() {
        int padParam = fragment.getResources().getDimensionPixelSize(DimenRes.title_menu_padding);
        TextView menuView = new TextView(fragment.getContext());
        menuView.setText("修改偏好");
        menuView.setTextSize(14);
        menuView.setGravity(Gravity.CENTER);
        menuView.setTextColor(PluginRely.getHighlightColor());
        menuView.setPadding(padParam, 0, padParam, 0);
        // Full title-bar height with horizontal padding only, so the tap area spans the bar's
        // height.
        menuView.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuView.setOnClickListener(view -> fragment.mPresenter.reviseTags());
        return menuView;
    }
}
