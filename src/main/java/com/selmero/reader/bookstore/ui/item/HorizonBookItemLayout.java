/*
 * Builds a book cell whose cover view fills the layout. Only for layoutMode 0 does it add a
 * one-line title under the cover and a one-line subtitle under the title, chained by
 * RelativeLayout BELOW rules on the ids P1 and V3. In other modes titleView and subtitleView stay
 * null. The final width is WRAP_CONTENT on a real phone or in the app SDK, and otherwise a fixed
 * pixel size from DimenRes.d. getRoot returns the layout itself for
 * ItemRotateAniControl.UpdateDataView.
 */
package com.selmero.reader.bookstore.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore13.ItemSizes;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.anim.ItemRotateAniControl;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;

/**
 * 普通横向图书view，包含部分默认属性
 */
public class HorizonBookItemLayout extends RelativeLayout implements ItemRotateAniControl.UpdateDataView {
    public XBookView bookView;
    public TextView titleView;
    public TextView subtitleView;

    @SuppressLint("NewApi")
    private void init(Context context, int layoutMode) {

        // These params are replaced by the setLayoutParams call at the end of init, which sets the
        // final width.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets children draw beyond this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);

        int padding = this.getResources().getDimensionPixelSize(DimenRes.b);
        int itemWidth = this.getResources().getDimensionPixelSize(DimenRes.d);

        Resources resources = context.getResources();

        bookView = new XBookView(context);
        // The id is required because the title's BELOW rule refers to it.
        bookView.setId(IdRes.P1);
        LayoutParams bookViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(bookView, bookViewLayoutParams);

        // only mode 0 adds the title and subtitle below the cover
        if (layoutMode == 0) {
            titleView = new TextView(context);
            // This id anchors the subtitle's BELOW rule.
            titleView.setId(IdRes.V3);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(DimenRes.e));
            titleView.setTextColor(resources.getColor(ColorRes.f));
            titleView.setIncludeFontPadding(false);
            // Multi-line mode capped at one line, so overflowing text ends in an ellipsis.
            titleView.setSingleLine(false);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLineSpacing(Util.dipToPixel(context, 3), 1f);

            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap under the cover comes from ItemSizes, while the subtitle gets no top margin
            // and sits directly under the title.
            titleParams.topMargin = ItemSizes.getItemSpacing();
            titleParams.addRule(RelativeLayout.BELOW, IdRes.P1);
            addView(titleView, titleParams);

            subtitleView = new TextView(context);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimensionPixelSize(DimenRes.a0));
            subtitleView.setTextColor(resources.getColor(ColorRes.B));
            subtitleView.setIncludeFontPadding(false);
            subtitleView.setSingleLine(false);
            subtitleView.setMaxLines(1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);

            LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.BELOW, IdRes.V3);
            addView(subtitleView, layoutParams2);
        }
        // Example: when both isRealPhone and isAppSdk return false, the width becomes the
        // DimenRes.d pixel size read at the start of init; if either returns true, it becomes
        // WRAP_CONTENT.
        setLayoutParams(new ViewGroup.LayoutParams((PluginRely
                .isRealPhone() || PluginRely.isAppSdk()) ? ViewGroup.LayoutParams
                .WRAP_CONTENT : itemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public HorizonBookItemLayout(Context context, int layoutMode) {
        super(context, null);
        init(context, layoutMode);
    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }
}
