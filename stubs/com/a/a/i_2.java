/*
 * Stand-in for the image loader's request manager of one activity. It listens to the lifecycle
 * that the activity's r fragment forwards: requests made while the screen is not started wait
 * for its start, and on destroy the views it filled are cleared.
 */
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.a.a.e.a_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class i_2 {
    private final Context context;
    private final Map<Integer, Bitmap> cache = new HashMap<>();
    private final Map<ImageView, Integer> pending = new LinkedHashMap<>();
    private final Set<ImageView> filled = new HashSet<>();
    private boolean started;

    public i_2(Context context, a_2 lifecycle) {
        this.context = context;
        lifecycle.addListener(this);
    }

    public ImageRequest a(Integer resId) {
        return new ImageRequest(this, resId);
    }

    void load(int resId, ImageView view) {
        if (!started) {
            pending.put(view, resId);
            return;
        }
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(resId, bitmap);
        }
        view.setImageBitmap(bitmap);
        filled.add(view);
    }

    public void onStart() {
        started = true;
        Map<ImageView, Integer> waiting = new LinkedHashMap<>(pending);
        pending.clear();
        for (Map.Entry<ImageView, Integer> request : waiting.entrySet()) {
            load(request.getValue(), request.getKey());
        }
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        for (ImageView view : filled) {
            view.setImageDrawable(null);
        }
        filled.clear();
        pending.clear();
    }

    /** Frees the decoded images that the loader holds. */
    public void a() {
        cache.clear();
    }
}
