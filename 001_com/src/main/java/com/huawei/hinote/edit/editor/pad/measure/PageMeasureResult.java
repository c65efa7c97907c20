/*
 * Width, height and decoration padding of one measured page, as returned by
 * PageMeasureHelper.measure.
 */
package com.huawei.hinote.edit.editor.pad.measure;

import android.graphics.Rect;

public class PageMeasureResult {
    private int width;
    private int height;
    /**
     * Per-side padding around the page; it is the same Rect object that CalcParam held after
     * layout.
     */
    private Rect decorationRect;

    public Rect getDecorationRect() {
        return decorationRect;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setDecorationRect(Rect decorationRect) {
        this.decorationRect = decorationRect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "PageMeasureResult{" + "mWidth=" + width + ", mHeight=" + height + ", mDecorationRect="
                + decorationRect + '}';
    }
}
