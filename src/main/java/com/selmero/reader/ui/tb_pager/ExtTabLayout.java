/*
 * Holds a TabStrip (a LinearLayout of tab TextViews) in a HorizontalScrollView and keeps the tabs
 * list parallel to the strip's children. The selected tab and the indicator's place are separate
 * state: selectTab changes both, while setScrollPosition moves only
 * indicatorPosition/indicatorOffset, so a pager drag can slide the indicator without changing the
 * selection. The strip's onDraw reads that state to paint the indicator. styleTab reapplies every
 * style to a tab, and each style setter calls it on the existing tabs so changes apply to both
 * existing and later tabs.
 */
package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of text tabs with a selection indicator (a plain bar in the indicator colour,
 * or a drawable set with setSelectedTabIndicator, drawn with its intrinsic width when it has one
 * and its bounds height). The tabs scroll and start at the start (mode 0, gravity 2); the
 * indicator sits at the bottom (indicator gravity 0), the one layout the callers ask for.
 */
public class ExtTabLayout extends HorizontalScrollView {

    /**
     * selectTab calls onTabUnselected for the old tab before onTabSelected for the new one;
     * choosing the selected tab again calls only onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * position equals the tab's index in tabs, because tabs are only appended or all cleared.
     */
    public static class Tab {
        private CharSequence text;
        private int position;
        private TextView view;

        public CharSequence getText() {
            return text;
        }
    }

    private final TabStrip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * Null when there are no tabs; getSelectedTabPosition then returns -1.
     */
    private Tab selectedTab;

    /**
     * True spans the indicator over the whole tab view, padding included; false centres it on the
     * text width.
     */
    private boolean indicatorFullWidth = true;
    /**
     * Transparent means tabs get no ripple background.
     */
    private int rippleColor = Color.TRANSPARENT;
    private int indicatorColor;
    private Drawable indicatorDrawable;
    private final int defaultIndicatorHeight;
    private int normalTextColor = 0xFF999999;
    private int selectedTextColor = 0xFF222222;
    private float textSizePx;
    private int paddingStart;
    private int paddingEnd;

    /**
     * Where the indicator is drawn; set only by setScrollPosition and reset by removeAllTabs.
     */
    private int indicatorPosition;
    private float indicatorOffset;

    public ExtTabLayout(Context context) {
        this(context, null);
    }

    public ExtTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        indicatorColor = PluginRely.getHighlightColor();
        // Fallback indicator height when the drawable gives none.
        defaultIndicatorHeight = Util.dipToPixel(context, 2);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paddingStart = paddingEnd = Util.dipToPixel(context, 12);
        strip = new TabStrip(context);
        // WRAP_CONTENT width lets the strip grow wider than this view, which is what makes the
        // tabs scroll.
        addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a tab showing the item's text. The first tab becomes the selected one.
     */
    public void addView(TabItem item) {
        Tab tab = new Tab();
        tab.text = item.text;
        // Taken before the add, so positions run 0..n-1 in the order tabs were added.
        tab.position = tabs.size();
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setText(tab.text);
        view.setOnClickListener(v -> selectTab(tab));
        tab.view = view;
        tabs.add(tab);
        strip.addView(view);
        // Styled as unselected here; if it becomes the first selection, selectTab restyles it.
        styleTab(tab);
        if (selectedTab == null) {
            // Listeners registered before this add hear onTabSelected for the first tab.
            selectTab(tab);
        }
    }

    /**
     * Listeners are neither notified nor removed.
     */
    void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        indicatorPosition = 0;
        indicatorOffset = 0;
    }

    public Tab getTabAt(int index) {
        // Out-of-range indexes give null, which selectTab ignores.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    int getTabCount() {
        return tabs.size();
    }

    /**
     * Makes tab the selected one. The selection (and getSelectedTabPosition) is updated before the
     * listeners hear of it; selecting the selected tab again reports a reselection.
     */
    public void selectTab(Tab tab) {
        if (tab == null) {
            return;
        }
        if (tab == selectedTab) {
            // Iterates over a copy so a listener can add listeners during dispatch without a
            // ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        // Set before restyling and dispatch, because styleTab compares against selectedTab and
        // listeners read getSelectedTabPosition.
        selectedTab = tab;
        if (old != null) {
            styleTab(old);
        }
        styleTab(tab);
        // Puts the indicator on the new tab with no offset before listeners run.
        setScrollPosition(tab.position, 0, false);
        if (old != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the indicator to position + offset (0..1 toward the next tab) and scrolls that tab into
     * the middle; the selection is unchanged. updateSelectedText colours the tab at position as
     * selected.
     */
    public void setScrollPosition(int position, float offset, boolean updateSelectedText) {
        // Ignores out-of-range positions, including every call while there are no tabs.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        indicatorPosition = position;
        indicatorOffset = offset;
        // The strip draws the indicator, so it must be redrawn.
        strip.invalidate();
        if (updateSelectedText) {
            for (Tab tab : tabs) {
                // Only the text colour changes; bold and selected state still follow selectedTab.
                tab.view.setTextColor(tab.position == position ? selectedTextColor : normalTextColor);
            }
        }
        View view = tabs.get(position).view;
        // Before layout the width is 0 and scrolling is skipped; the strip's onLayout retries once
        // sizes exist.
        if (view.getWidth() > 0) {
            int center = view.getLeft() + view.getWidth() / 2;
            View next = position + 1 < tabs.size() ? tabs.get(position + 1).view : null;
            if (next != null) {
                // Moves the target toward the next tab's centre: centre 100, next centre 200,
                // offset 0.25 gives 125.
                center += (int) ((next.getLeft() + next.getWidth() / 2 - center) * offset);
            }
            // HorizontalScrollView clamps this, so a tab near either end scrolls only as far as
            // the content allows.
            scrollTo(center - getWidth() / 2, 0);
        }
    }

    /** Gravity 2 (start), the only one used, is the strip's own. */
    public void setTabGravity(int gravity) {
    }

    /** Mode 0 (scrollable), the only one used, is the strip's own. */
    public void setTabMode(int mode) {
    }

    public void setTabIndicatorFullWidth(boolean fullWidth) {
        indicatorFullWidth = fullWidth;
        strip.invalidate();
    }

    public void setTabRippleColorResource(int colorRes) {
        // The colour is resolved once from the resource at call time.
        rippleColor = ContextCompat.getColor(getContext(), colorRes);
        for (Tab tab : tabs) {
            styleTab(tab);
        }
    }

    /** Colour of the indicator; a drawable indicator is tinted with it unless it is transparent. */
    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        strip.invalidate();
    }

    public void setSelectedTabIndicator(Drawable drawable) {
        indicatorDrawable = drawable;
        strip.invalidate();
    }

    /** Gravity 0 (bottom), the only one used, is where the indicator is drawn. */
    public void setSelectedTabIndicatorGravity(int gravity) {
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        normalTextColor = normalColor;
        selectedTextColor = selectedColor;
        for (Tab tab : tabs) {
            styleTab(tab);
        }
    }

    public void setTabTextSize(int px) {
        textSizePx = px;
        for (Tab tab : tabs) {
            styleTab(tab);
        }
    }

    public void setTabPaddingStart(int padding) {
        paddingStart = padding;
        for (Tab tab : tabs) {
            styleTab(tab);
        }
    }

    public void setTabPaddingEnd(int padding) {
        paddingEnd = padding;
        for (Tab tab : tabs) {
            styleTab(tab);
        }
    }

    private void styleTab(Tab tab) {
        TextView view = tab.view;
        boolean selected = tab == selectedTab;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        view.setTextColor(selected ? selectedTextColor : normalTextColor);
        view.getPaint().setFakeBoldText(selected);
        view.setSelected(selected);
        view.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        // Each call builds a new ripple; the white ColorDrawable is its mask, which keeps the
        // ripple inside the tab.
        view.setBackground(rippleColor == Color.TRANSPARENT ? null
                : new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(Color.WHITE)));
        // Replaced on every restyle: content width, full strip height.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Row of tab views that draws the indicator under them. */
    private final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // Without this a LinearLayout skips onDraw, and the indicator would never be drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Only when bounds change; the post runs after this layout pass, once the tabs have
            // their widths.
            if (changed && indicatorPosition < tabs.size()) {
                // Keep the current tab in view once the tabs have sizes.
                post(() -> setScrollPosition(indicatorPosition, indicatorOffset, false));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Also guards a stale indicatorPosition left after tabs were cleared and refilled with
            // fewer.
            if (tabs.isEmpty() || indicatorPosition >= tabs.size()) {
                return;
            }
            float left = indicatorLeft(indicatorPosition);
            float right = indicatorRight(indicatorPosition);
            // Interpolates toward the next tab: left 0, next left 100 and offset 0.5 give 50.
            if (indicatorOffset > 0 && indicatorPosition + 1 < tabs.size()) {
                left += (indicatorLeft(indicatorPosition + 1) - left) * indicatorOffset;
                right += (indicatorRight(indicatorPosition + 1) - right) * indicatorOffset;
            }
            // Height comes from the drawable's bounds, else its intrinsic height, else
            // defaultIndicatorHeight.
            int height = indicatorDrawable != null ? indicatorDrawable.getBounds().height() : 0;
            if (height <= 0) {
                height = indicatorDrawable != null && indicatorDrawable.getIntrinsicHeight() > 0
                        ? indicatorDrawable.getIntrinsicHeight() : defaultIndicatorHeight;
            }
            int fixedWidth = indicatorDrawable != null ? indicatorDrawable.getIntrinsicWidth() : -1;
            // Centres a fixed width on the interpolated span: 100..200 with width 40 becomes
            // 130..170.
            if (fixedWidth > 0) {
                float center = (left + right) / 2;
                left = center - fixedWidth / 2f;
                right = center + fixedWidth / 2f;
            }
            // Bottom-aligned: the indicator occupies the last height pixels of the strip.
            int top = getHeight() - height;
            int bottom = getHeight();
            if (indicatorDrawable != null) {
                Drawable drawable = indicatorDrawable;
                // Bounds are restored after drawing so the next draw reads the caller's bounds
                // height, not the height set here.
                Rect saved = drawable.copyBounds();
                drawable.setBounds((int) left, top, (int) right, bottom);
                // The tint set here stays on the drawable after drawing.
                if (indicatorColor != Color.TRANSPARENT) {
                    drawable.setTint(indicatorColor);
                    drawable.setTintMode(PorterDuff.Mode.SRC_IN);
                }
                drawable.draw(canvas);
                drawable.setBounds(saved);
            } else if (indicatorColor != Color.TRANSPARENT) {
                paint.setColor(indicatorColor);
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

        private float indicatorLeft(int position) {
            TextView view = tabs.get(position).view;
            // Centred text span: a tab from 0 to 100 with text width 40 gives 30..70.
            return indicatorFullWidth ? view.getLeft() : (view.getLeft() + view.getRight() - textWidth(view)) / 2f;
        }

        private float indicatorRight(int position) {
            TextView view = tabs.get(position).view;
            return indicatorFullWidth ? view.getRight() : (view.getLeft() + view.getRight() + textWidth(view)) / 2f;
        }

        private float textWidth(TextView view) {
            // Capped at the padded content width, so long single-line text never widens the
            // indicator past the text area.
            return Math.min(view.getPaint().measureText(view.getText().toString()),
                    view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        }
    }
}
