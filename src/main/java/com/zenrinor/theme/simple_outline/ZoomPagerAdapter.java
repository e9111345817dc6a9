/*
 * Adds nothing to ImagePagerAdapter; it serves the zoom screen's views.
 */
package com.zenrinor.theme.simple_outline;

import android.view.View;

import java.util.List;

public class ZoomPagerAdapter extends ImagePagerAdapter {

    public ZoomPagerAdapter(List<View> views) {
        super(views);
    }
}
