/*
 * Mutable holder for one page's display state: size, scale, page index and spacing, offsets,
 * decoration and content rectangles, and the dirty, selected, border and full-screen flags. Each
 * accessor reads or writes one field with no validation. Rectangles and the page parameter are
 * stored as the given references, so later changes by the caller show through here.
 */
package com.huawei.hinote.edit.editor.pad.displaystatus;

import android.graphics.Rect;

import com.huawei.hinote.edit.editor.pad.measure.PageParam;

public class DisplayStatus {
    private boolean fullScreen;
    /**
     * Starts at 0.0f, not 1.0f, until setScale is called.
     */
    private float scale;
    /**
     * Stays -1 until setCurrentPage is called; the other int fields start at 0.
     */
    private int currentPage = -1;
    private int pageSpacing;

    private Rect decorationRect;
    private PageParam pageParam;
    private int width;
    private int height;
    private Rect contentRect;
    // 页面x偏移
    private int offsetX;
    // 页面y偏移
    private int offsetY;
    /**
     * Changed only through setDirty; the other setters leave it as it is.
     */
    private boolean dirty;
    private boolean selected;
    private boolean showingBorder;

    public void setShowingBorder(boolean showingBorder) {
        this.showingBorder = showingBorder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getPageSpacing() {
        return pageSpacing;
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public Rect getDecorationRect() {
        return decorationRect;
    }

    public PageParam getPageParam() {
        return pageParam;
    }

    public float getScale() {
        return scale;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowingBorder() {
        return showingBorder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setPageSpacing(int pageSpacing) {
        this.pageSpacing = pageSpacing;
    }

    public void setContentRect(Rect contentRect) {
        this.contentRect = contentRect;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setDecorationRect(Rect decorationRect) {
        this.decorationRect = decorationRect;
    }

    public void setPageParam(PageParam pageParam) {
        this.pageParam = pageParam;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
