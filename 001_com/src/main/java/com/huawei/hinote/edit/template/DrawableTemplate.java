/*
 * Wraps one Drawable as a background template: drawRect paints the part of the page inside the
 * visible area, drawThumbnail stretches the drawable over a whole canvas, and caching and destroy
 * do nothing.
 */
package com.huawei.hinote.edit.template;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * drawable类型的示意文件
 */
public class DrawableTemplate implements BkgTemplate {
    private final Drawable drawable;

    public DrawableTemplate(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void drawRect(float zoom, Rect pageArea, Rect visibleArea, Canvas canvas) {
        if (canvas == null || zoom <= 0 || pageArea == null || visibleArea == null) {
            Logger.logWarnWithTag("DrawableTemplate", "onDrawRect param invalid");
            return;
        }

        // The drawable spans the full page, and translating by the visible area's top-left moves
        // that corner to the canvas origin; e.g. visible left 100, top 50 puts page point (100,50)
        // at (0,0).
        drawable.setBounds(0, 0, pageArea.width(), pageArea.height());
        int count = canvas.save();
        canvas.translate(-visibleArea.left, -visibleArea.top);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public Optional<Drawable> getDrawable(int pageWidth, int pageHeight) {
        // The sizes are ignored and the same instance is returned, whose bounds drawRect and
        // drawThumbnail later overwrite.
        return Optional.of(drawable);
    }

    @Override
    public void drawThumbnail(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag("DrawableTemplate", "onDrawThumbnail param invalid");
            return;
        }

        Logger.logDebugFormatted("DrawableTemplate", "onDrawThumbnail");
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }

    @Override
    public void cacheThumbnail() {
        return;
    }

    @Override
    public void destroy() {
    }
}
