/*
 * Reads the preview image ids, in array order, and the launcher store URL from resources into a
 * ThemeConfig, and owns the private theme preferences file that markRequested and InstallState
 * write to.
 */
package com.zenrinor.theme.simple_outline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zenrinor.theme.Pink_Coco.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeLoader {
    static final String KEY_REQUESTED = "launcher_requested";

    public static ThemeConfig loadThemeConfig(Context context) {
        Resources resources = context.getResources();
        TypedArray images = resources.obtainTypedArray(R.array.preview_images);
        List<Integer> imageIds = new ArrayList<>();
        for (int i = 0; i < images.length(); ++i) {
            // An entry that is not a resource reference yields 0.
            imageIds.add(images.getResourceId(i, 0));
        }
        // The array is recycled only after the loop, since it must not be read once recycled.
        images.recycle();
        return new ThemeConfig(imageIds, resources.getString(R.string.launcher_url));
    }

    public static void markRequested(Context context) {
        preferences(context).edit().putBoolean(KEY_REQUESTED, true).apply();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("theme", Context.MODE_PRIVATE);
    }
}
