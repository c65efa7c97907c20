/*
 * Deletes a note's main and page rows at once, then stores a record of the note id, parent id,
 * page ids and thumbnail paths in a preference store so a background DelNoteRelationTask can purge
 * the related rows and files later. Each deleted id goes into a JSON id list under
 * key_del_note_list, and its record is saved under the note id itself. scheduleDelayedCheck posts
 * a message to a private HandlerThread. While the TaskManager is busy, that message re-posts
 * itself every 10 s; otherwise it clears the paused flag and queues initDelHistory, which replays
 * pending records and drops stale ones. syncLock serialises most preference writes.
 */
package com.huawei.hinote.data.delnote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 笔记删除管理
 */
public class DelNoteManager implements DelNote {
    private static final String TAG = "DelNoteManager";

    /**
     * Gson type used to parse the persisted id list back into an ArrayList<String>.
     */
    private static final Type delNoteListType = new TypeToken<ArrayList<String>>() {}.getType();

    private static final String SP_KEY_DEL_NOTE_ID_LIST = "key_del_note_list";

    /**
     * Delay in milliseconds, 10 s, used both for the first scan and for each retry while tasks are
     * running.
     */
    private static final int SCHEDULE_INTERVAL_LONG = 10000;

    private static final int MSG_INIT_DEL_HISTORY = 0x1000;

    private static final Object lock = new Object();

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance.
     */
    private static volatile DelNoteManager instance;

    private final Object syncLock = new Object();

    private TaskManager taskManager;

    /**
     * Copy-on-write, so the loop in initDelHistory walks a snapshot while other threads add or
     * remove ids.
     */
    private List<String> delNoteIds;

    private SpQuery spQuery;

    private SpEditor spEditor;

    private Handler handler;

    /**
     * Set by pause and cleared when a scheduled scan starts; while it is true, saveRecord queues
     * cleanup only for notes whose cloud sync state is 1.
     */
    private AtomicBoolean paused;

    private DelNoteManager() {
        taskManager = new TaskManager();
        spQuery = DelNoteSp.getQuery();
        spEditor = DelNoteSp.getEditor();
        delNoteIds = new CopyOnWriteArrayList<>();
        paused = new AtomicBoolean(false);
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Runs on the HandlerThread, not the caller's thread.
                if (msg.what == MSG_INIT_DEL_HISTORY) {
                    // Removing before re-posting keeps at most one pending scan message, so each
                    // busy check pushes the scan back another 10 s.
                    if (taskManager.isBusy()) {
                        handler.removeMessages(MSG_INIT_DEL_HISTORY);
                        handler.sendEmptyMessageDelayed(MSG_INIT_DEL_HISTORY, SCHEDULE_INTERVAL_LONG);
                    } else {
                        scheduleInitDelHistory();
                    }
                }
            }
        };
    }

    public static DelNoteManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DelNoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除笔记彻底删除
     *
     * @param note 删除的笔记
     */
    public void deleteNote(NoteItem note) {
        if (note == null) {
            Logger.logWarnWithTag(TAG, "del -> note is empty");
            return;
        }
        deleteNoteData(note);
    }

    /**
     * 根据NoteId删除笔记彻底删除
     *
     * @param noteId 笔记Id
     */
    public void deleteNoteById(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "del -> noteId is empty");
            return;
        }
        // The entity is loaded so deleteNoteData gets the parent id and cloud sync state; an id
        // with no row does nothing.
        NoteMainEntity noteEntity = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
        if (noteEntity == null) {
            return;
        }
        deleteNoteData(noteEntity);
    }

    /**
     * 批量删除笔记
     *
     * @param delList 笔记列表
     */
    public void deleteNotes(List<? extends NoteItem> delList) {
        if (CollectionUtils.isEmpty(delList)) {
            Logger.logWarnWithTag(TAG, "delList -> list is empty");
            return;
        }
        // Each note takes the full single-delete path, so a null entry is skipped with a warning
        // and the rest are still deleted.
        for (NoteItem note : delList) {
            deleteNote(note);
        }
    }

    /**
     * Schedules the scan of pending deletion records after a delay
     */
    public void scheduleDelayedCheck() {
        // Removing any pending message first collapses repeated calls into one scan, 10 s after
        // the last call.
        handler.removeMessages(MSG_INIT_DEL_HISTORY);
        handler.sendEmptyMessageDelayed(MSG_INIT_DEL_HISTORY, SCHEDULE_INTERVAL_LONG);
    }

    /**
     * 暂停扫描
     */
    public void pause() {
        // Only the pending scan message is cancelled; tasks already offered to the TaskManager are
        // not withdrawn.
        paused.getAndSet(true);
        handler.removeMessages(MSG_INIT_DEL_HISTORY);
    }

    public void stopTasks() {
        taskManager.stop();
    }

    /**
     * The page list must be read before the page rows are deleted, because afterwards the page ids
     * and thumbnails can no longer be looked up. The id is added to the list before the record is
     * saved; if the record is then absent, initDelHistory drops the id.
     */
    private void deleteNoteData(NoteItem note) {
        String noteId = note.getId();
        AppDatabase.getInstance().getNotesMainDao().deleteNoteById(noteId);
        addToDelList(noteId);
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        List<String> pageIds = new CopyOnWriteArrayList<>();
        // Every page id is kept, but pages with an empty thumbnail path add nothing to the
        // thumbnail list.
        List<String> pageThumnails = CollectionUtils.newArrayList();
        for (NotePageEntity page : pageList) {
            pageIds.add(page.getId());
            if (!StringUtils.isEmpty(page.getThumbnail())) {
                pageThumnails.add(page.getThumbnail());
            }
        }
        AppDatabase.getInstance().getNotePageDao().deleteByNoteId(noteId);
        String parentId = note.getParentId();
        DelNoteRecord delNoteRecord = new DelNoteRecord(noteId, parentId, pageIds, pageThumnails);
        // A note with cloud sync state 1 gets its cleanup task queued even while scanning is
        // paused.
        saveRecord(delNoteRecord, note.getCloudSyncState() == 1);
        // data change notification
        DataNotifyUtil.notifyDataListDeleted(2, noteId, pageIds);
        DataNotifyUtil.notifyDataDeleted(1, parentId, noteId);
        // delete associated cloud synchronization data
        AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityByDataTypeAndDataId("memonote", noteId);
        CloudSyncSp.removeCloudCache(noteId);
    }

    private List<String> loadDelNoteIds() {
        String delNoteIdsJson = spQuery.getStringOrDefault(SP_KEY_DEL_NOTE_ID_LIST, "");
        return parseDelNoteIds(delNoteIdsJson);
    }

    /**
     * Removes every preference key that contains key_del_note_limit. If the in-memory list is
     * empty, it also loads the persisted ids and strips the ones containing that marker. The list
     * is rewritten only when something was stripped. Because loading happens only when the list is
     * empty, the file is read once per process unless the list is emptied again.
     */
    private void cleanLimitRecords() {
        Map<String, ?> allRecords =  AppGlobalContext.getApplication()
                .getSharedPreferences("recent_del_note_sp", Context.MODE_PRIVATE).getAll();
        for (String key : allRecords.keySet()) {
            if (key.contains("key_del_note_limit")) {
                spEditor.remove(key);
            }
        }
        if (CollectionUtils.isEmpty(delNoteIds)) {
            delNoteIds.addAll(loadDelNoteIds());
            List<String> limitIds = CollectionUtils.newArrayList();
            for (String delNoteId : delNoteIds) {
                if (delNoteId.contains("key_del_note_limit")) {
                    limitIds.add(delNoteId);
                }
            }
            if (!CollectionUtils.isEmpty(limitIds)) {
                delNoteIds.removeAll(limitIds);
                spEditor.putString(SP_KEY_DEL_NOTE_ID_LIST, GsonUtils.toJson(delNoteIds));
            }
        }
    }

    /**
     * Example: the list holds a, b and c. Suppose a has no parsable record, b's note is back in
     * the main table, and c is still pending. Then b's record is removed, a task is queued for c,
     * and the list is rewritten as [c].
     */
    private void initDelHistory() {
        // 清理 key_del_note_limit 记录
        cleanLimitRecords();
        if (CollectionUtils.isEmpty(delNoteIds)) {
            Logger.logDebug("initDelHistory del record is empty");
            return;
        }
        List<String> removeList = CollectionUtils.newArrayList();
        List<String> existList = CollectionUtils.newArrayList();
        for (String recordId : delNoteIds) {
            String recordJson = spQuery.getStringOrDefault(recordId, "");
            DelNoteRecord record = GsonUtils.fromJson(recordJson, DelNoteRecord.class);
            if (record == null) {
                removeList.add(recordId);
            } else if (NotesMainDaoImpl.getInstance().getNote(recordId) != null) {
                synchronized (syncLock) {
                    spEditor.remove(recordId);
                }
                removeList.add(recordId);
            } else {
                taskManager.offer(new DelNoteRelationTask(record));
                existList.add(recordId);
            }
        }
        // The list is persisted only when entries were dropped; ids whose tasks were just queued
        // stay listed until the task removes them.
        if (!CollectionUtils.isEmpty(removeList)) {
            delNoteIds.removeAll(removeList);
            synchronized (syncLock) {
                spEditor.putString(SP_KEY_DEL_NOTE_ID_LIST, GsonUtils.toJson(delNoteIds));
            }
        }
    }

    /**
     * The contains check keeps a note deleted twice from appearing twice in the list.
     */
    private void addToDelList(String noteId) {
        cleanLimitRecords();
        if (!delNoteIds.contains(noteId)) {
            delNoteIds.add(noteId);
            synchronized (syncLock) {
                spEditor.putString(SP_KEY_DEL_NOTE_ID_LIST, GsonUtils.toJson(delNoteIds));
            }
        }
    }

    /**
     * The record is keyed by note id, so deleting the same id again overwrites the earlier record.
     */
    private void saveRecord(DelNoteRecord record, boolean cloudSync) {
        synchronized (syncLock) {
            spEditor.putString(record.getNoteId(), GsonUtils.toJson(record));
        }
        if (!paused.get() || cloudSync) {
            taskManager.offer(new DelNoteRelationTask(record));
        }
    }

    private void scheduleInitDelHistory() {
        // Unpausing here lets deletions that follow the scan queue their cleanup tasks immediately
        // again.
        paused.getAndSet(false);
        taskManager.offer(() -> initDelHistory());
    }

    @Nullable
    private static List<String> parseDelNoteIds(String delNoteIds) {
        // An empty or missing stored value yields a new empty list instead of being passed to
        // Gson.
        if (StringUtils.isEmpty(delNoteIds)) {
            Logger.logDebug("getDelNoteIdList del record is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        return GsonUtils.fromJsonType(delNoteIds, delNoteListType);
    }
}
