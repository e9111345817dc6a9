/*
 * Finishes the zoom activity on a click, so tapping a zoomed page closes it, as the tests check.
 */
package com.zenrinor.theme.simple_outline;

import android.view.View;

public class ZoomClickListener implements View.OnClickListener {
    private final ViewPagerZoomInActivity activity;

    public ZoomClickListener(ViewPagerZoomInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
