/*
 * Stacks a 44 dp row, holding an ExtTabLayout that takes the spare width and a menu frame hidden
 * until a caller shows it, above a ViewPager that fills the rest of the height. Two listeners keep
 * the tabs and pager in step: page scrolls move the indicator, page selection selects the tab, and
 * tab selection moves the pager. A DataSetObserver rebuilds the tabs from the adapter's titles
 * whenever the adapter reports a change. The populating flag stops the rebuild's own tab
 * selections from moving the pager.
 */
package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

/**
 * A tab row (tabs plus a menu area, hidden until a caller shows it) above a ViewPager. The tabs
 * follow the adapter's page titles and stay in step with the pager both ways.
 */
public class TbViewPager extends LinearLayout {

    private final ExtTabLayout tabLayout;
    private final FrameLayout menuRoot;
    private final ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * True while populateTabs adds tabs, so the automatic selection of the first tab does not turn
     * the pager back to page 0.
     */
    private boolean populating;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    };

    public TbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        tabLayout = new ExtTabLayout(context);
        tabRow.addView(tabLayout, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        menuRoot = new FrameLayout(context);
        menuRoot.setVisibility(View.GONE);
        tabRow.addView(menuRoot, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 44)));
        viewPager = new ViewPager(context);
        // A unique id lets the pager's state be saved with the view hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing false leaves the text colours and the selection alone while the user
                // drags.
                tabLayout.setScrollPosition(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                // The check skips selectTab when the tab is already selected, so no reselection is
                // reported.
                if (tabLayout.getSelectedTabPosition() != position) {
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new ExtTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ExtTabLayout.Tab tab) {
                int position = tabLayout.getSelectedTabPosition();
                // The check skips setCurrentItem when the pager already shows the page, as when
                // the selection came from onPageSelected.
                if (!populating && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabUnselected(ExtTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(ExtTabLayout.Tab tab) {
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ExtTabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewGroup getMenuRoot() {
        return menuRoot;
    }

    /**
     * Sets the pager's adapter and makes one tab per page, titled by getPageTitle; the tabs are
     * rebuilt whenever the adapter reports a change.
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            // Unregisters from the old adapter so its later changes no longer rebuild these tabs.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(observer);
        }
        // Runs for a null adapter too, leaving the tab row empty.
        populateTabs();
    }

    /** Repaints the indicator in the current highlight colour. */
    public void updateTabSelectedIndicator() {
        tabLayout.setSelectedTabIndicatorColor(PluginRely.getHighlightColor());
    }

    private void populateTabs() {
        tabLayout.removeAllTabs();
        if (adapter == null) {
            return;
        }
        populating = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            TabItem item = new TabItem(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab.
            item.setText(title == null ? "" : title.toString());
            tabLayout.addView(item);
        }
        populating = false;
        int current = viewPager.getCurrentItem();
        // Tab 0 is already selected by addView. A pager on page 2 of 4 gets tab 2 selected here,
        // after populating is cleared; the pager is already there, so it does not move. A current
        // item beyond the new count leaves tab 0 selected.
        if (current > 0 && current < tabLayout.getTabCount()) {
            tabLayout.selectTab(tabLayout.getTabAt(current));
        }
    }
}
