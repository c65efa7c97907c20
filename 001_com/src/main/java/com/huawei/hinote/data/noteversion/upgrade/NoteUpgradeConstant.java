/*
 * Holds two nested constant interfaces, both declaring no members.
 */
package com.huawei.hinote.data.noteversion.upgrade;

public interface NoteUpgradeConstant {

    interface HmwNoteBackgroundStyle {
    }

    interface NoteBackgroundStyle {
    }

}
