/*
 * Note hit. The constructor taking a note copies its title and modified time and types the hit
 * NOTE, while the other constructors leave the note null.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.constant.SearchResultType;

import java.util.List;

/**
 * 批注搜索条目
 */
public class NoteSearchItem extends AbstractSearchItem {
    private NoteMainEntity note;

    public NoteSearchItem() {
        this(SearchResultType.NOTE);
    }

    public NoteMainEntity getNote() {
        return note;
    }

    public NoteSearchItem(SearchResultType itemType) {
        super(itemType);
    }

    /**
     * Reads from note directly, so a null note throws NullPointerException. The keywords list is
     * stored by reference.
     */
    public NoteSearchItem(NoteMainEntity note, List<String> keywords) {
        super(SearchResultType.NOTE);
        this.note = note;
        this.modifiedTime = note.getModifiedTime();
        this.title = note.getNoteTitle();
        this.keywords = keywords;
    }
}
