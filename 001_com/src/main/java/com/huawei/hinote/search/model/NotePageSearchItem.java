/*
 * Note hit typed NOTE_AND_PAGE that collects page-level text hits. It keeps its own note field,
 * separate from the one in NoteSearchItem.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.constant.SearchResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * 批注搜索条目
 */
public class NotePageSearchItem extends NoteSearchItem {
    /**
     * 所属批注
     */
    private NoteMainEntity note;

    /**
     * 批注页
     */
    private List<TextSearchItem> pageItems;

    public NotePageSearchItem() {
        super(SearchResultType.NOTE_AND_PAGE);
        pageItems = new ArrayList<>();
    }

    @Override
    public NoteMainEntity getNote() {
        return note;
    }

    public List<TextSearchItem> getPageItems() {
        // A null list set through setPageItems is replaced by a stored empty list on the next
        // read.
        if (pageItems == null) {
            pageItems = new ArrayList<>();
        }
        return pageItems;
    }

    public void setNote(NoteMainEntity note) {
        this.note = note;
    }

    public void setPageItems(List<TextSearchItem> pageItems) {
        this.pageItems = pageItems;
    }
}
