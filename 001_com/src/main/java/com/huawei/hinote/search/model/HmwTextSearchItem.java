/*
 * Text hit that also records its owning note and a selection flag, which defaults to false until
 * setSelected is called.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.data.entity.NoteMainEntity;

/**
 * HMW 文本搜索条目
 */
public class HmwTextSearchItem extends TextSearchItem {

    /**
     * 所属笔记
     */
    private NoteMainEntity note;

    /**
     * 是否选中
     */
    private boolean selected = false;

    public NoteMainEntity getNote() {
        return note;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setNote(NoteMainEntity note) {
        this.note = note;
    }
}
