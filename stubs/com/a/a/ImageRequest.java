/*
 * Stand-in for the image loader's request: a drawable resource to show in an ImageView.
 */
package com.a.a;

import android.widget.ImageView;

public class ImageRequest {
    private final i_2 manager;
    private final int resId;

    ImageRequest(i_2 manager, int resId) {
        this.manager = manager;
        this.resId = resId;
    }

    public void a(ImageView view) {
        manager.load(resId, view);
    }
}
