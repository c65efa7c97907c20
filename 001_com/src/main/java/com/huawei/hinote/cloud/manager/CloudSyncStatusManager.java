package com.huawei.hinote.cloud.manager;

import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.helper.CloudSyncNumHelper;
import com.huawei.hinote.cloud.intface.CloudSyncObserver;
import com.huawei.hinote.cloud.intface.LoadingCallback;
import com.huawei.hinote.cloud.task.AllSyncStatusTask;
import com.huawei.hinote.cloud.task.SyncDownloadTask;
import com.huawei.hinote.cloud.task.SyncUploadTask;
import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.util.List;
import java.util.Optional;

/**
 * Singleton that queues sync-status tasks and forwards loading events to one optional callback.
 */
public class CloudSyncStatusManager implements CloudSyncObserver, LoadingCallback {
    private static final Object instanceLock = new Object();
    private static volatile CloudSyncStatusManager sInstance;
    /**
     * Only one listener is held; setLoadingCallback replaces any earlier one, and null stops
     * forwarding.
     */
    private LoadingCallback loadingCallback;
    private TaskManager taskManager;
    private CloudSyncNumHelper numHelper;

    private CloudSyncStatusManager() {
        this.taskManager = new TaskManager();
        this.numHelper = new CloudSyncNumHelper();
    }

    public static CloudSyncStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (instanceLock) {
                if (sInstance == null) {
                    sInstance = new CloudSyncStatusManager();
                }
            }
        }
        return sInstance;
    }

    private static void notifyLoadingProgress(int code, LoadingCallback callback) {
        callback.onLoadingProgress(code);
    }

    @Override
    public void onLoadingStart() {
        Optional.ofNullable(this.loadingCallback).ifPresent(LoadingCallback::onLoadingStart);
    }

    @Override
    public void onLoadingProgress(int code) {
        Optional.ofNullable(this.loadingCallback).ifPresent(callback -> notifyLoadingProgress(code, callback));
    }

    @Override
    public void onLoadingEnd() {
        Optional.ofNullable(this.loadingCallback).ifPresent(LoadingCallback::onLoadingEnd);
    }

    public void cancelTasks() {
        this.taskManager.cancelAll();
    }

    public CloudSyncNumHelper getNumHelper() {
        return this.numHelper;
    }

    /**
     * Update All the sync status of notes.
     */
    public void refreshAllStatus() {
        // Outside an active sync, the note id set is reset from all notes still marked syncing
        // before the status task runs.
        if (!CloudSyncJobController.getInstance().isInProcess()) {
            CloudSyncSp.setNoteIdSet(CloudSyncSp.getAllSyncingNoteIdSet());
        }
        // Same task as queueAllStatusTask, but after the id set reset above.
        this.taskManager.offer(new AllSyncStatusTask());
    }

    public void queueAllStatusTask() {
        this.taskManager.offer(new AllSyncStatusTask());
    }

    public void setLoadingCallback(LoadingCallback callback) {
        this.loadingCallback = callback;
    }

    /**
     * Queues a sync download task.
     */
    public void queueDownloadTask() {
        this.taskManager.offer(new SyncDownloadTask());
    }

    public void queueUploadTask(List<NoteMainEntity> noteList) {
        this.taskManager.offer(new SyncUploadTask(noteList));
    }
}
