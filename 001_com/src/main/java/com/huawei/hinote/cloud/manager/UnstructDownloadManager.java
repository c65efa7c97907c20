/*
 * Finds cloud files missing locally, splits them into batched sync tasks and feeds those tasks to
 * CloudSyncJobController one at a time. A delayed CMD_START_DOWNLOAD on a dedicated handler thread
 * runs a round. The round gathers lost user config, note, page and recording files, queues Bundle
 * tasks in waitingTasks and starts the first one. Each later task starts when executeNextSyncJob
 * posts CMD_EXECUTE_NEXT_SYNC_JOB. Separately, ids of files being downloaded are tracked under
 * downloadLock. stopDownload drops the queue and ids and resets the counters.
 */
package com.huawei.hinote.cloud.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 管理本地缺失的非结构化文件（用户配置、笔记、页面、标签）的分批下载任务
 */
public class UnstructDownloadManager {

    private static final String TAG = "HwHiNoteCloud: UnstructDownloadManager";

    /**
     * Bundle keys read by the sync job; EXTRA_DATA_TYPE carries the sync type with the task
     * sequence number appended.
     */
    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    private static final String EXTRA_DATA_REASON = "EXTRA_DATA_REASON";

    private static final String EXTRA_NOTE_TYPE = "EXTRA_NOTE_TYPE";

    /**
     * Module names stored under EXTRA_NOTE_TYPE; the page module also selects the larger batch
     * size of 30.
     */
    private static final String MODULE_UNSTRUCT_DATA_USER_CONFIG = "memouserconfig";

    private static final String MODULE_UNSTRUCT_DATA_NOTE = "memonote";

    private static final String MODULE_UNSTRUCT_DATA_PAGE = "memopage";

    /**
     * This module name is attached to the batches of lost recording files.
     */
    private static final String MODULE_UNSTRUCT_DATA_TAG = "memotag";

    /** 单例实例引用（volatile 保证可见性） */
    private static volatile UnstructDownloadManager instance;

    /** 单例初始化锁 */
    private static final Object instanceLock = new Object();

    /** 下载任务锁：保护 pendingDownloadIds 集合的并发访问 */
    private static final Object downloadLock = new Object();

    /** 队列锁：保护 waitingTasks 和 taskSequence 的并发访问 */
    private static final Object queueLock = new Object();

    /** 消息类型：重试下载（延迟执行） */
    private static final int CMD_START_DOWNLOAD = 1;

    /** 消息类型：清除下载计数（重置重试次数和任务序列号） */
    private static final int CMD_CLEAN_DOWNLOAD_COUNT = 0;

    /** 消息类型：触发执行下一个缓存的异步任务 */
    private static final int CMD_EXECUTE_NEXT_SYNC_JOB = 2;

    /** 当前下载重试次数 */
    private int retryCount = 0;

    /** 任务顺序编号：拼接到同步任务类型中 */
    private int taskSequence = 0;

    /** 正在下载的文件 ID 集合 */
    private Set<String> pendingDownloadIds = new HashSet<>();

    /** 等待执行的下载任务队列 */
    private List<Bundle> waitingTasks = new ArrayList<>();

    /** 运行在独立 HandlerThread 上的 Handler */
    private final DownloadHandler handler;

    private UnstructDownloadManager() {
        // A named handler thread carries every message of this manager, so the counter reset and
        // queued rounds run in posting order.
        CommonHandlerThreadManager.CommonHandlerThread thread = CommonHandlerThreadManager.getInstance()
                .getHandlerThread("downloadSyncedFileThread");
        thread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("DownloadSyncedFile"));
        // The thread is started before its looper is read, so the handler is bound to the running
        // thread.
        thread.start();
        this.handler = new DownloadHandler(thread.getLooper());
    }

    /**
     * 收集需要下载的非结构化文件并分批加入任务队列<br>
     */
    private void downloadUnstructData() {
        Logger.logInfoFormatted(TAG, "downloadUnstructData begin");
        synchronized (queueLock) {
            // A non-empty queue means tasks from the previous round are still pending; starting
            // another round would queue the same files twice.
            if (!CollectionUtils.isEmpty(waitingTasks)) {
                Logger.logInfoFormatted(TAG, "downloadUnstructData not finish,quit");
                return;
            }
            List<UnstructData> configFiles = CloudSyncUtils.getLostUserConfigFiles();
            List<UnstructData> noteFiles = CloudSyncUtils.getNoteExcludePageFiles();
            List<UnstructData> pageFiles = CloudSyncUtils.getNotePageFiles();
            List<UnstructData> lostRecordingFiles = CloudSyncUtils.getLostRecordingFiles();
            Logger.logWarnFormatted(TAG,
                "downloadUnstructData->need to download from userConfig:{0},"
                    + "note:{1},page:{2},recordingFiles:{3}", configFiles.size(),
                noteFiles.size(), pageFiles.size(), lostRecordingFiles.size());
            // Only non-empty lists produce tasks. The order config, note, page, recording sets the
            // order in which batches run.
            if (configFiles.size() != 0) {
                startServiceToDownFile("down_user_config_unstruct_file", configFiles,
                    MODULE_UNSTRUCT_DATA_USER_CONFIG);
            }
            if (noteFiles.size() != 0) {
                startServiceToDownFile("down_note_unstruct_file", noteFiles,
                    MODULE_UNSTRUCT_DATA_NOTE);
            }
            if (pageFiles.size() != 0) {
                startServiceToDownFile("down_page_unstruct_file", pageFiles,
                    MODULE_UNSTRUCT_DATA_PAGE);
            }
            if (lostRecordingFiles.size() != 0) {
                startServiceToDownFile("down_tag_unstruct_file", lostRecordingFiles,
                    MODULE_UNSTRUCT_DATA_TAG);
            }
            // Starts the first queued task at once. queueLock is reentrant for this thread, so the
            // nested synchronized block does not block.
            executeNextSyncJobInner();
        }
        Logger.logInfoFormatted(TAG, "downloadUnstructData end");
    }

    private void executeNextSyncJobInner() {
        synchronized (queueLock) {
            if (!CollectionUtils.isEmpty(waitingTasks)) {
                // Takes the oldest task (FIFO) and submits exactly one sync job per call; an empty
                // queue only logs.
                Bundle bundle = waitingTasks.remove(0);
                Logger.logWarnFormatted(TAG, "executeNextSyncJobInner:syncDataType={0},"
                    + "mWaitedExecuteTaskList.size={1}", bundle.getString(EXTRA_DATA_TYPE),
                    waitingTasks.size());
                CloudSyncJobController.getInstance().requestSyncJob(bundle);
            } else {
                Logger.logInfoFormatted(TAG, "executeNextSyncJobInner->mWaitedExecuteTaskList"
                    + " is empty");
            }
        }
    }

    /**
     * 获取单例对象，使用双重校验锁保证线程安全
     *
     * @return 线程安全的单例对象
     */
    public static UnstructDownloadManager getInstance() {
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check stops two threads from each constructing one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    Logger.logDebugFormatted(TAG, "UnstructDataSyncedManager init");
                    instance = new UnstructDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将文件按批拆分为下载任务加入等待队列
     *
     * @param syncDataType 同步任务类型
     * @param list 文件记录
     * @param noteType 类型
     */
    private void startServiceToDownFile(String syncDataType, List<UnstructData> list,
        String noteType) {
        Logger.logInfoFormatted(TAG, "startServiceToDownFile begin");
        // Page files go in batches of 30, every other module in batches of 10.
        int len = MODULE_UNSTRUCT_DATA_PAGE.equals(noteType) ? 30 : 10;
        // The loop runs size/len + 1 times. With 25 files and len 10 it yields [0,10), [10,20) and
        // [20,25). With exactly 20 files the third pass is subList(20,20), which is empty and
        // skipped below.
        for (int i = 0; i < list.size() / len + 1; i++) {
            List<UnstructData> downloadList =
                list.subList(i * len, Math.min((i + 1) * len, list.size()));
            // putParcelableArrayList needs an ArrayList, so the subList view is copied into one.
            ArrayList<UnstructData> downloadFileList = new ArrayList<>();
            if (downloadList == null || downloadList.size() <= 0) {
                continue;
            } else {
                for (UnstructData file : downloadList) {
                    downloadFileList.add(file);
                }
            }
            // Callers hold queueLock here. The counter keeps growing across all modules and rounds
            // until reset; after two config batches the first note batch is
            // "down_note_unstruct_file3".
            taskSequence++;
            String syncDataTypeAct = syncDataType + taskSequence;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_DATA_TYPE, syncDataTypeAct);
            bundle.putInt("delaytime", 0);
            bundle.putInt(EXTRA_DATA_REASON, 0);
            bundle.putParcelableArrayList("fileList", downloadFileList);
            bundle.putString(EXTRA_NOTE_TYPE, noteType);
            synchronized (queueLock) {
                waitingTasks.add(bundle);
            }
        }
    }

    /**
     * 增加下载的id值
     *
     * @param downLoadIds 文件ids
     */
    public void addDownloadingIds(List<String> downLoadIds) {
        // The set ignores ids that are already being tracked.
        synchronized (downloadLock) {
            pendingDownloadIds.addAll(downLoadIds);
        }
    }

    /**
     * 清零下载重试次数和任务序号
     */
    public void cleanDownloadCount() {
        Logger.logInfoFormatted(TAG, "cleanDownloadCount");
        // The reset is posted instead of done inline, so it runs on the handler thread after
        // messages already queued.
        Message msg = handler.obtainMessage();
        msg.what = CMD_CLEAN_DOWNLOAD_COUNT;
        handler.sendMessage(msg);
    }

    /**
     * 执行下一个等待中的下载任务
     * <p>队列为空时，按需停止非结构化下载</p>
     *
     * @param toCloseSync 是否要关闭同步
     */
    public void executeNextSyncJob(boolean toCloseSync) {
        synchronized (queueLock) {
            if (!CollectionUtils.isEmpty(waitingTasks)) {
                // Only one next-job message is pending at a time, so repeated calls while one
                // waits do not submit several tasks at once.
                if (!handler.hasMessages(CMD_EXECUTE_NEXT_SYNC_JOB)) {
                    // 队列中没有该消息时才发送
                    handler.sendEmptyMessage(CMD_EXECUTE_NEXT_SYNC_JOB);
                    Logger.logInfoFormatted(TAG,
                        "executeNextSyncJob->send CMD_EXECUTE_NEXT_SYNC_JOB");
                } else {
                    Logger.logInfoFormatted(TAG,
                        "executeNextSyncJob->quit send CMD_EXECUTE_NEXT_SYNC_JOB");
                }
            } else {
                Logger.logInfoFormatted(TAG,
                    "executeNextSyncJob->mWaitedExecuteTaskList is empty");
                // Once the queue is drained, unstructured download is stopped only when the caller
                // asks for it and CloudSyncUtils still allows such downloads.
                if (toCloseSync && CloudSyncUtils.canDownloadUnstruct(
                    AppGlobalContext.getApplication())) {
                    CloudSyncUtils.stopUnstructDownload();
                }
            }
        }
    }

    /**
     * 停止非结构化下载：丢弃等待中的任务和下载中的文件id，并清零重试次数
     */
    public void stopDownload() {
        Logger.logInfoFormatted(TAG, "stopDownload");
        // Clearing the queue and removing pending start and next-job messages together under
        // queueLock stops queued messages from starting another task.
        synchronized (queueLock) {
            waitingTasks.clear();
            handler.removeMessages(CMD_START_DOWNLOAD);
            handler.removeMessages(CMD_EXECUTE_NEXT_SYNC_JOB);
        }
        synchronized (downloadLock) {
            pendingDownloadIds.clear();
        }
        cleanDownloadCount();
    }

    /**
     * 获取下载的重试次数
     *
     * @return 重试次数
     */
    public int getDownloadRetryCount() {
        // Counts CMD_START_DOWNLOAD messages handled since the last reset.
        Logger.logInfoFormatted(TAG, "getDownloadRetryCount:{0}", retryCount);
        return retryCount;
    }

    /**
     * 判断文件是否正在下载
     *
     * @param unstructData 文件数据
     * @return true:正在下载中,false:不在下载队列中
     */
    public boolean isDownloading(UnstructData unstructData) {
        synchronized (downloadLock) {
            // A null file is reported as not downloading.
            return unstructData != null
                && pendingDownloadIds.contains(unstructData.getId());
        }
    }

    /**
     * 删除下载的id
     *
     * @param id 删除的id
     */
    public void removeDownloadingId(String id) {
        synchronized (downloadLock) {
            pendingDownloadIds.remove(id);
        }
    }

    /**
     * 延迟 10 秒开始下载
     *
     * <p>若 CMD_START_DOWNLOAD 消息尚在队列中，则不重复发送
     */
    public void startDownloadSyncedImage() {
        // The 1000 * 10 ms delay is 10 seconds. While a start message is already waiting, no
        // second one is sent, so bursts of calls cause a single round.
        Message msg = handler.obtainMessage();
        msg.what = CMD_START_DOWNLOAD;
        if (!handler.hasMessages(CMD_START_DOWNLOAD)) {
            handler.sendMessageDelayed(msg, 1000 * 10);
            Logger.logInfoFormatted(TAG, "startDownloadSyncedImage->send START_DOWNLOAD");
        } else {
            Logger.logInfoFormatted(TAG, "startDownloadSyncedImage->quit send START_DOWNLOAD");
        }
    }

    /**
     * 处理下载相关的消息
     */
    private class DownloadHandler extends Handler {
        /**
         * 构造函数
         *
         * @param looper looper
         */
        DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_START_DOWNLOAD:
                    // 下载重试
                    retryCount++;
                    downloadUnstructData();
                    break;
                case CMD_CLEAN_DOWNLOAD_COUNT:
                    // 清零下载重试次数和任务序号
                    retryCount = 0;
                    // taskSequence is read and incremented under queueLock elsewhere, so the reset
                    // takes the same lock.
                    synchronized (queueLock) {
                        taskSequence = 0;
                    }
                    break;
                case CMD_EXECUTE_NEXT_SYNC_JOB:
                    executeNextSyncJobInner();
                    break;
                default:
                    break;
            }
        }
    }
}
