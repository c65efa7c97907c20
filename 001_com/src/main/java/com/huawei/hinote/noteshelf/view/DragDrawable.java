/*
 * Captures the view's drawing cache into a bitmap, rounds its corners when BitmapUtils returns a
 * rounded copy, and paints it at the canvas origin, while the reported size tracks the live view.
 */
package com.huawei.hinote.noteshelf.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * Drawable showing a snapshot of a view while dragging
 */
public class DragDrawable extends Drawable {
    private final View targetView;
    private Bitmap bitmap;

    /**
     * The drawing cache is copied before destroyDrawingCache so the bitmap outlives it, and the
     * cache is then switched off to leave the view as it was. When no rounded bitmap comes back,
     * the square copy is kept.
     */
    public DragDrawable(@NonNull View view) {
        this.targetView = view;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        DragDrawable drawable = this;
        Optional<Bitmap> roundBitmap = BitmapUtils.getRoundCornerBitmapDp(AppGlobalContext.getApplication(), bitmap);
        roundBitmap.ifPresent(drawable::setBitmap);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (canvas == null) {
            Logger.logErrorFormatted("DragDrawable", "canvas is null");
            return;
        }
        // The bitmap is drawn with no paint, so setAlpha and setColorFilter, which are both empty,
        // have no effect.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            // build snapshot
            targetView.setDrawingCacheEnabled(true);
            targetView.buildDrawingCache();
            bitmap = Bitmap.createBitmap(targetView.getDrawingCache());
            targetView.destroyDrawingCache();
            targetView.setDrawingCacheEnabled(false);
            // If the rebuilt snapshot is null or recycled, the view draws itself straight onto the
            // canvas instead.
            if (bitmap == null || bitmap.isRecycled()) {
                targetView.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Intrinsic height and width report the view's current size, not the bitmap's.
     */
    @Override
    public int getIntrinsicHeight() {
        return targetView.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return targetView.getWidth();
    }
}
