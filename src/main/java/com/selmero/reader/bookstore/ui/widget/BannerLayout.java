/*
 * Shows a horizontally paging banner that loops through a list of views, with a row of dot
 * indicators along the bottom and timed automatic paging. setData wraps the items as last-copy,
 * items, first-copy, asks a ViewFactory for one view per entry, and hands the views to a ViewPager
 * through the inner adapter. The pager's page callbacks then update the dots, jump silently from a
 * copy to its real page once scrolling settles, and re-arm the auto-scroll task. That task runs on
 * a main-looper Handler and is started or stopped by attach, detach, window focus, window
 * visibility and drag events.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bookstore2.Colors;
import bookstore2.Dimens;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XViewPager;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerLayout
 *
 */

public class BannerLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private int pageMargin;
    private int normalIndicatorSize;
    private int indicatorMargin;
    private int selectedIndicatorSize;
    /**
     * Page views in pager order, one per entry of the wrapped list, so with two or more items it
     * holds two more views than there are items.
     */
    private ArrayList pages;
    private XViewPager viewPager;
    private Handler handler;
    private long intervalMillis;
    private PageAdapter adapter;
    /**
     * 0 pages forward, 1 pages backward, and 2 bounces between the first and last real pages; see
     * autoScrollTask.
     */
    private byte scrollMode;
    private Drawable normalIndicator;
    private Drawable selectedIndicator;
    private LinearLayout indicatorLayout;
    /**
     * Pager index from the latest onPageSelected, which can be a copy page at 0 or at pages.size()
     * - 1.
     */
    private int currentPosition;
    /**
     * 来回滚动模式下，当前是否正在反向滚动
     */
    private boolean rewinding;
    /**
     * Wrapped list from the last accepted setData, copies included; setData compares new input
     * against it to skip unchanged data.
     */
    private List data;
    // 宽高比
    private float whRatio = PluginRely.isIReaderSmart() ? 3f : 2.5f;

    // 自动滚动
    private boolean autoScrollDisabled = PluginRely.isIReader();

    /**
     * Private, so a BannerLayout is made only through Builder.build, which passes itself so that
     * init can copy its settings.
     */
    private BannerLayout(Context context, Builder config) {
        super(context);
        init(context, config);
    }

    /**
     * 显示对应指示器，以矩形表示当前的指示器.
     *
     * @param pos   当前矩形指示器位置
     * @param count 指示器数目
     */
    private void updateIndicators(int pos, int count) {
        // Rebuilds the row from scratch each time; with zero or one item the row stays empty, so a
        // single banner shows no dots.
        indicatorLayout.removeAllViews();
        if (count == 0 || count == 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getContext());
            int margin = i == 0 ? 0 : indicatorMargin;
            // pos is 1-based here, and setData passes 1, so child 0 gets the selected drawable and
            // double width; with 3 items the widths are 2s, s, s and the left margins 0, m, m.
            int width = i + 1 == pos ? selectedIndicatorSize : normalIndicatorSize;
            if (i + 1 == pos) {
                indicator.setBackground(selectedIndicator);
            } else {
                indicator.setBackground(normalIndicator);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, normalIndicatorSize);
            lp.leftMargin = margin;
            indicatorLayout.addView(indicator, lp);
        }
    }

    /**
     * Copies the Builder's settings, builds a pager whose height follows its width, and overlays
     * the indicator row at the bottom centre.
     */
    private void init(Context context, Builder config) {
        handler = new Handler(Looper.getMainLooper());
        pages = new ArrayList();

        this.pageMargin = config.pageMargin;
        this.normalIndicatorSize = config.indicatorSize;
        this.selectedIndicatorSize = config.selectedIndicatorSize;
        this.indicatorMargin = config.indicatorMargin;
        this.normalIndicator = config.normalIndicator;
        this.selectedIndicator = config.selectedIndicator;
        this.scrollMode = config.scrollMode;
        this.intervalMillis = config.interval;

        // Children are not clipped, so pages lying in the pager's side padding stay visible.
        setClipChildren(false);

        viewPager = new XViewPager(context) {
            @Override
            public int heightMeasureSpec(int widthMeasureSpec) {
                int heightSpec = 0;
                switch (Device.deviceScreenType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        setPadding(0, 0, 0, 0);
                        heightSpec = (int) (MeasureSpec.getSize(widthMeasureSpec) / whRatio);
                        break;
                    case 3:
                    case 5:
                        int width = MeasureSpec.getSize(widthMeasureSpec) / 2;
                        int paddingH = width / 2;
                        setPadding(paddingH, 0, paddingH, 0);
                        heightSpec = (int) (width / whRatio);
                        break;
                }
                return MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
            }
        };
        addView(viewPager);

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int vPadding = context.getResources().getDimensionPixelSize(Dimens.banner_indicator_padding_vertical);
        int hPadding = context.getResources().getDimensionPixelSize(Dimens.horizontal_padding);
        indicatorLayout.setPadding(hPadding, vPadding, hPadding, vPadding);
        // The indicator row wraps its dots and is pinned to the bottom centre over the pager,
        // padded by the shared banner dimensions.
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(ALIGN_PARENT_BOTTOM);
        lp1.addRule(CENTER_HORIZONTAL);
        addView(indicatorLayout, lp1);

        viewPager.setClipChildren(false);
        // Keeps up to 15 pages on each side of the current one instantiated, so the neighbours
        // shown in the side padding and the loop copies are not recreated while paging.
        viewPager.setOffscreenPageLimit(15);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(pageMargin);
        adapter = new PageAdapter();
        viewPager.setAdapter(adapter);
        // Page callbacks to this view drive the dot updates, the silent loop jumps and the
        // auto-scroll timer.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 循环播放：
     * 最后一页 + N个数据项 + 第一页
     */
    private List wrapPages(List d) {
        // Empty input gives null, which setData treats as nothing to show; a single item is
        // returned unwrapped.
        if (d.size() == 0) {
            return null;
        }
        List r = new ArrayList();
        if (d.size() == 1) {
            r.addAll(d);
            return r;
        }
        // With A, B, C the result is C, A, B, C, A, so paging left from A lands on a copy of C and
        // paging right from C lands on a copy of A.
        r.add(d.get(d.size() - 1));
        r.addAll(d);
        r.add(d.get(0));
        return r;
    }

    /**
     * 更新指示器状态，正常或者选中态.
     */
    private void updateIndicatorState() {
        // Maps the pager index back to an item index: with pages C, A, B, C, A the copy at 0
        // selects the last dot, the copy at 4 selects the first, and index 2 selects dot 1.
        int count = indicatorLayout.getChildCount();
        if (count == 0) {
            return;
        }
        int selectedIndicatorPos;
        if (currentPosition == 0) {
            selectedIndicatorPos = count - 1;
        } else if (currentPosition == pages.size() - 1) {
            // 最后一页移动到最前
            selectedIndicatorPos = 0;
        } else {
            selectedIndicatorPos = currentPosition - 1;
        }

        for (int i = 0; i < count; i++) {
            int margin = i == 0 ? 0 : indicatorMargin;
            View indicator = indicatorLayout.getChildAt(i);
            int width;
            if (selectedIndicatorPos == i) {
                width = selectedIndicatorSize;
                indicator.setBackground(selectedIndicator);
            } else {
                width = normalIndicatorSize;
                indicator.setBackground(normalIndicator);
            }
            // Reuses the existing children and only swaps drawables and widths, so the dot count
            // stays as set by updateIndicators.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
            lp.leftMargin = margin;
            lp.width = width;
            indicator.setLayoutParams(lp);
        }
    }

    private void startAutoScroll() {
        if (autoScrollDisabled) {
            return;
        }
        // Removing the pending post before posting again keeps at most one step queued, however
        // many callbacks call this; nothing is scheduled while the window is not visible or when
        // there is only one page.
        if (handler != null && getWindowVisibility() == View.VISIBLE) {
            handler.removeCallbacks(autoScrollTask);
            if (viewPager != null && pages.size() > 1) {
                handler.postDelayed(autoScrollTask, intervalMillis);
            }
        }
    }

    private void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Moves the pager one step with animation; the resulting onPageSelected calls startAutoScroll,
     * which queues the next step, so paging continues without any loop in here.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() <= 1) return;
            int cur = viewPager.getCurrentItem();
            // Modes 0 and 1 step onto the copy pages at the ends; onPageScrollStateChanged jumps
            // to the matching real page once the scroll settles.
            int dest = cur + 1;
            switch (scrollMode) {
                case 1:
                    //逆时针滚动
                    dest = cur - 1;
                    break;
                // Bounce mode walks forward to the last real page at pages.size() - 2, then back
                // to index 1, then forward again; with five pages the indices run 1, 2, 3, 2, 1,
                // 2, 3 and never reach a copy.
                case 2:
                    //前/后方向来回滚动
                    if (rewinding) {
                        if (cur == 1) {
                            rewinding = false;
                            dest = 2;
                        } else {
                            dest = cur - 1;
                        }
                    } else {
                        if (cur == pages.size() - 2) {
                            dest = cur - 1;
                            rewinding = true;
                        }
                    }
                    break;
            }
            viewPager.setCurrentItem(dest, true);
        }
    };

    //===================  public api =========================
    public List<Object> getData() {
        // Returns the wrapped list, copies included, not the list that was passed to setData.
        return data;
    }

    public void setData(List d, ViewFactory factory) {
        if (factory == null) {
            return;
        }
        // The dot count uses the size before wrapping, so it matches the real item count.
        int oldSize = d.size();
        d = wrapPages(d);
        // equals compares the wrapped lists element by element, so passing the same items again
        // keeps the current views and position.
        if (d == null || d.equals(data)) {
            //数据为空或未变化
            return;
        }
        pages.clear();
        data = d;
        // The factory is called once per wrapped entry, so the first and last items each get two
        // views.
        for (Object e : d) {
            View view = factory.createView(e);
            pages.add(view);
        }
        // The adapter answers POSITION_NONE, so this drops every old page before the new views are
        // placed.
        adapter.notifyDataSetChanged();
        // 默认首页第1页
        viewPager.setCurrentItem(1);
        // Index 1 is the first real item, and updateIndicators treats pos 1 as dot 0.
        updateIndicators(1, oldSize);
        startAutoScroll();
    }

    //====================== 生命周期 ===============================
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement itself is unchanged; the two log calls record the incoming specs and then
        // the measured and current sizes.
        Logger.I("布局参数查看", "onMeasure:进入测量---hashCode:" + hashCode() + ",w=" + MeasureSpec.getSize(widthMeasureSpec)
                + ",mode:" + MeasureSpec.getMode(widthMeasureSpec)
                + ",height=" + MeasureSpec.getSize(heightMeasureSpec)
                + ",mode:" + MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.I("布局参数查看", "onMeasure:结束测量---hashCode:" + hashCode() + ",w=" + super.getMeasuredWidth() + ",height=" + super.getMeasuredHeight()
                + ",w1=" + super.getWidth() + ",height1=" + super.getHeight());
    }

    //=============== viewPager 监听 =================
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the index for the idle handler and the dots, then restarts the timer so the next
        // automatic step waits a full interval after any page change.
        currentPosition = position;
        updateIndicatorState();
        startAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending step so the banner does not move during a touch scroll;
        // reaching idle re-arms it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (handler != null) {
                handler.removeCallbacks(autoScrollTask);
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
        }
        // Once settled on a copy, jumps without animation to the real page showing the same item:
        // with C, A, B, C, A, index 0 goes to 3 and index 4 goes to 1, which makes the loop look
        // endless.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (currentPosition == 0) {
                viewPager.setCurrentItem(pages.size() - 2, false);
            } else if (currentPosition == pages.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Only a changed ratio triggers requestLayout, which re-runs the pager's heightMeasureSpec
     * with the new value.
     */
    public void setWhRo(float whRatio) {
        if (this.whRatio != whRatio) {
            this.whRatio = whRatio;
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, where oldw is 0; after a real width change, POSITION_NONE makes
        // the adapter re-create every page.
        if (w != oldw && oldw != 0 && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        Logger.I("布局参数查看", "hashCode:" + hashCode() + ",onSizeChanged:w=" + w + ",height=" + h);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops the timer; regaining it restarts the timer only when there are pages.
        if (hasWindowFocus) {
            if (adapter != null && pages != null && !pages.isEmpty()) {
                startAutoScroll();
            }
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same start and stop rule as for focus, keyed on window visibility; startAutoScroll
        // checks the window visibility again itself.
        if (visibility == VISIBLE) {
            if (adapter != null && pages != null && !pages.isEmpty()) {
                startAutoScroll();
            }
        } else {
            stopAutoScroll();
        }
    }

    //======构造类==============
    public static class Builder {
        //指示器默认的大小
        private int indicatorSize;
        //当前选中位置指示器的大小
        private int selectedIndicatorSize;
        //指示器之间的间距
        private int indicatorMargin;
        //页面之间的间距
        private int pageMargin;
        //滚动间隔
        private long interval = 3000;
        private int itemWidth;
        //默认顺时针
        private byte scrollMode = 0;
        private int sideMargin;
        /**
         * Real display width from Device, fixed when the builder is made.
         */
        private final int screenWidth;
        private int usableWidth;
        private final Context context;
        private Drawable normalIndicator;
        private Drawable selectedIndicator;

        /**
         * Divisor for the usable width in computeItemWidth.
         */
        private float whRatio = 3f;

        /**
         * Page margin and side margin share one dimension; the selected dot is twice as wide as a
         * normal dot, and dots are spaced one dot width apart.
         */
        public Builder(Context c) {
            context = c;
            int margin = context.getResources().getDimensionPixelSize(Dimens.banner_page_margin);
            pageMargin = margin;
            sideMargin = margin;
            screenWidth = Device.DisplayRealWidth();
            computeItemWidth();
            indicatorSize = context.getResources().getDimensionPixelSize(Dimens.indicator_size);
            selectedIndicatorSize = indicatorSize * 2;
            indicatorMargin = indicatorSize;
            // The normal dot is a filled circle indicatorSize across, and the selected one is a
            // pill twice as wide with corner radius indicatorSize; both read their colour from
            // resources at each draw.
            normalIndicator = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(context.getResources().getColor(Colors.indicator_normal));
                    canvas.drawOval(new RectF(0, 0, indicatorSize, indicatorSize), paint);
                }
            });

            selectedIndicator = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(context.getResources().getColor(Colors.indicator_selected));
                    canvas.drawRoundRect(new RectF(0, 0, selectedIndicatorSize, indicatorSize),
                            indicatorSize, indicatorSize, paint);
                }
            });
        }

        /**
         * Width left after a side margin on each edge, divided by whRatio: a 1080-pixel screen
         * with 30-pixel margins and ratio 3 gives 1020 and then 340.
         */
        private void computeItemWidth() {
            usableWidth = screenWidth - sideMargin * 2;
            itemWidth = (int) (usableWidth / whRatio);
        }

        /**
         * Each call makes a new layout, whose init copies these settings.
         */
        public BannerLayout build() {
            return new BannerLayout(context, this);
        }

    }

    //=======================private module ==========================
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages,
            // which setData and onSizeChanged rely on.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view objects are reused across data and size changes, and a view can have
            // only one parent, so any old parent is detached first.
            final View view = (View) pages.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, because instantiateItem returns the view.
            return view == o;
        }
    }

    //=================interface================
    public interface ViewFactory {
        /**
         * d 为数据对象
         */
        View createView(Object d);
    }
}
