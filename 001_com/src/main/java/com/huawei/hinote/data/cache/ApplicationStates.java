/*
 * Process-wide singleton that tracks which notes are in special states. Callers put ids into one
 * set per state through the add, set and start methods, and take them out through the matching
 * remove, exit, stop and clear methods. getOperateStatus folds the edit, export, import and select
 * sets into one status with a fixed priority, and isOperating and canOperateInContext build on it.
 * The sync mark is guarded by synchronized add and remove so that only one note holds it at a
 * time. Home visibility and the cloud sync flags are plain fields on the single instance.
 */
package com.huawei.hinote.data.cache;

import android.app.Activity;
import android.content.Context;
import android.util.ArraySet;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.constants.OperateStatus;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用状态管理，用以标识处于编辑、同步等特殊状态的笔记
 */

public class ApplicationStates {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApplicationStates instance;
    private static final Object instanceLock = new Object();
    /**
     * The state sets are static and copy-on-write, so iteration works on a snapshot and never
     * throws while another thread adds or removes ids.
     */
    private static final Set<String> editingNoteIds = new CopyOnWriteArraySet<>();
    private static final Set<String> recordingNoteIds = new CopyOnWriteArraySet<>();
    private static final Set<String> exportNoteIds = new CopyOnWriteArraySet<>();
    private static final Set<String> importNoteIds = new CopyOnWriteArraySet<>();
    // 全局Home窗口Hashcode Set
    private static final Set<Integer> homeHashCodes = new CopyOnWriteArraySet<>();
    private static final Set<String> selectNoteIds = new CopyOnWriteArraySet<>();
    // 云服务器禁止同步的笔记集合
    private static final Set<String> blockCloudSyncNoteIds = new CopyOnWriteArraySet<>();
    /**
     * Holds at most one id, because addSyncingNoteId is the only method that adds to it and it
     * refuses a second note.
     */
    private static final Set<String> syncingNoteIds = new CopyOnWriteArraySet<>();

    /**
     * These flags live on the instance, not in static fields; they are shared only because
     * getInstance returns one object.
     */
    private boolean homeShown;
    private boolean syncRunning;
    private boolean syncSwitch;

    //编辑完成后的创建的笔记uuid列表
    private final List<String> recentNoteIds = new ArrayList<>();

    //临时生成的无内容的notes
    private final Set<String> temporaryNoteIds = new HashSet<>();

    private ApplicationStates() {
        syncRunning = false;
        syncSwitch = false;
        homeShown = false;
    }

    /**
     * The first null check skips the lock once the instance exists; the second, under the lock,
     * stops two threads that both saw null from building two objects.
     */
    public static ApplicationStates getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ApplicationStates();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects null and empty ids. Most mutators use this as a guard, so an invalid id is silently
     * ignored rather than stored.
     */
    private boolean isValidNoteId(String noteId) {
        return !StringUtils.isEmpty(noteId);
    }

    // 检查是否是引导用户预置笔记
    private boolean isGuideUsageNote(String currentFinalUuid) {
        // The stored guide note id defaults to null when the key was never written.
        String guideUsageNoteFinalUuid = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString("guideUsageFinalUuid", null);
        return StringUtils.isEqual(guideUsageNoteFinalUuid, currentFinalUuid);
    }

    /**
     * 笔记是否处于操作状态
     *
     * @param noteId 待检查笔记id
     * @return 处于编辑、导出或导入状态返回true，否则false
     */
    public boolean isOperating(String noteId) {
        OperateStatus status = getOperateStatus(noteId);
        // Selection alone does not count as operating, so a note that is only selected returns
        // false here, just like an idle one.
        return status != OperateStatus.UN_OPERATE && status != OperateStatus.IN_SELECT;

    }

    /**
     * 解除禁止同步
     *
     * @param noteId 笔记id
     */
    public void unblockCloudSync(String noteId) {
        if (isValidNoteId(noteId)) {
            blockCloudSyncNoteIds.remove(noteId);
        }
    }

    /**
     * 移除HomeHashCode
     */
    public void removeHomeHashCode(int hashCode) {
        Logger.logInfoFormatted("ApplicationStates", "removeHomeHashCode {0}", hashCode);
        // Removing a code that was never added leaves the set unchanged.
        homeHashCodes.remove(hashCode);
    }

    /**
     * 导入结束
     *
     * @param noteId notes id
     */
    public void removeImportNoteId(String noteId) {
        if (isValidNoteId(noteId)) {
            importNoteIds.remove(noteId);
        }
    }

    /**
     * Synchronized on the same monitor as addSyncingNoteId, so a release cannot interleave with
     * the check-then-add there.
     */
    public synchronized void removeSyncingNoteId(String noteId) {
        Logger.logInfoFormatted("ApplicationStates", "removeSyncingNoteId {0}", noteId);
        syncingNoteIds.remove(noteId);
    }

    /**
     * 设置笔记处于编辑状态
     *
     * @param noteId id
     */
    public void setEditing(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.logInfoFormatted("ApplicationStates", "setEditing {0}", OperaLogUtil.getMaskId(noteId));
            editingNoteIds.add(noteId);
        }
    }

    /**
     * 设置侧边栏展示状态
     *
     * @param shown true显示，false不显示
     */
    public void setHomeShown(boolean shown) {
        this.homeShown = shown;
    }

    /**
     * 设置后台云服务器是否正在同步
     *
     * @param running true开启，false关闭
     */
    public void setSyncRunning(boolean running) {
        this.syncRunning = running;
    }

    public void setSelectNoteIds(List<String> noteIds) {
        if (noteIds != null) {
            // Replaces the whole selection. An empty list clears it, and a null list leaves the
            // previous selection in place.
            selectNoteIds.clear();
            selectNoteIds.addAll(noteIds);
        }
    }

    /**
     * 设置同步开关状态
     *
     * @param open true开启，false关闭
     */
    public void setSyncSwitch(boolean open) {
        Logger.logInfoFormatted("ApplicationStates", "setSyncSwitch {0}", open);
        syncSwitch = open;
    }

    /**
     * 设置开始录音
     *
     * @param noteId notes id
     */
    public void startRecording(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.logInfoFormatted("ApplicationStates", "startRecording {0}", noteId);
            recordingNoteIds.add(noteId);
        }
    }

    /**
     * 获取正在同步的noteId
     *
     * @return 笔记id
     */
    public String getSyncingNoteId() {
        // Returns "" when no note is syncing. Otherwise forEach sets the reference to each element
        // in turn, and since the set holds at most one id, the result is that id.
        AtomicReference<String> id = new AtomicReference<>("");
        if (syncingNoteIds.isEmpty()) {
            return id.get();
        }
        syncingNoteIds.forEach(id::set);
        return id.get();
    }

    /**
     * 结束录音
     *
     * @param noteId notes id
     */
    public void stopRecording(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.logInfoFormatted("ApplicationStates", "stopRecording {0}", noteId);
            recordingNoteIds.remove(noteId);
        }
    }

    /**
     * 添加编辑完成后的的新建笔记uuid
     *
     * @param noteId uuid
     */
    public void addRecentNoteId(String noteId) {
        if (noteId != null) {
            // A list, so adding the same id twice stores it twice; containsRecentNoteId is
            // unaffected.
            recentNoteIds.add(noteId);
        }
    }

    /**
     * 禁止笔记cloud同步
     *
     * @param noteId 笔记id
     */
    public void blockCloudSync(String noteId) {
        if (isValidNoteId(noteId)) {
            blockCloudSyncNoteIds.add(noteId);
        }
    }

    /**
     * 开始导出
     *
     * @param noteIdList notes id
     */
    public void addExportNoteIds(List<String> noteIdList) {
        if (CollectionUtils.isEmpty(noteIdList)) {
            Logger.logWarnWithTag("ApplicationStates", "addExportNoteId :: noteIdList is empty");
            return;
        }
        // The ids join any already exporting, including ones added through acquireNoteCache.
        exportNoteIds.addAll(noteIdList);
    }

    /**
     * 添加HomeHashCode
     */
    public void addHomeHashCode(int hashCode) {
        Logger.logInfoFormatted("ApplicationStates", "addHomeHashCode {0}", hashCode);
        homeHashCodes.add(hashCode);
    }

    /**
     * 开始导入
     *
     * @param noteId notes id
     */
    public void addImportNoteId(String noteId) {
        if (isValidNoteId(noteId)) {
            importNoteIds.add(noteId);
        }
    }

    /**
     * 添加临时生成的无内容的uuid
     *
     * @param noteId uuid
     */
    public void addTemporaryNoteId(String noteId) {
        if (noteId == null) {
            return;
        }
        // Only null is rejected here, so an empty string is accepted, unlike the isValidNoteId
        // guard used elsewhere.
        temporaryNoteIds.add(noteId);
    }

    /**
     * Example: with the set holding A, adding A returns true (already held), while adding B
     * returns false and leaves A in place. With the set empty, B is added and true is returned.
     */
    public synchronized boolean addSyncingNoteId(String noteId) {
        if (syncingNoteIds.contains(noteId)) {
            return true;
        }
        if (syncingNoteIds.size() > 0) {
            return false;
        }
        Logger.logInfoFormatted("ApplicationStates", "addSyncingNoteId {0}", noteId);
        return syncingNoteIds.add(noteId);
    }

    /**
     * 检查笔记是否正在同步，若是返回true，否则false
     */
    public boolean isNoteSyncing(String noteId) {
        return syncingNoteIds.contains(noteId);
    }

    /**
     * One note's export starts: it reports IN_EXPORT until released.
     */
    public void acquireNoteCache(String noteId) {
        // Set semantics apply: acquiring the same id twice and releasing it once removes it, so
        // exports of one note are not counted.
        exportNoteIds.add(noteId);
    }

    /**
     * One note's export has ended.
     */
    public void releaseNoteCache(String noteId) {
        exportNoteIds.remove(noteId);
    }

    /**
     * 清空导出的noteId列表
     */
    public void clearExportNoteIds() {
        // Also drops ids added through acquireNoteCache, so their notes stop reporting IN_EXPORT
        // at once.
        exportNoteIds.clear();
    }

    /**
     * 清空临时生成的无内容的uuid
     */
    public void clearTemporaryNoteIds() {
        temporaryNoteIds.clear();
    }

    /**
     * 退出编辑
     *
     * @param noteId uuid
     */
    public void exitEditing(String noteId) {
        if (isValidNoteId(noteId)) {
            Logger.logInfoFormatted("ApplicationStates", "exitEditing {0}", OperaLogUtil.getMaskId(noteId));
            editingNoteIds.remove(noteId);
            // Leaving the editor also ends the note's sync mark, which frees the single sync slot
            // for another note.
            syncingNoteIds.remove(noteId);
        }
    }

    /**
     * 提供获取编辑状态笔记id的入口
     *
     * @return 返回所有处于编辑状态的笔记ID
     */
    public Set<String> getEditingNoteIds() {
        // Returns a copy, so the caller can change it without touching the tracked state.
        return new ArraySet<>(editingNoteIds);
    }

    /**
     * 获取后台云服务器正在同步的状态
     *
     * @return true正在同步，false非正常同步
     */
    public boolean isSyncRunning() {
        return syncRunning;
    }

    /**
     * 获取笔记的操作状态
     *
     * @param noteId notes uuid
     * @return 操作状态
     */
    public OperateStatus getOperateStatus(String noteId) {
        if (!isValidNoteId(noteId)) {
            return OperateStatus.UN_OPERATE;
        }
        // In a floating window every note reports UN_OPERATE, whatever the sets contain.
        if (ScreenUtils.isInFloatingWindow()) {
            return OperateStatus.UN_OPERATE;
        }
        // When the id matches the stored guide note id and a preset note id is saved, the lookups
        // below use the preset id instead.
        if (isGuideUsageNote(noteId)) {
            String modifiedUuid = PresetNoteEditSp.getPresetNoteId();
            if (!StringUtils.isEmpty(modifiedUuid)) {
                noteId = modifiedUuid;
            }
        }
        // Checks run in priority order edit, export, import, select; a note that is both editing
        // and exporting reports IN_EDIT.
        for (String s : editingNoteIds) {
            if (noteId.equals(s)) {
                return OperateStatus.IN_EDIT;
            }
        }
        if (exportNoteIds.contains(noteId)) {
            return OperateStatus.IN_EXPORT;
        }
        if (importNoteIds.contains(noteId)) {
            return OperateStatus.IN_IMPORT;
        }
        if (selectNoteIds.contains(noteId)) {
            return OperateStatus.IN_SELECT;
        }
        return OperateStatus.UN_OPERATE;
    }

    /**
     * 提供获取新建完成的临时生成的无内容的uuid的入口
     *
     * @return 返回所有临时生成的无内容的ID
     */
    public List<String> getTemporaryNoteIds() {
        // Returns a copy in insertion-independent HashSet order.
        return new ArrayList<>(temporaryNoteIds);
    }

    /**
     * 是否有笔记正在同步
     *
     * @return true有笔记正在同步，false没有
     */
    public boolean hasSyncingNotes() {
        return syncingNoteIds.size() > 0;
    }

    /**
     * 列表中是否存在编辑完成后的新建笔记uuid
     *
     * @param noteId uuid
     * @return true存在，false不存在
     */
    public boolean containsRecentNoteId(String noteId) {
        return recentNoteIds.contains(noteId);
    }

    /**
     * 笔记是否被禁止同步
     *
     * @param noteId 笔记id
     * @return true禁止同步，false允许同步
     */
    public boolean isBlockCloudSync(String noteId) {
        if (!isValidNoteId(noteId)) {
            return false;
        }
        boolean isExist = blockCloudSyncNoteIds.contains(noteId);
        if (isExist) {
            Logger.logWarnFormatted("ApplicationStates", "isBlockCloudSync ,noteId={0}", noteId);
        }
        return isExist;
    }

    /**
     * 笔记是否处于编辑状态
     *
     * @param noteId uuid
     * @return true存在，false不存在
     */
    public boolean isEditing(String noteId) {
        if (!isValidNoteId(noteId)) {
            return false;
        }

        boolean isExist = editingNoteIds.contains(noteId);
        if (isExist) {
            Logger.logWarnFormatted("ApplicationStates", "isEditing ,noteId={0}", noteId);
        }
        return isExist;
    }

    /**
     * 获取侧边栏展示状态
     *
     * @return true展示，false不展示
     */
    public boolean isHomeShown() {
        return homeShown;
    }

    /**
     * 是否存在多个Home窗口
     * @return true多个Home窗口，false单个或没有
     */
    public boolean hasMultipleHomeWindows() {
        if (homeHashCodes.isEmpty()) {
            return false;
        }
        // Example: after adding codes 11 and 22 this returns true; adding 11 twice counts as one
        // window, so it returns false.
        return homeHashCodes.size() > 1;
    }

    /**
     * 通过noteId判断是否处于不录音状态
     *
     * @param noteId notes id
     * @return 可以开始录音则为true，否则false
     */
    public boolean isNotRecording(String noteId) {
        if (!isValidNoteId(noteId)) {
            return false;
        }
        if (recordingNoteIds.isEmpty()) {
            return false;
        } else {
            return !recordingNoteIds.contains(noteId);
        }
    }

    /**
     * 获取同步开关状态
     *
     * @return true开启，false关闭
     */
    public boolean isSyncSwitchOn() {
        return syncSwitch;
    }

    /**
     * 返回是否能在给定context下进行操作
     *
     * @param noteId  note id
     * @param context 所在上下文
     * @return 能操作则返回true
     */
    public boolean canOperateInContext(String noteId, Context context) {
        // Only an Activity is checked for being displayed; any other context type goes straight to
        // the status lookup.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!ActivityStacker.getInstance().isDisplayed(activity)) {
                return false;
            }
        }
        return getOperateStatus(noteId) != OperateStatus.UN_OPERATE;
    }

    /**
     * Pages whose stylus file has been written, for the save log.
     */
    private final Set<String> savingPageIds = new CopyOnWriteArraySet<>();

    public void markPageSaved(String pageId) {
        if (isValidNoteId(pageId)) {
            savingPageIds.add(pageId);
        }
    }

    public Set<String> getSavingPageIds() {
        // Returns the live set, so changes made by the caller affect the tracked pages.
        return savingPageIds;
    }

    /**
     * An edit screen registers its note only after this check, so a note already in editing is
     * open in another window.
     */
    public boolean isNoteOpenedElsewhere(String noteId, Activity activity) {
        // Delegates to isEditing, so an invalid id yields false and a hit logs a warning.
        return isEditing(noteId);
    }
}
