/*
 * Shows a paged set of book-list categories with a tab strip, plus a filter button that opens a
 * bottom dialog listing the same categories in a grid. The presenter delivers data through
 * showClassification. That method stores the categories, feeds them and the tags to the pager
 * adapter, and jumps to the given page without animation. After the next layout pass it also
 * scrolls the tab strip to that page. The stored categories list is shared with the dialog's
 * CategoryAdapter, which calls isCurrentItem to mark the selected cell, and whose cells call
 * setCurrentTab and dismiss filterDialog when tapped.
 */
package com.selmero.reader.bookstore.bookList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import bookstore3.BookListClassificationAdapter;

import com.selmero.reader.bookstore.model.BookListClassificationInfo;
import com.selmero.reader.bookstore.model.BookListClassificationItemInfo;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BottomRootDialog;
import com.selmero.reader.ui.drawable.SizeDrawable;
import com.selmero.reader.ui.tb_pager.ExtTabLayout;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

import android.view.Gravity;

import java.util.List;
import java.util.Map;

// 书单 >  主题
public class BookListClassificationFragment extends BaseFragment<BookListClassificationPresenter> {

    /**
     * The presenter is attached in the constructor so that initViews can already ask it, through
     * isType20, which title to show.
     */
    public BookListClassificationFragment() {
        setPresenter(new BookListClassificationPresenter(this));
    }

    private TitleBar titleBar;
    private TbViewPager viewPager;

    /**
     * Stays null until showClassification runs. It is read by the filter dialog grid and by
     * isCurrentItem, where pager positions index into it.
     */
    private List categories; // 筛选数据集
    /**
     * Package-visible so CategoryViewHolder can dismiss it after a pick. Each tap on the filter
     * icon replaces it with a new dialog.
     */
    BottomRootDialog filterDialog;

    private BookListClassificationAdapter pageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.module_bookstore$book_list_classification_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and the pager adapter are built before the base class's onViewCreated runs, so
        // whatever that call sets off finds them in place.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Text colors start from the two resource colors. When a page style is stored under this
     * fragment's tag and both of its color strings are non-empty, those colors replace them and
     * the indicator becomes a gradient from colorOne to an alpha-reduced colorOne. In every other
     * case the default theme gradient is used.
     */
    private void styleTabLayout(ExtTabLayout tabLayout) {
        tabLayout.setTabGravity(2);
        tabLayout.setTabMode(0);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setTabRippleColorResource(ColorRes.theme_tab_layout_ripple);

        int colorOne = ContextCompat.getColor(getContext(), ColorRes.tab_layout_unselected);
        int colorTwo = ContextCompat.getColor(getContext(), ColorRes.tab_layout_selected);


        int itemWidth = getResources().getDimensionPixelOffset(DimenRes.tab_layout_item_width);
        int itemHeight = getResources().getDimensionPixelOffset(DimenRes.tab_layout_item_height);
        int strokeWidth = getResources().getDimensionPixelOffset(DimenRes.tab_layout_item_stroke);

        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);  // 取消系统绘制
        Map<String, PageStyle> pageStyles = UserDataManager.getInstance().getPageStyle(); // 选中绘制
        SizeDrawable drawable = null;
        // The style lookup is keyed by the fragment tag, so a null map or a missing entry keeps
        // the resource colors.
        if (pageStyles != null && pageStyles.get(getTag()) != null) {
            PageStyle pageStyle = pageStyles.get(getTag());
            String oneTextColor = pageStyle.getOneTextColor();
            String twoTextColor = pageStyle.getTwoTextColor();
            if (!TextUtils.isEmpty(oneTextColor) && !TextUtils.isEmpty(twoTextColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                colorOne = Color.parseColor(oneTextColor);
                colorTwo = Color.parseColor(twoTextColor);
                drawable = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, itemWidth, colorOne, ViewUtil.alphaThemeColor(colorOne, 38));
            }
        }
        if (drawable == null) {
            drawable = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, itemWidth);
        }
        // The indicator is sized itemHeight wide by strokeWidth tall, whatever width the gradient
        // was created with.
        drawable.setWidth(itemHeight);
        drawable.setBounds(0, 0, itemHeight, strokeWidth);
        tabLayout.setSelectedTabIndicator(drawable);
        tabLayout.setSelectedTabIndicatorGravity(0);
        tabLayout.setTabTextColors(colorTwo, colorOne);
    }

    private void initViews(View view) {
        titleBar = view.findViewById(IdRes.module_bookstore$ui_title_bar);
        viewPager = view.findViewById(IdRes.module_bookstore$ui_tp_indicator);

        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        // The same presenter flag also picks the filter dialog's title in showFilterDialog.
        titleBar.setTitleCenter(mPresenter.isType20() ? "分类书单" : "主题书单");
        viewPager.getViewPager().setOffscreenPageLimit(0);
        // The menu root holds the filter icon that is added below.
        viewPager.getMenuRoot().setVisibility(View.VISIBLE);

        int menuWidth = getResources().getDimensionPixelSize(DimenRes.tab_layout_menu_width);
        IconView filter = new IconView(getContext());
        filter.setText(getResources().getString(StringRes.font2_ic_filter));
        filter.setTextSize(22);
        filter.setTextColor(ContextCompat.getColor(getContext(), ColorRes.text_theme));
        filter.setGravity(Gravity.CENTER);
        filter.setOnClickListener(v -> showFilterDialog());
        // The icon is tab_layout_menu_width wide and fills the menu root's height.
        viewPager.getMenuRoot().addView(filter, new FrameLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        styleTabLayout(viewPager.getTabLayout());
        // The adapter starts without data; showClassification fills its channel and classification
        // lists later.
        pageAdapter = new BookListClassificationAdapter(this, null);
        viewPager.setAdapter(pageAdapter);
    }

    private void showFilterDialog() {
        // Nothing opens until showClassification has supplied a non-empty category list.
        if (categories == null || categories.isEmpty()) {
            return; // 保底
        }
        // The content lambda builds a grid with 3 columns and dp10 spacing. It has dp10 margins on
        // the sides and top and dp30 at the bottom. The grid's data is set last, after its adapter
        // and layout params are in place.
        filterDialog = new BottomRootDialog(getContext())
                .setTitle(mPresenter.isType20() ? "书单 · 分类筛选" : "书单 · 主题筛选")
                .setClear("取消")
                .content(container -> {
                    FrameLayout contentFrameView = (FrameLayout) container;
                    int eMargin = getResources().getDimensionPixelSize(DimenRes.dp10);
                    CustomGridLayout customGridLayout = new CustomGridLayout(getContext());
                    customGridLayout.setColumnNumber(3);
                    customGridLayout.setVerticalSpacing(eMargin);
                    customGridLayout.setHSpacingPX(eMargin);
                    // Passing this fragment lets each cell ask which page is current and switch
                    // pages when tapped.
                    customGridLayout.setAdapter(new CategoryAdapter(this, getContext(), eMargin));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = eMargin;
                    layoutParams.rightMargin = eMargin;
                    layoutParams.topMargin = eMargin;
                    layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.dp30);
                    contentFrameView.addView(customGridLayout, layoutParams);
                    customGridLayout.setData(categories);
                });
        filterDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        filterDialog.show();
    }

    /**
     * Called from a grid cell with the item's geteIndex, right after the dialog is dismissed.
     */
    void setCurrentTab(int index) {
        viewPager.getViewPager().setCurrentItem(index);
    }

    /**
     * Compares by identity. The grid binds the same objects that categories holds, so for example
     * with the pager on page 2, the cell bound to categories.get(2) is reported as selected.
     */
    public boolean isCurrentItem(BookListClassificationItemInfo item) {
        int index = viewPager.getViewPager().getCurrentItem();
        return categories.get(index) == item;
    }

    public void showToast(String message) {
        PluginRely.showToast(message);
    }

    public void showClassification(BookListClassificationInfo classificationInfo, int currentIndex) {
        categories = classificationInfo.getCategories(); // 筛选数据集
        // The adapter gets the same list instance that the filter grid and isCurrentItem read.
        pageAdapter.setChannelList(categories);
        pageAdapter.setClassificationList(classificationInfo.getTags());
        pageAdapter.notifyDataSetChanged();
        viewPager.getViewPager().setCurrentItem(currentIndex, false); // 当前TAB无动画

        // The tab strip may not have measured its tabs yet, so scrolling it waits for the next
        // layout. The listener removes itself first, so it runs only once per call.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewPager.getTabLayout().setScrollPosition(currentIndex, 0, false);
            }
        });
    }

    public void showNoDataToast() {
        PluginRely.showToast("暂无数据");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // pageAdapter exists only after initViews, so a configuration change before that is not
        // forwarded.
        if (pageAdapter != null) {
            pageAdapter.onConfigurationChanged(newConfig);
        }
    }
}
