/*
 * Static helpers that reduce a note version string to a state of 0 or 1 and store it under the
 * errorStateByNoteVersion key of an entity's local data. The rank and state checks build a fresh
 * NoteVersionManagerImpl on each call. A rank above zero gives 1; a rank of zero or less, or a
 * version the manager rejects, gives 0. The three setErrorStateByNoteVersion overloads differ only
 * in the entity they write to and in where the version comes from.
 */
package com.huawei.hinote.data.noteversion;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.security.InvalidParameterException;

public class NoteVersionUtils {
    private NoteVersionUtils() {

    }

    /**
     * Returns 0 or 1 only; an InvalidParameterException from ranking is logged with the offending
     * version and treated as 0 instead of reaching the caller.
     */
    private static int getCompleteState(String version) {
        NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();
        int completeState = 0;
        try {
            if (noteVersionManager.parseVersionRank(version) > 0) {
                completeState = 1;
            } else {
                completeState = 0;
            }
        } catch (InvalidParameterException exception) {
            Logger.logWarnFormatted("NoteVersionUtils", "setNoteCompleteState invalid note version: {0}", version);
            completeState = 0;
        }

        return completeState;
    }

    /**
     * The note's extend fields are ranked as a version string, and the state comes back as the
     * text "0" or "1"; a null note gets the empty value from StringUtils.
     */
    public static String getErrorStateText(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return StringUtils.emptyString();
        }
        return String.valueOf(getCompleteState(noteMainEntity.getExtendFields()));
    }

    public static boolean isLargeScreen() {
        return ScreenUtils.isEInkMode();
    }

    /**
     * True only when the manager reports state 1; every other state counts as not compatible.
     */
    public static boolean isCompatibleVersion(String version) {
        NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();
        return noteVersionManager.getNoteVersionState(version) == 1;
    }

    /**
     * Whether an errorStateByNoteVersion value marks a note of a newer version than this app.
     */
    public static boolean isErrorState(String errorState) {
        // Compares against the text form of 1, the value getCompleteState produces for a positive
        // rank; null or any other text gives false.
        return String.valueOf(1).equals(errorState);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static void setErrorStateByNoteVersion(NotePageEntity note, String version) {
        if (note == null) {
            return;
        }
        int completeState = getCompleteState(version);
        // Passes the current local data with the key and the new state to updateExtendData and
        // stores what it returns back on the page.
        note.setLocalData1(ExtendDataProcessUtils.updateExtendData(note.getLocalData1(),
                "errorStateByNoteVersion",
                String.valueOf(completeState)));
    }

    /**
     * Unlike the NoteMainEntity overload, the version comes from the caller instead of the
     * entity's own fields.
     */
    public static void setErrorStateByNoteVersion(RecordingTagEntity recordTag, String version) {
        if (recordTag == null) {
            return;
        }
        int completeState = getCompleteState(version);
        recordTag.setLocalData1(ExtendDataProcessUtils.updateExtendData(recordTag.getLocalData1(),
                "errorStateByNoteVersion",
                String.valueOf(completeState)));
    }

    public static void setErrorStateByNoteVersion(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return;
        }
        // Reads the version from the same extend fields that getErrorStateText uses, so the stored
        // state and the reported text agree.
        int completeState = getCompleteState(noteMainEntity.getExtendFields());
        noteMainEntity.setLocalData1(ExtendDataProcessUtils.updateExtendData(noteMainEntity.getLocalData1(),
                "errorStateByNoteVersion",
                String.valueOf(completeState)));
    }
}
