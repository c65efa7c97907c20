/*
 * Keeps app-wide, per-note activity state in one lazily created singleton: which notes are being
 * edited, recorded, exported, imported or selected, plus hash codes of open home pages. The sets
 * and the map are static concurrent collections, so every caller shares them and may touch them
 * from any thread. Callers pair add/start calls with remove/stop/exit calls. getOperateStatus
 * turns these collections into one status per note, and canOperateNote and isBusy build on that
 * status. The single-id methods ignore ids that StringUtils.isEmpty rejects.
 */
package com.huawei.hinote.common.cache;

import android.app.Activity;
import android.content.Context;
import android.util.ArraySet;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.constants.OperateStatus;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ApplicationStates {
    private static final String TAG = "ApplicationStates";

    /**
     * Volatile so that the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ApplicationStates instance = null;

    /**
     * Filled by startEditing and emptied by exitEditing; isEditing and getEditingNoteIds read it,
     * while getOperateStatus reads editingNoteMap instead.
     */
    private static final Set<String> editingNoteIds = new CopyOnWriteArraySet<>();

    /**
     * Holds ids between startRecording and stopRecording; isNotRecording is the only reader.
     */
    private static final Set<String> recordingNoteIds = new CopyOnWriteArraySet<>();

    /**
     * 正在导出的笔记
     */
    private static final Set<String> exportNoteIds = new CopyOnWriteArraySet<>();

    /**
     * 正在导入的笔记
     */
    private static final Set<String> importNoteIds = new CopyOnWriteArraySet<>();

    /**
     * A set, so registering the same hash code twice counts once; hasMultipleHomeHashCodes relies
     * on this.
     */
    private static final Set<Integer> homeHashCodes = new CopyOnWriteArraySet<>();

    /**
     * Maps a share hash code to the note it edits; several keys may point at one note, and
     * getOperateStatus scans the values to report IN_EDIT.
     */
    private static final Map<Integer, String> editingNoteMap = new ConcurrentHashMap<>();

    /**
     * Guards only the creation of the singleton.
     */
    private static final Object lock = new Object();

    /**
     * 当前选中的笔记
     */
    private static final Set<String> selectedNoteIds = new CopyOnWriteArraySet<>();

    private boolean enabled = false;

    private ApplicationStates() {
    }

    /**
     * The unlocked check avoids locking once the instance exists; the second check under the lock
     * stops two threads that both saw null from building two instances.
     */
    public static ApplicationStates getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApplicationStates();
                }
            }
        }
        return instance;
    }

    /**
     * Calling again with the same hash code replaces the note id previously stored for it.
     */
    public void addEditingNote(int shareHashCode, String shareNoteId) {
        if (isValidNoteId(shareNoteId)) {
            Logger.e(TAG, "addEditingInMap {0}, {1}", shareHashCode, shareNoteId);
            editingNoteMap.put(shareHashCode, shareNoteId);
        }
    }

    /**
     * Ids stay in the set until clearExportNoteIds drops all of them at once; a null or empty list
     * is logged and ignored.
     */
    public void addExportNoteIds(List<String> receieNoteIdList) {
        if (CollectionUtils.isEmpty(receieNoteIdList)) {
            Logger.i(TAG, "addExportNoteId :: noteIdList is empty");
            return;
        }
        exportNoteIds.addAll(receieNoteIdList);

    }

    /**
     * 记录Home页面的HashCode
     *
     * @param homeHashCode 任一Home页面的HashCode值
     */
    public void addHomeHashCode(int homeHashCode) {
        Logger.e(TAG, "addHomeHashCode {0}", homeHashCode);
        homeHashCodes.add(homeHashCode);
    }

    public void addImportNoteId(String importNoteId) {
        if (isValidNoteId(importNoteId)) {
            importNoteIds.add(importNoteId);
        }
    }

    public void exitEditing(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.e(TAG, "exitEditing {0}", noteId);
            editingNoteIds.remove(noteId);
        }
    }

    /**
     * Checks run in a fixed order, so editing wins over export, then import, then selection; for
     * example, a note both exporting and selected reports IN_EXPORT. An empty id or a floating
     * window gives UN_OPERATE before any collection is read.
     */
    public OperateStatus getOperateStatus(String shareNoteId) {
        if (!isValidNoteId(shareNoteId)) {
            return OperateStatus.UN_OPERATE;
        }
        if (ScreenUtils.isInFloatingWindow()) {
            return OperateStatus.UN_OPERATE;
        }

        for (String editingNoteId : editingNoteMap.values()) {
            if (shareNoteId.equals(editingNoteId)) {
                return OperateStatus.IN_EDIT;
            }
        }
        if (exportNoteIds.contains(shareNoteId)) {
            return OperateStatus.IN_EXPORT;
        }
        if (importNoteIds.contains(shareNoteId)) {
            return OperateStatus.IN_IMPORT;
        }
        if (selectedNoteIds.contains(shareNoteId)) {
            return OperateStatus.IN_SELECT;
        }

        return OperateStatus.UN_OPERATE;
    }

    public boolean isEditing(String noteId) {
        if (!isValidNoteId(noteId)) {
            return false;
        }
        boolean isNoteEditing = editingNoteIds.contains(noteId);
        if (isNoteEditing) {
            Logger.verbose(TAG, "isEditing ,noteId={0}", noteId);
        }
        return isNoteEditing;
    }

    /**
     * True only with at least two distinct hash codes; a page registered twice still counts once.
     */
    public boolean hasMultipleHomeHashCodes() {
        if (homeHashCodes.isEmpty()) {
            return false;
        } else {
            return homeHashCodes.size() > 1;
        }
    }

    public boolean isNotRecording(String noteId) {
        if (!isValidNoteId(noteId)) {
            return false;
        }
        if (recordingNoteIds.isEmpty()) {
            return false;
        }
        return !recordingNoteIds.contains(noteId);
    }

    /**
     * 判断笔记是否正在被操作
     *
     * @param noteId  noteId
     * @param context context
     */
    public boolean canOperateNote(String noteId, Context context) {
        // For an Activity context, ActivityStacker must report it as displayed, otherwise the
        // result is false; other contexts skip this check. The result is then true for any status
        // other than UN_OPERATE, selection included.
        if (context instanceof Activity) {
            boolean showing = ActivityStacker.getInstance().isDisplayed((Activity) context);
            if (!showing) {
                return false;
            }
        }
        return getOperateStatus(noteId) != OperateStatus.UN_OPERATE;
    }

    /**
     * Like the status check in canOperateNote, except that a selection alone does not count: a
     * note that is only selected gives false, one being imported gives true.
     */
    public boolean isBusy(String noteId) {
        OperateStatus operateStatus = getOperateStatus(noteId);
        return operateStatus != OperateStatus.UN_OPERATE && operateStatus != OperateStatus.IN_SELECT;
    }

    /**
     * 在记录中删除Home页面的HashCode
     *
     * @param homeHashCode 任一Home页面的HashCode值
     */
    public void removeHomeHashCode(int homeHashCode) {
        Logger.e(TAG, "removeHomeHashCode {0}", homeHashCode);
        homeHashCodes.remove(homeHashCode);
    }

    public void removeImportNoteId(String finishImportNoteId) {
        if (isValidNoteId(finishImportNoteId)) {
            importNoteIds.remove(finishImportNoteId);
        }
    }

    public void startEditing(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.e(TAG, "setEditing {0}", noteId);
            editingNoteIds.add(noteId);
        }

    }

    /**
     * Replaces the whole selection; null leaves it unchanged, while an empty list clears it.
     */
    public void setSelectedNoteIds(List<String> selectedNoteIds) {
        if (selectedNoteIds != null) {
            ApplicationStates.selectedNoteIds.clear();
            ApplicationStates.selectedNoteIds.addAll(selectedNoteIds);
        }
    }

    public void startRecording(String startRecordingNoteId) {
        if (isValidNoteId(startRecordingNoteId)) {
            Logger.e(TAG, "startRecording {0}", startRecordingNoteId);
            recordingNoteIds.add(startRecordingNoteId);
        }
    }

    public void stopRecording(String stopRecordingNoteId) {
        if (isValidNoteId(stopRecordingNoteId)) {
            Logger.e(TAG, "stopRecording {0}", stopRecordingNoteId);
            recordingNoteIds.remove(stopRecordingNoteId);
        }
    }

    /**
     * Every single-id mutator and query routes through this check, so rejected ids never enter the
     * sets.
     */
    private boolean isValidNoteId(String noteId) {
        return !StringUtils.isEmpty(noteId);
    }

    public void clearExportNoteIds() {
        exportNoteIds.clear();
    }

    /**
     * Returns a copy, so callers cannot change the shared set through it.
     */
    public Set<String> getEditingNoteIds() {
        return new ArraySet<>(editingNoteIds);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Drops only this key; the note still reports IN_EDIT if another key maps to it.
     */
    public void removeEditingNote(int shareHashCode) {
        editingNoteMap.remove(shareHashCode);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
