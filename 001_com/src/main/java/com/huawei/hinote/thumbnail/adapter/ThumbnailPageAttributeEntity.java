/*
 * Mutable set of view flags that the adapter shares with each thumbnail holder: search mode,
 * dragging, batch mode and the current page number.
 */
package com.huawei.hinote.thumbnail.adapter;

/**
 * 缩略图的属性实体
 *
 */
public class ThumbnailPageAttributeEntity {

    /** 是否在笔记内搜索 */
    private boolean inNoteSearch = false;

    /** 是否正在拖动 */
    private boolean dragging = false;

    /**
     * -1 means no current page has been set; the adapter's page lookup never matches it.
     */
    private int currentPage = -1;

    private boolean batch;

    public ThumbnailPageAttributeEntity() {
    }

    /**
     * 通过属性构造
     *
     * @param inNoteSearch 是否再笔记内搜索
     * @param dragging 是否正在被拖动
     * @param itemHeight 未使用
     * @param currentPage 当前页码
     */
    public ThumbnailPageAttributeEntity(boolean inNoteSearch, boolean dragging,
                                        int itemHeight, int currentPage) {
        // The batch flag is not set here and stays false.
        this.inNoteSearch = inNoteSearch;
        this.dragging = dragging;

        this.currentPage = currentPage;
    }

    /**
     * 获取当前页标号
     *
     * @return 当前页标号
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isBatch() {
        return batch;
    }

    /**
     * 是否正在拖动
     *
     * @return true代表是在拖动
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * 获取是否再笔记内搜索
     *
     * @return true代表是在笔记内搜索
     */
    public boolean isInNoteSearch() {
        return inNoteSearch;
    }

    /**
     * 设置是否正在被拖动
     *
     * @param dragging 是否正在被拖动
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * 设置当前页标号
     *
     * @param currentPage 当前页标号
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setInNoteSearch(boolean inNoteSearch) {
        this.inNoteSearch = inNoteSearch;
    }

    /**
     * Copies every field except batch; a null source leaves this object unchanged.
     */
    public void copyFrom(ThumbnailPageAttributeEntity attribute) {
        if (attribute == null) {
            return;
        }

        this.inNoteSearch = attribute.isInNoteSearch();
        this.dragging = attribute.isDragging();
        this.currentPage = attribute.getCurrentPage();
    }
}
