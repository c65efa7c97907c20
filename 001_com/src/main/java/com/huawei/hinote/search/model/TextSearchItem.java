/*
 * Text hit within a note page that holds the matched text, its bounds, page, page number, modified
 * time and a highlight flag. Each field has a plain getter and setter, and highlighted starts
 * false.
 */
package com.huawei.hinote.search.model;

import android.graphics.RectF;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 文字搜索界面的全文搜索条目类
 */
public class TextSearchItem {
    /**
     * 是否高亮此搜索条目
     */
    private boolean highlighted;

    /**
     * 边框
     *
     * @see RectF
     */
    private RectF bounds;

    /**
     * 所属页
     */
    private NotePageEntity page;

    /**
     * 文本
     */
    private String text;

    /**
     * 修改时间
     */
    private long modifiedTime;

    /**
     * 页码
     */
    private int pageNumber;

    public RectF getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public NotePageEntity getPage() {
        return page;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setBounds(RectF bounds) {
        // The RectF is kept by reference, so changing the caller's rectangle afterwards moves
        // these bounds too.
        this.bounds = bounds;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setPage(NotePageEntity page) {
        this.page = page;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
