package com.selmero.reader.ui.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager driven by an ExtPagerAdapter; its listener and transformer types are the ViewPager ones,
 * its height hook XViewPager's.
 */
public class ExtViewPager extends XViewPager {

    public interface PageTransformer extends ViewPager.PageTransformer {
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ExtViewPager(Context context) {
        super(context);
    }
}
