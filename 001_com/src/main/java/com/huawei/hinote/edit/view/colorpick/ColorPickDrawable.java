/*
 * Draws a checkerboard of light and grey squares over its bounds so that transparency in a colour
 * preview can be seen. Alpha and colour filter are applied to both colours alike.
 */
package com.huawei.hinote.edit.view.colorpick;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 颜色预览的透明度底纹：按边长交替绘制浅色与灰色方格
 */
public class ColorPickDrawable extends Drawable {
    private final int squareSize;

    private final Paint lightPaint = new Paint();

    private final Paint darkPaint = new Paint();

    public ColorPickDrawable(int squareSize) {
        // At least 1, so the loops in draw always advance and end.
        this.squareSize = Math.max(1, squareSize);
        lightPaint.setColor(0xFFFFFFFF);
        darkPaint.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Clipping keeps the last row and column inside the bounds when the size is not a multiple
        // of squareSize.
        canvas.clipRect(bounds);
        for (int row = 0; bounds.top + row * squareSize < bounds.bottom; row++) {
            for (int col = 0; bounds.left + col * squareSize < bounds.right; col++) {
                int left = bounds.left + col * squareSize;
                int top = bounds.top + row * squareSize;
                // Squares alternate by row plus column: (0,0) is light, (0,1) and (1,0) are grey,
                // and (1,1) is light again.
                canvas.drawRect(left, top, left + squareSize, top + squareSize,
                    (row + col) % 2 == 0 ? lightPaint : darkPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        lightPaint.setAlpha(alpha);
        darkPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        lightPaint.setColorFilter(colorFilter);
        darkPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
