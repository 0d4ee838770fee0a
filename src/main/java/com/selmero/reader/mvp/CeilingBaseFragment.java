package com.selmero.reader.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Util;

/**
 * Page with a collapsing header: a title bar over a header (head root) that scrolls away, up to
 * {@link #getMinHeight()}, when the body list scrolls up; the tab below the header stays pinned.
 * Subclasses give the tab ({@link #getTabOther()}) and body ({@link #getViewPagerOther()}).
 */
public class CeilingBaseFragment<P extends FragmentPresenter> extends BaseFragment<P> {

    /** Header scroll: verticalOffset is 0 open, down to -(toolbar height - maxScroll) collapsed. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int verticalOffset, int maxScroll);
    }

    private TitleBar titleBar;
    private ViewGroup headRoot;
    private View collapsingBottomView;
    private FrameLayout toolbarLayout;
    private LinearLayout appBarLayout;
    private OnOffsetChangedListener offsetListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        int minHeight = getMinHeight();

        headRoot = new FrameLayout(context);
        // Type 1: the header slides under the title bar and the status bar.
        headRoot.setPadding(0, getHeadSlideType() == 1 ? Util.getStatusBarHeight() : minHeight, 0, 0);
        collapsingBottomView = new View(context);
        collapsingBottomView.setVisibility(View.GONE);
        toolbarLayout = new FrameLayout(context);
        toolbarLayout.addView(headRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        toolbarLayout.addView(collapsingBottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Util.dipToPixel(context, 16), Gravity.BOTTOM));

        appBarLayout = new LinearLayout(context);
        appBarLayout.setOrientation(LinearLayout.VERTICAL);
        appBarLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        View tab = getTabOther();
        if (tab != null) {
            appBarLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        CeilingLayout ceiling = new CeilingLayout(context, minHeight, tab);
        ceiling.addView(appBarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        View body = getViewPagerOther();
        if (body != null) {
            ceiling.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }

        FrameLayout root = new FrameLayout(context);
        root.addView(ceiling, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        titleBar = new TitleBar(context, null);
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        root.addView(titleBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** 1: the header reaches under the title bar (head root padded by the status bar only). */
    public int getHeadSlideType() {
        return 0;
    }

    /** Height the header keeps when collapsed. */
    public int getMinHeight() {
        return 0;
    }

    /** The tab pinned under the header. */
    public View getTabOther() {
        return null;
    }

    /** The body under the tab. */
    public View getViewPagerOther() {
        return null;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public ViewGroup getHeadRoot() {
        return headRoot;
    }

    public View getCollapsingBottomView() {
        return collapsingBottomView;
    }

    public View getToolbarLayout() {
        return toolbarLayout;
    }

    public View getAppBarLayout() {
        return appBarLayout;
    }

    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        offsetListener = listener;
    }

    /**
     * Header and body in a column; the body fills the height left below the collapsed header and
     * tab. Vertical nested scrolls of the body first scroll the column (collapse the header) and
     * unconsumed downward scrolls bring the header back.
     */
    private class CeilingLayout extends LinearLayout {
        private final int minHeight;
        private final View tab;

        CeilingLayout(Context context, int minHeight, View tab) {
            super(context);
            this.minHeight = minHeight;
            this.tab = tab;
            setOrientation(VERTICAL);
        }

        private int maxScroll() {
            return Math.max(0, toolbarLayout.getMeasuredHeight() - minHeight);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (getChildCount() > 1) {
                measureChild(getChildAt(0), widthMeasureSpec, unspecified);
                int tabHeight = tab == null ? 0 : tab.getMeasuredHeight();
                getChildAt(1).getLayoutParams().height = Math.max(0, height - minHeight - tabHeight);
            }
            super.onMeasure(widthMeasureSpec, unspecified);
            setMeasuredDimension(getMeasuredWidth(), height);
            if (getScrollY() > maxScroll()) {
                scrollTo(0, maxScroll());
            }
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            return (axes & SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            if (dy > 0 && getScrollY() < maxScroll()) {
                int d = Math.min(dy, maxScroll() - getScrollY());
                scrollBy(0, d);
                consumed[1] = d;
            }
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            if (dyUnconsumed < 0 && getScrollY() > 0) {
                scrollBy(0, Math.max(dyUnconsumed, -getScrollY()));
            }
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (offsetListener != null) {
                offsetListener.onOffsetChanged(-t, minHeight);
            }
        }
    }
}
