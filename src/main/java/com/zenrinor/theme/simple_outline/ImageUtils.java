/*
 * Helpers for density-based sizing and memory-saving decoding of drawable resources.
 */
package com.zenrinor.theme.simple_outline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static int dpToPixels(Context context, int dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5 px, not 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // decodes the drawable scaled down by the largest power of two that keeps it at least width x height
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        int sampleSize = 1;
        // A 360 x 640 drawable asked for at 100 x 100 stops at 2, since 360/4 is below 100, giving
        // a bitmap 180 px wide.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
