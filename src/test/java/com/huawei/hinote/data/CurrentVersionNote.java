/*
 * Builds notes stamped with the current app version in their extend fields, for tests that insert
 * notes while the start's upgrade may still be running.
 */
package com.huawei.hinote.data;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;

/**
 * Test support: a new note of this app's version, which the start's note upgrade (on a worker, racing
 * the test) leaves alone.
 */
public final class CurrentVersionNote {
    private CurrentVersionNote() {
    }

    public static NoteMainEntity make(String id) {
        NoteMainEntity note = new NoteMainEntity();
        note.setId(id);
        // The extend fields hold the version string that the upgrade compares with the app's own
        // version.
        note.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());
        return note;
    }
}
