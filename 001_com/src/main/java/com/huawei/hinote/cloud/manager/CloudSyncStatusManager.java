/*
 * Central holder for note sync-status work. It queues status, upload and download tasks on one
 * TaskManager, forwards loading events to a single listener, and keeps a stack of cloud operation
 * statuses that it posts through EventBus. It also owns a cache of ids marked for upload or
 * download, and a checker that flags notes whose upload failed.
 */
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

import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class CloudSyncStatusManager implements CloudSyncObserver, LoadingCallback {
    private static final Object instanceLock = new Object();
    private static volatile CloudSyncStatusManager sInstance;
    /**
     * Single listener: setLoadingCallback replaces it, and the onLoading methods drop events while
     * it is null.
     */
    private LoadingCallback loadingCallback;
    private TaskManager taskManager;
    private CloudSyncNumHelper numHelper;
    /**
     * Used as a stack: push and poll work on the head, so peek yields the latest status still
     * present. Access is guarded by the deque's own monitor.
     */
    private final Deque<Integer> statuses = new ArrayDeque<>();
    private final SyncStatusCache syncStatusCache = new SyncStatusCache();
    private final SyncFileChecker syncFileChecker = new SyncFileChecker();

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

    /**
     * Cancels everything queued on the shared TaskManager, status, upload and download tasks
     * alike. CloudManager.release calls this once no sync callbacks remain.
     */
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
        // While no sync job runs, the stored note id set is reset to every note id still marked
        // syncing before the full status task is queued; during a sync the set is left alone.
        // queueAllStatusTask queues the same task without this reset.
        if (!CloudSyncJobController.getInstance().isInProcess()) {
            CloudSyncSp.setNoteIdSet(CloudSyncSp.getAllSyncingNoteIdSet());
        }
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

    public SyncStatusCache getSyncStatusCache() {
        return this.syncStatusCache;
    }

    public SyncFileChecker getSyncFileChecker() {
        return this.syncFileChecker;
    }

    /**
     * 将云空间操作状态加入状态集合
     *
     * @param status 状态
     */
    public void addStatus(int status) {
        // Example: addStatus(3) then addStatus(7) makes notifyStatusChanged post 7, and after one
        // removeStatus it posts 3.
        synchronized (statuses) {
            statuses.push(status);
        }
    }

    /**
     * 移除最近加入的云空间操作状态
     */
    public void removeStatus() {
        synchronized (statuses) {
            // poll returns null on an empty deque, so an extra removeStatus does nothing.
            statuses.poll();
        }
    }

    /**
     * 通知界面云空间操作状态变化，携带当前状态（无状态时为0）
     */
    public void notifyStatusChanged() {
        int status;
        synchronized (statuses) {
            // The status is read under the lock, but the event is posted after the lock is
            // released.
            status = statuses.isEmpty() ? 0 : statuses.peek();
        }
        EventBus.getDefault().post(new CloudSyncStatusMsg(status, null));
    }

    /**
     * 同步结束后刷新所有笔记的同步状态
     */
    public void onSyncEnd() {
        // Same as refreshAllStatus, so the id-set reset happens only if the job controller no
        // longer reports a sync in process.
        refreshAllStatus();
    }

    /**
     * The sync state (0 waits for upload, 1 for download) of the notes and folders the sync marked.
     */
    public static class SyncStatusCache {
        /**
         * One state per id, so marking an id for download replaces its upload mark. The concurrent
         * map allows marking while another thread reads.
         */
        private final Map<String, Integer> states = new ConcurrentHashMap<>();

        public Set<String> getUploadMarkedIds() {
            return idsWithState(0);
        }

        public Set<String> getDownloadMarkedIds() {
            return idsWithState(1);
        }

        /**
         * Marks the ids with the state, keeping the other ids of that state.
         */
        public void setSyncState(Set<String> ids, int state) {
            ids.forEach(id -> states.put(id, state));
        }

        /**
         * Makes the ids the only ones with the state.
         */
        public void resetSyncState(Set<String> ids, int state) {
            // Example: with states {a=0, b=1}, resetSyncState({c}, 0) leaves {b=1, c=0}.
            states.values().removeIf(value -> value == state);
            setSyncState(ids, state);
        }

        private Set<String> idsWithState(int state) {
            // Builds a new set on each call, so changing the result does not change the cache.
            return states.entrySet().stream().filter(entry -> entry.getValue() == state)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        }
    }

    /**
     * Checks the failures of an upload: a note whose sync failed is marked broken, so that it is
     * checked and sent again.
     */
    public static class SyncFileChecker {
        public void checkSyncResult(String dataType, Map<Integer, List<String>> failErrorMap) {
            // Only note data is checked, and a null map does nothing. Every id in every list is
            // flagged, whatever its error-code key.
            if (!"memonote".equals(dataType) || failErrorMap == null) {
                return;
            }
            failErrorMap.values().forEach(ids -> ids.forEach(id -> CloudSyncSp.updateNoteSyncState(id, true)));
        }
    }
}
