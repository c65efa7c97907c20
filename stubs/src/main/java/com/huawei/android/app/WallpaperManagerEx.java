/*
 * Stand-in for com.huawei.android.app.WallpaperManagerEx (vendor framework the tree lacks): the
 * wallpaper's part in a rectangle, scaled down and up again as a cheap blur.
 */
package com.huawei.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class WallpaperManagerEx {
    private static final int BLUR_SCALE = 16;

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        Drawable drawable = manager.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || rect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Rect part = new Rect(rect);
        if (!part.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(source, part.left, part.top, part.width(), part.height());
        Bitmap small = Bitmap.createScaledBitmap(cut, Math.max(1, part.width() / BLUR_SCALE),
                Math.max(1, part.height() / BLUR_SCALE), true);
        return Bitmap.createScaledBitmap(small, rect.width(), rect.height(), true);
    }
}
