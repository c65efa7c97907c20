/*
 * Immutable carrier of one sync state type with the ids of the notes and categories it concerns.
 * The sets are stored as passed, not copied, so a caller that changes them afterwards changes the
 * message too.
 */
package com.huawei.hinote.cloud.message;

import java.util.Set;

/**
 * One change of sync state that a CloudSyncStatusMsg carries: its type (0 waits for upload, 1 for download, 2 synced) and
 * the notes and categories it concerns.
 */
public class CloudSyncMessage {
    private final int type;

    private final Set<String> noteIds;

    private final Set<String> categoryIds;

    public CloudSyncMessage(int type, Set<String> noteIds, Set<String> categoryIds) {
        this.type = type;
        this.noteIds = noteIds;
        this.categoryIds = categoryIds;
    }

    public int getType() {
        return type;
    }

    public Set<String> getNoteIds() {
        return noteIds;
    }

    public Set<String> getCategoryIds() {
        return categoryIds;
    }
}
