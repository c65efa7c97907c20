/*
 * Keeps the search index current by turning data-change notifications into queued index tasks and
 * by draining stored pending tasks on a background thread. init registers for sync-end events and
 * data changes and schedules a one-time upgrade scan. release removes that registration and shuts
 * the task manager down, so init must run again before tasks are accepted. A sync end, or a direct
 * call to startIndexTasks, submits runIndexTasks. runIndexTasks uses the running flag so that only
 * one drain runs at a time, and it processes category tasks before note and page tasks.
 */
package com.huawei.hinote.search.fwk;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.message.SyncEndMessage;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.search.fwk.worker.IndexProcessor;
import com.huawei.hinote.search.fwk.worker.IndexProcessorFactory;
import com.huawei.hinote.search.fwk.worker.IndexTask;
import com.huawei.hinote.search.fwk.worker.scanner.CategoryIndexScanner;
import com.huawei.hinote.search.fwk.worker.scanner.NoteIndexScanner;
import com.huawei.hinote.search.fwk.worker.scanner.PageIndexScanner;
import com.huawei.hinote.search.model.JobFinishedMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 索引任务管理
 *
 */
public class IndexesWorkManager implements DataNotifyUtil.OnDataChangeListener {
    private static final String TAG = "IndexesWorkManager";

    // 单例相关
    private static volatile IndexesWorkManager instance;
    private static final Object LOCK = new Object();

    // 标志是否需要消费索引任务
    private final AtomicBoolean rebuildRequested = new AtomicBoolean(false);

    // 标志数据索引任务计划是否执行中
    private final AtomicBoolean running = new AtomicBoolean(false);

    // 调度管理索引任务
    private TaskManager taskManager;

    /**
     * 构造
     */
    private IndexesWorkManager() {
        taskManager = new TaskManager();
    }

    /**
     * 获取单例
     */
    public static IndexesWorkManager getInstance() {
        // Double-checked locking on LOCK; the volatile field makes the fully built instance
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new IndexesWorkManager();
                }
            }
        }
        return instance;
    }

    // -------------------------------------- public functions --------------------------------------
    /**
     * 注册监听并延迟检查索引升级
     */
    public void init() {
        Logger.logInfoFormatted(TAG, "initialize");
        // release() shuts the task manager down; a later start of the application takes tasks again
        taskManager = new TaskManager();
        // Registering subscribes onReceiveSyncEndMessage; release unregisters it, so init and
        // release are meant to alternate.
        EventBus.getDefault().register(this);
        DataNotifyUtil.setOnDataChangeListener(this);

        // 延迟 10 s 再决策
        ThreadUtils.postDelayed(this::scheduleUpgrade, 10_000L);
    }

    /**
     * 释放
     */
    public void release() {
        Logger.logInfoFormatted(TAG, "exit");
        EventBus.getDefault().unregister(this);

        taskManager.shutdown();
    }

    /**
     * 开始索引
     */
    public void startIndexTasks() {
        Logger.logDebugFormatted(TAG, "beginIndexTasks");
        // This check is only a fast path, because two callers can both pass it; runIndexTasks
        // repeats the test atomically with compareAndSet.
        if (running.get()) {
            Logger.logDebugFormatted(TAG, "index task is running, return.");
            return;
        }

        CommonThreadPoolManager.backgroundExecutor.submit(this::runIndexTasks);
    }

    /**
     * 标记要处理当前的最新任务
     */
    public void requestRebuild() {
        // Lets the next drain go ahead even when the task table is empty. The flag is cleared only
        // after a drain finishes without an exception.
        rebuildRequested.set(true);
    }

    private void scanAll() {
        new CategoryIndexScanner().scanCategories();
        new NoteIndexScanner().scanNotes();
        new PageIndexScanner().scanPages();
    }

    private void upgradeIndexes() {
        // Runs only when the stored version is 5 and the first full scan is not marked done. All
        // three scanners then run and the version becomes 6, so later calls skip the scan.
        if (SearchNoteSp.getSearchIndexVersion() == 5 && !SearchNoteSp.hasFinishedFirstFullScan()) {
            scanAll();
            SearchNoteSp.setFirstFullScanDone(true);
            SearchNoteSp.saveIndexVersion(6);
        }
    }

    private void scheduleUpgrade() {
        // The delayed callback only submits the work, so the scanning itself runs on the
        // background executor.
        CommonThreadPoolManager.backgroundExecutor.submit(this::upgradeIndexes);
    }

    // -------------------------------------- thread functions -----------------------------------
    /**
     * 获取更新后的任务，并进行处理
     */
    private void runIndexTasks() {
        Logger.logDebugFormatted(TAG, "index thread start.");
        // Only the caller that switches the flag from false to true continues; any concurrent run
        // exits here.
        if (!running.compareAndSet(false, true)) {
            Logger.logWarnWithTag(TAG, "another task is running, return.");
            return;
        }

        // With no stored tasks and no rebuild request, the flag is reset by hand, because this
        // return comes before the try whose finally would reset it.
        if (IndexTaskDaoImpl.get().countAll() == 0 && !rebuildRequested.get()) {
            Logger.logDebugFormatted(TAG, "no tasks.");
            running.set(false);
            return;
        }

        // Categories are processed first, then notes with their pages. A RuntimeException is
        // logged and rethrown, which skips the finished event and leaves rebuildRequested set for
        // a later attempt.
        try {
            processCategoryTasks();
            processNoteTasks();

            Logger.logDebugFormatted(TAG, "index thread end.");
            EventBus.getDefault().post(new JobFinishedMessage());
        } catch (RuntimeException e) {
            Logger.logWarnWithTag(TAG, "index run failed: " + e.getMessage());
            throw e;
        } finally {
            // The factory's processors are reset and the running flag cleared on every exit from
            // the try, so a failure does not block later runs.
            IndexProcessorFactory.reset();
            running.set(false);
        }
        rebuildRequested.set(false);
    }

    /**
     * 处理所有笔记本的更新信息
     */
    private void processCategoryTasks() {
        List<IndexTaskEntity> categoryTasks = IndexTaskDaoImpl.get()
                .findAwaitTasksByDataType(0);
        // Each task of data type 0 goes to processor 0; if the factory returns no processor, that
        // task is skipped.
        Logger.logDebugFormatted(TAG, "category task count {0}", categoryTasks.size());
        for (IndexTaskEntity categoryTask : categoryTasks) {
            IndexProcessorFactory.getProcessor(0)
                .ifPresent(indexProcessor -> IndexesWorkManager.processCategoryTask(categoryTask, indexProcessor));
        }
    }

    private static void processCategoryTask(IndexTaskEntity task, IndexProcessor processor) {
        processor.process(task);
    }

    /**
     * 有笔记任务时逐个处理笔记的页面及笔记本身，否则处理单独的页面任务
     */
    private void processNoteTasks() {
        List<IndexTaskEntity> noteTasks = IndexTaskDaoImpl.get()
            .findAwaitTasksByDataType(1);
        Logger.logDebugFormatted(TAG, "note task count {0}", noteTasks.size());
        // Standalone page tasks are fetched only when no note task is waiting; otherwise pages are
        // reached only through their parent note in processNoteWithPages.
        if (noteTasks.isEmpty()) {
            List<IndexTaskEntity> pageTasks = IndexTaskDaoImpl.get()
                .findAwaitTasksByDataType(2);
            for (IndexTaskEntity pageTask : pageTasks) {
                IndexProcessorFactory.getProcessor(2)
                        .ifPresent(indexProcessor -> IndexesWorkManager.processStandalonePageTask(pageTask, indexProcessor));
            }
        } else {
            for (IndexTaskEntity noteTask : noteTasks) {
                processNoteWithPages(noteTask);
            }
        }
    }

    private void processNoteWithPages(IndexTaskEntity task) {
        String id = task.getDataId();
        // Pages are indexed before their note, so the note processor runs after all of that note's
        // pending pages. For example, with three pages the progress logs read 0/3, 1/3 and 2/3,
        // and then the note task runs.
        List<IndexTaskEntity> pageTasks = IndexTaskDaoImpl.get().findAwaitTasksByParentId(id);
        Logger.logDebugFormatted(TAG, "pages of note {0} task count {1}", id, pageTasks.size());
        int index = 0;
        for (IndexTaskEntity pageTask : pageTasks) {
            Logger.logDebugFormatted(TAG, "page index progress: {0}/{1}", index, pageTasks.size());
            IndexProcessorFactory.getProcessor(2)
                    .ifPresent(indexProcessor -> IndexesWorkManager.processPageTask(pageTask, indexProcessor));
            index++;
        }
        IndexProcessorFactory.getProcessor(1)
                .ifPresent(indexProcessor -> IndexesWorkManager.processNoteTask(task, indexProcessor));
    }

    /**
     * This helper and the two below each pass the task straight to the given processor; they
     * differ only in where they are called from.
     */
    private static void processStandalonePageTask(IndexTaskEntity task, IndexProcessor processor) {
        processor.process(task);
    }

    private static void processNoteTask(IndexTaskEntity task, IndexProcessor processor) {
        processor.process(task);
    }

    private static void processPageTask(IndexTaskEntity task, IndexProcessor processor) {
        processor.process(task);
    }

    // -------------------------------------- messages -------------------------------------------
    /**
     * 数据变化，加入索引任务
     */
    @Override
    public synchronized void onDataChange(@NonNull DataChangeMessage data) {
        Logger.logInfoFormatted(TAG, "receive data change message: {0}", data);
        // synchronized serialises concurrent notifications; the message is split by id and wrapped
        // in one IndexTask, which is queued on the current task manager.
        taskManager.offer(new IndexTask(data.splitById()));
    }

    /**
     * 同步结束，判断索引是否需要处理
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceiveSyncEndMessage(SyncEndMessage event) {
        // ThreadMode.POSTING runs this on the posting thread; startIndexTasks only submits work,
        // so the poster is not held up by indexing.
        startIndexTasks();
    }

}
