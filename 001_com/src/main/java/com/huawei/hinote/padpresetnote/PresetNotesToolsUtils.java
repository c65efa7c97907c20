/*
 * Tracks the tablet's preset note and usage-guide note through common shared preferences and the
 * notes table. updatePresetNotes always raises the isUpdateGuideUsage flag. It then creates the
 * usage guide only when hasPresetNotes finds neither note and the stored initGuideUsageUniqueId
 * differs from the current fileUniqueId. After creating it, it records that id and points
 * guideUsageFinalUuid at guideUsageUuid. isGuideUsageNote reads the same keys, so it recognises
 * the guide by its fixed id, or by the stored final id once the flag is set.
 */
package com.huawei.hinote.padpresetnote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.CreateUsageGuide;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.utils.FaSynUtils;

/**
 * 预置笔记工具类（平板）
 */
public class PresetNotesToolsUtils {
    private static final String TAG = "PresetNotesToolsUtils";

    /**
     * Falls back to "newUniqueId" when nothing is stored. That differs from the
     * initGuideUsageUniqueId default read in updatePresetNotes, so a device with neither key
     * stored counts as changed.
     */
    private static String getFileUniqueId() {
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString("fileUniqueId", "newUniqueId");
    }

    /**
     *
     * 判断是否为使用指南笔记，将KEY为guideUsageUuid和guideUsageFinalUuid的笔记判定为使用指南笔记
     *
     */
    public static boolean isGuideUsageNote(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        }
        // Both parts must hold: the flag set by updatePresetNotes, and an id equal to the stored
        // final id. When that key is unset, the null default never equals the id.
        boolean isUpdate = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getBoolean("isUpdateGuideUsage", false)
            && noteItem.getId().equals(SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString("guideUsageFinalUuid", null));
        boolean isGuideUsage = "guideUsageUuid".equals(noteItem.getId());
        return isUpdate || isGuideUsage;
    }

    /**
     * 判断笔记中是否存在预置笔记，存在即返回true，反之返回false
     *
     * @return boolean
     */
    public static boolean hasPresetNotes() {
        Logger.logInfoFormatted(TAG, "Check if PresetNotes Exist");
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote("presetNoteUuid");
        // When no final id is stored, the key's own name is looked up as the note id.
        NoteMainEntity final_noteMainEntity = NotesMainDaoImpl.getInstance().getNote(SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString("guideUsageFinalUuid", "guideUsageFinalUuid"));

        //UUID查询到预置笔记
        if (noteMainEntity != null) {
            Logger.logInfoFormatted(TAG, "PresetNotes Not Null");
            return true;
        }

        //UUID查询到使用指南笔记
        if (final_noteMainEntity != null) {
            Logger.logInfoFormatted(TAG, "PresetFinalNotes Not Null");
            return true;
        }

        Logger.logInfoFormatted(TAG, "PresetNotes not Exist");
        return false;
    }

    /**
     * 更新FA预置笔记
     * @param context context
     */
    public static void updatePresetNotes(@NonNull Context context) {
        Logger.logInfoFormatted(TAG, "PresetNote need update.");
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit().putBoolean("isUpdateGuideUsage", true).apply();
        String fileUniqueId = getFileUniqueId();
        String oriFileUniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("initGuideUsageUniqueId", "initGuideUsageUniqueId");
        // Example: on a first run fileUniqueId reads "newUniqueId" and the original reads
        // "initGuideUsageUniqueId". They differ, so with no preset note found the guide is
        // created. The stored id then equals the current one, and later calls skip creation until
        // fileUniqueId changes.
        if (!hasPresetNotes() && !StringUtils.isEqual(oriFileUniqueId, fileUniqueId)) {
            Logger.logInfoFormatted(TAG, "PresetNote need update - GeneratePresetNote-UsageGuide.");
            CreateUsageGuide createUsageGuide = new CreateUsageGuide();
            createUsageGuide.createUsageGuide();
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .edit()
                    .putString("initGuideUsageUniqueId", fileUniqueId)
                    .apply();
            FaSynUtils.notifyFaChanged(context);
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .edit()
                    .putString("guideUsageFinalUuid", "guideUsageUuid")
                    .apply();
        }
    }
}
