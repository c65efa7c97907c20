/*
 * Manages a pad's preset guide note through a local working copy whose id is kept in
 * PresetNoteEditSp. clickPadPresetNote redirects an opened guide note to that copy and trims extra
 * copies. When the editor closes, saveCopyPadPresetNote compares the copy's modification time with
 * the one captured at construction; if they differ it asks whether to keep the edits as a regular
 * note or discard them, and both buttons leave a fresh working copy behind. Static helpers store
 * and read the preset modification time in the common shared preferences and test whether a note
 * belongs to the preset category.
 */
package com.huawei.hinote.padpresetnote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;

import java.util.List;

/**
 * Pad预置笔记工具类
 *
 */
public class PadPresetNoteHelper {
    /**
     * clickPadPresetNote deletes superfluous copies only when the count exceeds this, so two or
     * more copies trigger a cleanup.
     */
    private static final Integer presetCopyLimit = 1;

    /**
     * Modification time of the working copy when editing began; saveCopyPadPresetNote compares it
     * with the stored note to see whether anything changed.
     */
    private final Long lastModifiedTime;
    private final EditActivity editActivity;

    public PadPresetNoteHelper(@NonNull EditActivity activity, Long lastModifiedTime) {
        this.editActivity = activity;
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * 点击预置笔记, 判断是否需要打开预置笔记拷贝
     *
     * @param autoSave 是否为自动保存
     * @param noteItem 笔记信息
     * @return 是否需要打开本地预置笔记拷贝
     */
    public static boolean clickPadPresetNote(boolean autoSave, NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "clickPadPresetNote->noteItem is null");
            return false;
        }
        Logger.logInfoFormatted("PadPresetNoteHelper", "clickPadPresetNote -> noteId is {0} " +
                "and presetNotesId is {1}", noteItem.getId(), PresetNoteEditSp.getPresetNoteId());
        boolean downloadGuideUsage = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("hasDownloadGuideUsage", false);
        // The redirect happens only for a manual open, after the guide note was downloaded, and
        // when the id is the guide usage note's id; any other case returns false and leaves the
        // item unchanged.
        if (!autoSave && downloadGuideUsage && DbCommonUtils.isGuideUsageFinalUuid(noteItem.getId())) {
            HiNoteReportManager.getInstance().reportEvent(366);
            String noteId = PresetNoteEditSp.getPresetCopiedId();
            if (NotesMainDaoImpl.getInstance().countPresetNotesCopyNum() > presetCopyLimit) {
                List<NoteMainEntity> deleteList = NotesMainDaoImpl.getInstance().getSuperfluousPresetCopy(noteId);
                NotesMainDaoImpl.getInstance().deleteNoteList(deleteList);
                Logger.logInfoFormatted("PadPresetNoteHelper", "clickPadPresetNote->delete Superfluous PresetCopy");
            }
            // If the stored copy's delete tag differs from the clicked item's, a new copy is made
            // from the item's id and the copied id re-read. The item then takes the copy's id so
            // the caller opens the copy; if no copy exists the id is kept, yet true is still
            // returned.
            NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
            if (noteMainEntity != null) {
                if (noteItem.getDeleteTag() != noteMainEntity.getDeleteTag()) {
                    PresetNotesResourceUtils.copyPresetNoteById(noteItem.getId());
                    noteId = PresetNoteEditSp.getPresetCopiedId();
                }
                noteItem.setId(noteId);
            }
            return true;
        }
        return false;
    }

    public static Long getPresetNoteModifiedTime() {
        // Returns -1 when no time has been saved yet.
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getLong("PRESET_NOTE_MODIFIED_TIME", -1L);
    }

    /**
     * True only when the item's note exists in the database and its category is the preset
     * category; a null item, a missing note or an empty category all give false.
     */
    public static boolean isPresetNoteCopy(NoteItem item) {
        if (item == null) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "isOpenPresetNoteCopy->item is null");
            return false;
        }
        Logger.logInfoFormatted("PadPresetNoteHelper", "isOpenPresetNoteCopy->" +
                "item.id={0},presetNoteId={1}", item.getId(), PresetNoteEditSp.getPresetNoteId());
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(item.getId());
        if (note == null) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "isOpenPresetNoteCopy->note is null");
            return false;
        }
        String categoryId = note.getCategoryId();
        if (StringUtils.isEmpty(categoryId)) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "isOpenPresetNoteCopy->categoryId is null");
            return false;
        }
        Logger.logInfoFormatted("PadPresetNoteHelper", "isOpenPresetNoteCopy->categoryId={0},res={1}",
                categoryId, "system_category_preset_category_id".equals(categoryId));
        return "system_category_preset_category_id".equals(categoryId);
    }

    private void onSaveAsCopyClick(SavePadPresetNoteCallback noteCallback,
                                   DialogInterface dialog, int which) {
        saveCopyAndExit(dialog, noteCallback);
    }

    /**
     * Discards the edits: after the dialog closes a copy is made again from the preset note id,
     * then the caller is told saving is done.
     */
    private static void onCancelClick(SavePadPresetNoteCallback noteCallback,
                                      DialogInterface dialog, int which) {
        dialog.dismiss();
        PresetNotesResourceUtils.copyPresetNoteById(PresetNoteEditSp.getPresetNoteId());
        noteCallback.onSaveComplete();
    }

    /**
     * Turns the working copy into a regular note: it takes the guide note's category, or the
     * unclassified one when that note is missing, sync state 1 and a copy title, and is written
     * with insertOrReplace.
     */
    private void saveCopyAndExit(DialogInterface dialog,
                                 SavePadPresetNoteCallback noteCallback) {
        dialog.dismiss();
        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao()
                .getNote(PresetNoteEditSp.getPresetCopiedId());
        if (note == null) {
            Logger.logError("PadPresetNoteHelper", "saveAndExit note is empty");
            return;
        }
        NoteMainEntity guideUsageNote = AppDatabase.getInstance().getNotesMainDao().getNote(
                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                        .getString("guideUsageFinalUuid", "guideUsageFinalUuid"));
        note.setCategoryId(guideUsageNote != null ? guideUsageNote.getCategoryId() : "system_category_uuid_unclassified");
        note.setCloudSyncState(1);
        note.setNoteTitle(NoteCreateUtil.getCopyTitle(note));
        AppDatabase.getInstance().getNotesMainDao().insertOrReplace(note);
        Logger.logInfoFormatted("PadPresetNoteHelper",
                "savePresetNoteCopy success. id={0}", note.getId());

        // The saved note stops being the tracked working copy before a new copy is made from the
        // preset note.
        PresetNoteEditSp.setPresetNoteCopyId("");
        PresetNotesResourceUtils.copyPresetNoteById(PresetNoteEditSp.getPresetNoteId());
        HiNoteReportManager.getInstance().reportEvent(367);
        // Broadcasts the modified note in the app before the callback completes the save flow.
        NoteModifyMsg.obtain(note).sendInApplication();
        noteCallback.onSaveComplete();
    }

    public static void savePresetNoteModifyTime(Long modifiedTime) {
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putLong("PRESET_NOTE_MODIFIED_TIME", modifiedTime).apply();
        Logger.logDebugFormatted("PadPresetNoteHelper", "savePresetNoteModifyTime {0}", modifiedTime);
    }

    /**
     * 保存预置笔记拷贝.
     * 若修改时间相同, 直接完成保存并退出的逻辑.
     *
     * @param savePadPresetNoteCallback 保存回调.
     */
    public void saveCopyPadPresetNote(SavePadPresetNoteCallback savePadPresetNoteCallback) {
        Logger.logInfoFormatted("PadPresetNoteHelper", "saveCopyPadPresetNote");
        // A null callback, a missing copy or a null start time all return without calling the
        // callback.
        if (savePadPresetNoteCallback == null) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "saveCopyPadPresetNote->savePadPresetNoteCallback is null");
            return;
        }
        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao()
                .getNote(PresetNoteEditSp.getPresetCopiedId());
        if (note == null) {
            Logger.logError("PadPresetNoteHelper", "saveCopyPadPresetNote note is empty");
            return;
        }

        if (lastModifiedTime == null) {
            Logger.logError("PadPresetNoteHelper", "saveCopyPadPresetNote note is empty");
            return;
        }

        // An unchanged modification time skips the dialog and completes at once.
        if (lastModifiedTime.equals(note.getModifiedTime())) {
            Logger.logInfoFormatted("PadPresetNoteHelper", "presetNote not changed, return.");
            savePadPresetNoteCallback.onSaveComplete();
            return;
        }

        if (ActivityUtils.isActivityFinishing(editActivity)) {
            Logger.logWarnWithTag("PadPresetNoteHelper", "EditActivity is finish.");
            return;
        }

        // getIdentifier returns 0 when the named style is not found.
        int styleId = editActivity.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        Dialog dialog = new AlertDialog.Builder(editActivity, styleId)
                .setMessage(R.string.hinote_preset_notes_save_tips)
                .setPositiveButton(R.string.hinote_preset_notes_save_as_copy,
                        (dialogInterface, i) ->
                                onSaveAsCopyClick(savePadPresetNoteCallback, dialogInterface, i))
                .setNegativeButton(R.string.dlg_btn_cancel,
                        (dialogInterface, i) ->
                                onCancelClick(savePadPresetNoteCallback, dialogInterface, i))
                .create();
        // Back and outside touches are disabled, so the dialog closes only through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
