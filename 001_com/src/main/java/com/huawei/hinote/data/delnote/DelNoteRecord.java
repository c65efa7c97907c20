/*
 * Carries what the deferred cleanup needs once a note's row is gone. That is the note id, which
 * also serves as its preference key, the parent id for change notifications, and the page ids and
 * thumbnail paths. Gson stores it as JSON in the preference store, and the setters let
 * DelNoteRelationTask merge in pages found later.
 */
package com.huawei.hinote.data.delnote;

import java.util.List;

public class DelNoteRecord {
    private String noteId;

    private String parentId;

    private List<String> pageIds;

    private List<String> thumbnails;

    public DelNoteRecord(String noteId, String parentId, List<String> pageIds, List<String> thumbnails) {
        this.noteId = noteId;
        this.parentId = parentId;
        this.pageIds = pageIds;
        this.thumbnails = thumbnails;
    }

    public String getNoteId() {
        return noteId;
    }

    public List<String> getPageIds() {
        return pageIds;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public String getParentId() {
        return parentId;
    }

    public void setPageIds(List<String> pageIds) {
        this.pageIds = pageIds;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
