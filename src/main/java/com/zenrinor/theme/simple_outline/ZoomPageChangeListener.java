package com.zenrinor.theme.simple_outline;

import android.support.v4.view.ViewPager;

public class ZoomPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ViewPagerZoomInActivity activity;

    public ZoomPageChangeListener(ViewPagerZoomInActivity activity) {
        this.activity = activity;
    }

    // the intent keeps the page, so that a recreated zoom screen opens on it
    @Override
    public void onPageSelected(int position) {
        activity.getIntent().putExtra("currentItem", position);
    }
}
