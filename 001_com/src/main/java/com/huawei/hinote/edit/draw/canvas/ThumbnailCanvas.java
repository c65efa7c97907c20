/*
 * Canvas bound to a bitmap that also carries a drawing scale, 0.5 unless changed, and a clipped
 * flag. Both are only stored here, for drawing code to read.
 */
package com.huawei.hinote.edit.draw.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ThumbnailCanvas extends Canvas {
    private boolean clipped;
    private float scale = 0.5F;

    public ThumbnailCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    public float getScale() {
        return scale;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
}
