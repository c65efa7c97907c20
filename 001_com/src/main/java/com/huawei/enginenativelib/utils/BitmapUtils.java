/*
 * Guards bitmap recycling: null or already recycled bitmaps are skipped, so a repeated
 * recycleBitmap call does nothing.
 */
package com.huawei.enginenativelib.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    public static boolean isBitmapAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (!isBitmapAvailable(bitmap)) {
            return;
        }
        bitmap.recycle();
    }
}
