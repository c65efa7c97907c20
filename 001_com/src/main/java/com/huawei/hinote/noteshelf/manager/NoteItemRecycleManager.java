/*
 * Purges items in the recently deleted category once their retention has run out, and marks notes
 * under recently deleted categories as deleted. The class is a lazily created singleton. register
 * runs one purge at once, then listens for user-present and date-changed broadcasts, and each of
 * these queues the same purge on a background executor. Two timestamps in NoteItemRecycleSp limit
 * the work: "last_recycle_time" stops further purges after one has run today, and
 * "last_check_del_category" does the same for the category check. When any item expires, the purge
 * logs the deleted note ids, posts a home refresh event and starts cloud sync.
 */
package com.huawei.hinote.noteshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.NoteItemRecycleSp;
import com.huawei.hinote.noteshelf.common.DeleteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class NoteItemRecycleManager {
    /**
     * Volatile so that a thread reading outside the lock sees a fully built instance, as
     * double-checked locking in getInstance needs.
     */
    private static volatile NoteItemRecycleManager instance;

    private static final Object lock = new Object();

    /**
     * One listener object is kept in a field so that unregister passes BroadcastManager the same
     * instance that register added.
     */
    private final BroadcastManager.BroadcastListener receiver = (context, intent) -> this.onReceive(context, intent);

    private NoteItemRecycleManager() {
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static NoteItemRecycleManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoteItemRecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the current date in the default time zone and sets hour, minute and second to zero;
     * for example, 15:42 today gives today at 00:00:00.
     */
    private long getTodayStartMillis() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        return currentDate.getTime().getTime();
    }

    /**
     * True when the stored purge time falls after today's start; for example, a purge stored at
     * 08:00 today returns true, and one stored at 23:00 yesterday returns false.
     */
    private boolean isCleanedToday() {
        long cleanTime = NoteItemRecycleSp.recycleTimeQuery().getLong("last_recycle_time");
        return getTodayStartMillis() < cleanTime;
    }

    /**
     * A deleteTag of 0 means the note is not yet marked as deleted, and
     * markNotesOfDeletedCategories sets it to 1.
     */
    private static boolean isNotMarkedDeleted(NoteMainEntity note) {
        return note.getDeleteTag() == 0;
    }

    /**
     * 根据最近删除分类，标记分类下本地存在的笔记记录
     */
    public void checkDeletedCategories() {
        // Returns early when a check was stored after today's start, so at most one check a day
        // reaches the executor.
        long lastCheckTime = NoteItemRecycleSp.recycleTimeQuery().getLong("last_check_del_category");
        if (lastCheckTime > getTodayStartMillis()) {
            return;
        }
        // The database reads and writes run on the shared executor, not on the caller's thread.
        CommonThreadPoolManager.DEFAULT_EXECUTOR.execute(() -> markNotesOfDeletedCategories());
    }

    /**
     * Gathers every not-yet-marked note whose parent id is a recently deleted category, tags each
     * one with 1, and writes them all back in a single batch.
     */
    private static void markNotesOfDeletedCategories() {
        List<CategoryEntity> cates = AppDatabase.getInstance().getCategoryDao().getRecentDeleteCategory();

        List<NoteMainEntity> notes = CollectionUtils.newArrayList();
        for (CategoryEntity cate : cates) {
            List<NoteMainEntity> subNotes = NotesMainDaoImpl.getInstance().getNotesByParentId(cate.getId());
            if (CollectionUtils.isEmpty(subNotes)) {
                continue;
            }
            // Notes that are already marked are left out, so they are not written again.
            List<NoteMainEntity> filter = subNotes.stream()
                .filter(e -> isNotMarkedDeleted(e))
                .collect(Collectors.toList());
            notes.addAll(filter);
        }
        // When nothing needs marking it returns before storing the timestamp, so the next call to
        // checkDeletedCategories runs the scan again.
        if (CollectionUtils.isEmpty(notes)) {
            return;
        }
        for (NoteMainEntity note : notes) {
            note.setDeleteTag(1);
        }
        AppDatabase.getInstance().getNotesMainDao().insertOrReplaceNotes(notes);
        NoteItemRecycleSp.recycleTimeEditor().putLong("last_check_del_category", System.currentTimeMillis());
    }

    private static final String TAG = "NoteItemRecycleManager";

    /**
     * 解析并清除超时的笔记/笔记本
     */
    public void startCleanTimeoutNotes() {
        CommonThreadPoolManager.DEFAULT_EXECUTOR.execute(() -> this.cleanTimeoutNotes());
    }

    /**
     * Runs on the executor. It walks the recently deleted category and removes each item whose
     * remaining days have reached zero.
     */
    private void cleanTimeoutNotes() {
        if (this.isCleanedToday()) {
            Logger.logInfoFormatted(TAG, "Task Termination, Already cleaned timeout notes today.");
            return;
        }

        Context ctx = AppGlobalContext.getApplication();
        // Reads the items shown under the recently deleted home category, with null and false
        // passed through as the container's other arguments.
        List<NoteItem> noteList = NotebookContainer.getInstance().getItemDataByHomeCategory(ctx, "recentDelCategoryUuid", null, false);
        NotebookContainer.getInstance().obtainPageData(ctx, null);
        Logger.logInfoFormatted(TAG, "Start clean timeout notes, list size = " + noteList.size());

        boolean needRefresh = false;
        List<String> deleteNoteIds = new ArrayList<>();
        for (NoteItem noteItem : noteList) {
            Long deleteTime = noteItem.getDeleteTime();
            // Items that have no delete time cannot expire and are skipped.
            if (deleteTime == null) {
                continue;
            }
            // Zero or negative remaining days means the item has expired. Folders go through
            // setItemDeleted and notes through deleteNote, and only note ids are collected for the
            // log.
            if (DeleteUtil.getRemainDays(deleteTime) <= 0) {
                if (noteItem.isFolder()) {
                    NotebookContainer.getInstance().setItemDeleted(noteItem, false);
                } else {
                    NotebookContainer.getInstance().deleteNote(noteItem);
                    deleteNoteIds.add(noteItem.getId());
                }
                needRefresh = true;
            }
        }
        // The log entry, UI refresh and cloud sync happen only when at least one item was removed
        // in this pass.
        if (needRefresh) {
            LogCollectHelper.getInstance().logDelete(DeleteNoteType.CLEAN_OLD_NOTE,
                OperaLogUtil.getLogMsg("noteC:%d noteIds:%s",
                    CollectionUtils.safeSize(deleteNoteIds), OperaLogUtil.getIdListMsg(deleteNoteIds)));
            Logger.logInfoFormatted(TAG, "After clean timeout notes, refresh UI & start cloud sync.");
            EventBus.getDefault().post(new HomePageRefreshFuncMsg());
            CloudSyncUtils.startSync();
        }
        // Stored even when nothing expired, so later broadcasts on the same day stop at the
        // isCleanedToday check.
        NoteItemRecycleSp.recycleTimeEditor().putLong("last_recycle_time", System.currentTimeMillis());
    }

    /**
     * Ignores a null intent or action. Both handled actions lead to the same purge, and the daily
     * check in cleanTimeoutNotes stops it from repeating.
     */
    private void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.logErrorFormatted(TAG, "action is null");
            return;
        }
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            Logger.logInfoFormatted(TAG, "StartCleanTimeoutNotes::ACTION_USER_PRESENT");
            this.startCleanTimeoutNotes();
        } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
            Logger.logInfoFormatted(TAG, "StartCleanTimeoutNotes::ACTION_DATE_CHANGED");
            this.startCleanTimeoutNotes();
        }
    }

    /**
     * Purges once on entry, then registers for screen unlock and date changes so that a purge can
     * also follow a day rollover while the app stays open.
     */
    public void register() {
        Logger.logInfoFormatted(TAG, "StartCleanTimeoutNotes::enterApp()");
        this.startCleanTimeoutNotes();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        BroadcastManager.getInstance().registerListener(this.receiver, intentFilter);
    }

    /**
     * Removes the listener that register added. It does not stop a purge that is already queued.
     */
    public void unregister() {
        Logger.logInfoFormatted(TAG, "exitApp()");
        BroadcastManager.getInstance().unregisterListener(this.receiver);
    }
}
