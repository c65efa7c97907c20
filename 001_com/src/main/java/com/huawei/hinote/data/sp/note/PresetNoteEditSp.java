/*
 * Reads and writes two ids in the app's common preferences: the preset note id, which is only read
 * here, and the id of its copy, which can also be set. Both getters return null when their key is
 * absent and log the value they read. The is* checks compare a given guid against a freshly read
 * stored value.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：预置笔记编辑记录
 */
public class PresetNoteEditSp {

    private static final String TAG_NAME = "PresetNoteEditSp";
    private static final String KEY_PRESET_NOTE_COPY_ID = "preset_note_copied_id";
    private static final String KEY_PRESET_NOTE_ID = "guideUsageFinalUuid";

    public static String getPresetCopiedId() {
        String presetNoteCopyId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString(KEY_PRESET_NOTE_COPY_ID, null);
        Logger.logDebugFormatted(TAG_NAME, "getPresetNoteCopyId {0}", presetNoteCopyId);
        return presetNoteCopyId;
    }

    public static String getPresetNoteId() {
        String presetNoteId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString(KEY_PRESET_NOTE_ID, null);
        Logger.logDebugFormatted(TAG_NAME, "getPresetNoteId {0}", presetNoteId);
        return presetNoteId;
    }

    public static boolean isPresetNoteId(String guid) {
        // A null or empty guid yields false before any lookup, so an empty guid never counts as
        // the preset note.
        return !StringUtils.isEmpty(guid) && StringUtils.isEqual(guid, getPresetNoteId());
    }

    public static boolean isPresetCopyId(String guid) {
        // Same guard as isPresetNoteId, applied to the stored copy id.
        return !StringUtils.isEmpty(guid) && StringUtils.isEqual(guid, getPresetCopiedId());
    }

    /**
     * Later getPresetCopiedId and isPresetCopyId calls, including the recent-note filtering in
     * SearchNoteSp, read the value stored here.
     */
    public static void setPresetNoteCopyId(String presetNoteCopyId) {
        Logger.logDebugFormatted(TAG_NAME, "setPresetNoteCopyId {0}", presetNoteCopyId);
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .edit()
                .putString(KEY_PRESET_NOTE_COPY_ID, presetNoteCopyId)
                .apply();
    }
}
