/*
 * Holds a rectangle and an int pixel buffer sized to it, filled either row by row from a larger
 * image or as a flat copy of an already cropped buffer. Sizes use the rect's width and height
 * truncated to int. recycle drops both references, after which copyPixels does nothing because
 * rect is null.
 */
package com.huawei.brushengine.model;

import android.graphics.RectF;

/**
 * 脏区域类。表示一块最小化的更新区域和其内容
 */
public class DirtyRect {
    public int[] pixels;

    public RectF rect;

    /**
     * Allocates width times height ints and, when pixels is given, crops them out of a full image
     * whose row length is width.
     */
    public DirtyRect(int[] pixels, RectF rect, int width) {
        this.rect = new RectF(rect);
        this.pixels = new int[(int) rect.width() * (int) rect.height()];
        if (pixels != null) {
            copyRegion(pixels, width);
        }
    }

    public DirtyRect(int[] pixels, RectF rect) {
        this.rect = new RectF(rect);
        this.pixels = new int[(int) rect.width() * (int) rect.height()];
        if (pixels != null) {
            System.arraycopy(pixels, 0, this.pixels, 0,
                    Math.min(pixels.length, (int) rect.width() * (int) rect.height()));
        }
    }

    /**
     * Leaves pixels null until copyPixels or setPixels supplies them.
     */
    public DirtyRect(RectF rect) {
        this.rect = new RectF(rect);
    }

    /**
     * Copies the rows covered by rect out of a full image whose row stride is width.
     */
    public final void copyRegion(int[] pixels, int width) {
        int p = 0;
        // Example: rect left 2, top 1, size 3x2 in an image 10 wide copies source offsets 12 and
        // 22 into destination offsets 0 and 3; a rect reaching past the image makes arraycopy
        // throw.
        for (int y = (int) rect.top; y <= (int) rect.top + (int) rect.height() - 1; y++) {
            System
                    .arraycopy(pixels, y * width + (int) rect.left, this.pixels, p, (int) rect.width());
            p += (int) rect.width();
        }
    }

    public int[] getPixels() {
        return pixels;
    }

    public RectF getRect() {
        return rect;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * copy the pixels to DirtyRect pixels
     *
     * @param pixels the pixels be copied
     */
    public void copyPixels(int[] pixels) {
        if (pixels != null && rect != null) {
            int size = (int) rect.width() * (int) rect.height();
            this.pixels = new int[size];
            System.arraycopy(pixels, 0, this.pixels, 0, Math.min(pixels.length, size));
        }
    }

    /**
     * recycle the DirtyRect
     */
    public void recycle() {
        pixels = null;
        rect = null;
    }
}
