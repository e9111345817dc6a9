/*
 * Opens the zoom screen on the preview page the pager is showing.
 */
package com.zenrinor.theme.simple_outline;

import android.content.Intent;
import android.view.View;

public class ImageClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ImageClickListener(MainActivity activity, int width) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ViewPagerZoomInActivity.class);
        // The zoom screen opens on this index, so both screens show the same page.
        intent.putExtra("currentItem", activity.viewPager.getCurrentItem());
        activity.startActivity(intent);
    }
}
