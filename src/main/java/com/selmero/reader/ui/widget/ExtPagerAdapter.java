package com.selmero.reader.ui.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter for ExtViewPager and XViewPager2.
 */
public abstract class ExtPagerAdapter extends PagerAdapter {
}
