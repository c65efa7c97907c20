/*
 * Runs database backup and restore jobs from the job scheduler one at a time on a background
 * handler thread. onStartJob queues each job by id and starts the loop if it is idle. nextTask
 * posts the lowest queued id to TaskHandler, which runs the matching operation and then calls
 * onTaskFinished, which in turn calls nextTask. When the queue is empty, the loop releases the
 * power resource and stops the service.
 */
package com.huawei.hinote.common.dbprotection;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.manager.PowerKitManager;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs queued database backup and restore jobs one after another on a background thread.
 *
 */
public class BackupRestoreJobService extends JobService {
    private static final String TAG = "HiNoteDbBackupRestore::BackupRestoreJobService";
    /**
     * Tasks come out in ascending job id order, so with 210 and 100 both queued, the restore (100)
     * runs first; equal ids are not merged, so each duplicate runs.
     */
    private final Queue<Task> taskQueue = new PriorityBlockingQueue<>();

    private HandlerThread handlerThread;
    private TaskHandler taskHandler;
    /**
     * Set by the first nextTask call and cleared only when nextTask finds the queue empty;
     * onStartJob checks it so that only one loop runs.
     */
    private volatile boolean taskRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfoFormatted(TAG, "onCreate");
        // All task work runs on this thread, which must be started before its looper is handed to
        // TaskHandler.
        handlerThread = CommonHandlerThreadManager.getInstance().createHandlerThread("BackupRestoreJobServiceHandler",
                            Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.setUncaughtExceptionHandler(
            new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("BackupRestoreJobService"));
        handlerThread.start();
        taskHandler = new TaskHandler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfoFormatted(TAG, "onDestroy -> queue size:{0}", taskQueue.size());
        // Drops jobs that have not yet been posted to the handler.
        taskQueue.clear();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    @Override
    public synchronized boolean onStartJob(JobParameters params) {
        if (params == null) {
            Logger.logError(TAG, "onStartJob -> get null params");
            return false;
        }
        Logger.logInfoFormatted(TAG, "onStartJob -> add job to queue, jobId:{0}", params.getJobId());
        taskQueue.add(new Task(params.getJobId(), params));
        // If a loop is already running, it picks this task up from the queue after the current one
        // finishes.
        if (!taskRunning) {
            Logger.logInfoFormatted(TAG, "onStartJob -> start task job loop");
            // Acquired once per loop and released in nextTask when the queue empties.
            PowerKitManager.getInstance().applyForResourceUse(getApplicationContext());
            nextTask();
        }
        // Returning true tells the scheduler the job keeps running until onTaskFinished calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.logInfoFormatted(TAG, "onStopJob -> stop job, jobId:{0}", params.getJobId());
        // Returning false asks the scheduler not to reschedule; this method leaves the queue and
        // any running task untouched.
        return false;
    }

    /**
     * Called from onStartJob and, on the handler thread, from onTaskFinished; synchronized keeps
     * the poll and the taskRunning update consistent with the check in onStartJob.
     */
    private synchronized void nextTask() {
        taskRunning = true;
        Task task = taskQueue.poll();
        if (task == null) {
            taskRunning = false;
            Logger.logInfoFormatted(TAG, "nextTask -> task queue is empty, stop self");
            PowerKitManager.getInstance().unapplyForResourceUse(getApplicationContext());
            stopSelf();
            return;
        }
        Logger.logInfoFormatted(TAG, "nextTask -> next task:{0}, taskQueue size:{1}", task, taskQueue.size());
        // Removes any pending message for this id, so at most one message per job id waits in the
        // handler.
        if (taskHandler.hasMessages(task.jobId)) {
            taskHandler.removeMessages(task.jobId);
        }
        Message taskMsg = taskHandler.obtainMessage();
        taskMsg.what = task.jobId;
        taskMsg.obj = task;
        taskHandler.sendMessage(taskMsg);
    }

    private void onTaskFinished(Task task, boolean isSuccess) {
        Logger.logWarnFormatted(TAG, "onTaskFinished -> task:{0}, isSuccess:{1}", task, isSuccess);
        // Every job is reported done without a reschedule, whatever isSuccess is, and the loop
        // then moves on.
        jobFinished(task.jobParameters, false);
        nextTask();
    }

    private static final class Task implements Comparable<Task> {
        int jobId;
        JobParameters jobParameters;

        Task(int jobId, JobParameters jobParameters) {
            this.jobId = jobId;
            this.jobParameters = jobParameters;
        }

        @Override
        public int compareTo(Task task) {
            // Equal ids compare as 0, which keeps compareTo consistent with equals; otherwise ids
            // sort ascending, for example 100 before 200.
            if (equals(task)) {
                return 0;
            }
            return Integer.compare(jobId, task.jobId);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Task)) {
                return false;
            }
            return jobId == ((Task) obj).jobId;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(jobId);
        }

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "Task[id:%d]", jobId);
        }
    }

    private final class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || !(msg.obj instanceof Task)) {
                Logger.logError(TAG, "Task handleMessage -> illegal message");
                return;
            }
            int operationType = msg.what;
            Task task = (Task) msg.obj;
            if (task.jobParameters == null) {
                Logger.logError(TAG, "Task handleMessage -> get null task params");
                return;
            }
            boolean result;
            // The jobId selects the operation, as DbBackupHelper schedules it: 100 restores, 200
            // backs up by force and 210 backs up when due; any other id fails the job.
            switch (operationType) {
                case 100:
                    result = DbBackupHelper.getInstance().doRestoreDb(BackupRestoreJobService.this);
                    break;
                case 200:
                    result = DbBackupHelper.getInstance().doBackupDb(BackupRestoreJobService.this, true);
                    break;
                case 210:
                    result = DbBackupHelper.getInstance()
                        .doBackupDb(BackupRestoreJobService.this, false);
                    break;
                default:
                    result = false;
                    Logger.logErrorFormatted(TAG, "Task handleMessage -> unknown what:{0}", operationType);
                    break;
            }
            // This runs on the handler thread after the operation returns, so the next task starts
            // only once this one has ended.
            onTaskFinished(task, result);
        }
    }
}
