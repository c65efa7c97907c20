/*
 * Groups the numeric database schema versions and the note version strings that
 * NoteVersionConvertFromDbImpl maps between; the last three nested interfaces declare no members.
 */
package com.huawei.hinote.data.noteversion;

/**
 * NoteVersionConstant
 *
 */
public interface NoteVersionConstant {
    /**
     *  DatabaseVersion
     *
     */
    interface DatabaseVersion {
        /**
         * Lowest key of the schema table; older schemas skip the table and get an empty or bare
         * version string instead.
         */
        int NONSUPPORT_DATABASE_VERSION = 13;
        int MERGE_ITEM_VERSION = 22;
        int MERGE_FLAG_VERSION = 23;
        int ROBUSTNESS_MEASURES = 28;
        int EXPORT_MERGE_DELTA = 33;
        /**
         * Maps to the same V4 string as EXPORT_MERGE_DELTA, so every schema from 33 upward ends on
         * V4.
         */
        int SYNC_DATA_DOWNLOAD = 500;
    }

    /**
     *  NoteVersionNumber
     *
     */
    interface NoteVersionNumber {
        int MINOR_VERSION_0 = 0;
        int PATCH_VERSION_0 = 0;
    }

    /**
     *  NoteVersionStr
     *
     */
    interface NoteVersionStr {
        /**
         * Bare name with no numeric part; the string converter turns it into version 0.0.0.
         */
        String NONSUPPORT_VERSION_STR = "hinote";
        String DEFAULT_NOTE_VERSION_V1 = "hinote_1.0.0";
        String DEFAULT_NOTE_VERSION_V2 = "hinote_1.0.1";
        String DEFAULT_NOTE_VERSION_V3 = "hinote_1.0.2";
        String DEFAULT_NOTE_VERSION_V4 = "hinote_1.0.4";
        /**
         * The string converter turns this, like null, into a version with major number -1.
         */
        String EMPTY_NOTE_VERSION_STR = "";
    }

    /**
     *  NoteVersionRule
     *
     */
    interface NoteVersionRule {
    }

    /**
     *  ErrorStateByNoteVersion
     *
     */
    interface ErrorStateByNoteVersion {
    }

    /**
     *  CompatibleState
     *
     */
    interface CompatibleState {
    }
}
