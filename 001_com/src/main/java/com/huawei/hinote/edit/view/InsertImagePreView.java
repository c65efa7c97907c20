/*
 * A FrameLayout that draws normally on screen but skips its whole draw pass when given a
 * ThumbnailCanvas, so its content never appears in thumbnails. A null canvas is logged and
 * ignored.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;

public class InsertImagePreView extends FrameLayout {
    public InsertImagePreView(@NonNull Context context) {
        super(context);
    }

    public InsertImagePreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertImagePreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            Logger.logError("InsertImagePreView", "draw canvas null");
            return;
        }

        Logger.logDebugFormatted("InsertImagePreView", "draw canvas is {0}", canvas.getClass());
        // Returning before super.draw leaves out the background, the children and the foreground
        // for thumbnail renders.
        if (canvas instanceof ThumbnailCanvas) {
            Logger.logInfoFormatted("InsertImagePreView", "draw not draw ThumbnailCanvas");
            return;
        }

        super.draw(canvas);
    }
}
