/*
 * Moves the highlighted page dot as the preview pager changes page.
 */
package com.zenrinor.theme.simple_outline;

import android.support.v4.view.ViewPager;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final MainActivity activity;
    private int current = 0;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the previously current dot before marking the new one; current starts at 0, the
        // first page.
        activity.updateIndicator(current, 1);
        activity.updateIndicator(position, 0);
        current = position;
    }
}
