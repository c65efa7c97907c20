/*
 * Manages the quick note opened from the screen-on entry point: a global setting switches the
 * feature, and one shared-preference key holds the id of the current quick note.
 * getQuickNoteForActivity reads that id and loads the note from the DAO. It reuses the note only
 * when the note needs no lock authentication, is available and was modified within the last thirty
 * minutes. Otherwise createQuickNote inserts a new note, adds it to the notebook container, logs
 * the insert and overwrites the stored id. Any quick-note activity already open is finished before
 * the new activity is registered, and isQuickNoteId and resetQuickNoteId read and clear the same
 * key.
 */
package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Pair;

import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.QuickNoteActivityMgr;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

/**
 * 亮屏速记页面工具类
 *
 */
public class QuickNoteUtil {
    private static final String TAG = "QuickNoteUtil";
    /**
     * Preference key holding the current quick note id; createQuickNote writes it,
     * resetQuickNoteId blanks it, and getQuickNoteForActivity and isQuickNoteId read it.
     */
    private static final String NOTE_ID_KEY = "bright_screen_shorthand_note_id";
    // 速记笔记的有效期（毫秒）
    private static final int EFFECTIVE_PERIOD = 30 * 60 * 1000;

    /**
     * 获取爱速记状态，即开启或关闭
     *
     * @param context getContext
     * @return boolean 爱速记是否开启
     */
    public static boolean isQuickNoteEnabled(Context context) {
        // Stays false unless the setting exists and equals exactly 1, so any other stored value
        // reads as disabled.
        boolean result = false;
        try {
            if (context == null) {
                Logger.logWarnWithTag(TAG, "QUICK_NOTE::context is null error.");
                return false;
            }
            // This getInt overload has no default and throws SettingNotFoundException when the key
            // is absent; the catch below turns a missing setting into "disabled".
            int stateFlag = Settings.Global.getInt(context.getContentResolver(),
                    "quick_note_state");
            if (stateFlag == 1) {
                result = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.logWarnWithTag(TAG, "QUICK_NOTE::" + "Setting not exit.");
        }
        return result;
    }

    /**
     * 设置爱速记当前状态（开关）
     *
     * @param context  context
     * @param enabledQuickNote 开or关
     */
    public static void setQuickNoteState(Context context, boolean enabledQuickNote) {
        if (context == null) {
            Logger.logError(TAG, "QUICK_NOTE::Context is null error.");
            return;
        }
        try {
            Logger.logInfoFormatted(TAG,
                    "QUICK_NOTE::setKeyGlobalQuickNoteState，isEnable：" + enabledQuickNote);
            // Writing to Settings.Global needs a system-level permission; without it the
            // SecurityException is logged and the stored state is left as it was.
            Settings.Global.putInt(context.getContentResolver(),
                    "quick_note_state",
                    (enabledQuickNote ? 1 : 0));
        } catch (SecurityException e) {
            Logger.logErrorObject("QUICK_NOTE::setKeyGlobalQuickNoteState SecurityException");
        } catch (Exception e) {
            Logger.logErrorObject("QUICK_NOTE::setKeyGlobalQuickNoteState Exception");
        }
    }

    /**
     * reset stored quick note id
     */
    public static void resetQuickNoteId() {
        // Stores an empty string instead of removing the key, so the next getQuickNoteForActivity
        // sees an empty id and takes the create-new branch.
        NewNoteSp.newNoteEditor().putString(NOTE_ID_KEY, StringUtils.emptyString());
    }

    /**
     * 新建QuickNote笔记并保存其Id
     *
     */
    private static NoteMainEntity createQuickNote() {
        // The new entity is added to the notebook container so that container lookups by id, such
        // as the one in getOrCreateQuickNote, can find it later.
        NoteMainEntity noteEntity = NoteDbUtils.createQuickNote();
        NotebookContainer.getInstance().addNote(noteEntity);
        // trace log:create
        LogCollectHelper.getInstance().logInsert(InsertNoteType.FROM_QUICK_NOTE,
                OperaLogUtil.getLogMsg("noteId:%s noteN:%s",
                        OperaLogUtil.getMaskId(noteEntity.getId()),
                        OperaLogUtil.getMaskName(noteEntity.getNoteTitle())));
        String tempNoteId = noteEntity.getId();
        // Replaces the stored id, so the next call reuses this note and isQuickNoteId recognises
        // it.
        NewNoteSp.newNoteEditor().putString(NOTE_ID_KEY, tempNoteId);
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
        return noteEntity;
    }

    /**
     * 获取在用户没有修改之前笔记未被删除的情况下直接获取,否则新建。
     *
     * @param noteId
     * @return NoteMainEntity
     */
    private static NoteMainEntity getOrCreateQuickNote(String noteId) {
        // Looks in the in-memory notebook container rather than the DAO; when the note is not
        // there, a new note is created and its id replaces the stored one.
        NoteMainEntity entity = NotebookContainer.getInstance().getNoteEntity(noteId);
        if (entity == null) {
            Logger.logInfoFormatted(TAG, "Quick note already be deleted.");
            entity = createQuickNote();
        }
        return entity;
    }

    /**
     * 获取QuickNote笔记实体
     *
     * @param activity active
     * @return Pair<NoteMainEntity, Boolean>
     */
    public static Pair<NoteMainEntity, Boolean> getQuickNoteForActivity(Activity activity) {
        // With no activity there is no window setup or activity registration; a fresh note is
        // always created and flagged true.
        if (activity == null) {
            Logger.logInfoFormatted(TAG, "Activity is null error.");
            return new Pair<NoteMainEntity, Boolean>(createQuickNote(), true);
        }
        // 初始化全面屏
        WindowUtil.initImmersive(activity);
        // Finishes an earlier quick-note activity before this activity is registered below.
        if (QuickNoteActivityMgr.getInstance().hasOpenedQuickNote()) {
            QuickNoteActivityMgr.getInstance().finishOpenedQuickNote();
        }
        String id = NewNoteSp.newNoteQuery().getStringOrDefault(NOTE_ID_KEY, StringUtils.emptyString());
        NoteMainEntity mainEntity = NotesMainDaoImpl.getInstance().getNote(id);
        boolean isOverPeriod = false;
        // A modified time of 0 skips the period check, so such a note is never treated as expired
        // on age alone.
        if (mainEntity != null && mainEntity.getModifiedTime() != 0) {
            // 判断笔记是否在有效期内
            isOverPeriod = (System.currentTimeMillis() - mainEntity.getModifiedTime() > EFFECTIVE_PERIOD);
        }
        // Any one condition forces a new note. Example: a note last modified 31 minutes ago gives
        // 1,860,000 ms > 1,800,000 ms, so isOverPeriod is true and a new note is created. The
        // Boolean in the returned pair is true on this path.
        if (StringUtils.isEmpty(id) || NoteLockUtil.isNoteAuthRequired(id)
                || NoteUtils.isNoteUnavailable(mainEntity) || isOverPeriod) {
            QuickNoteActivityMgr.getInstance().setNewQuickNote(activity);
            return new Pair<NoteMainEntity, Boolean>(createQuickNote(), true);
        }
        QuickNoteActivityMgr.getInstance().setNewQuickNote(activity);
        // Returns false even when getOrCreateQuickNote has to create a note because the container
        // no longer holds the stored one.
        return new Pair<NoteMainEntity, Boolean>(getOrCreateQuickNote(id), false);
    }

    /**
     * noteId是否是爱速记的笔记
     *
     * @param noteId noteId
     * @return 是否是爱速记笔记Id
     */
    public static boolean isQuickNoteId(String noteId) {
        // True only when noteId passes the isNullOrLiteralNull check and equals the stored
        // quick-note id.
        return !StringUtils.isNullOrLiteralNull(noteId) && StringUtils.isEqual(noteId, NewNoteSp
                .newNoteQuery()
                .getStringOrDefault(NOTE_ID_KEY, StringUtils.emptyString()));
    }
}
