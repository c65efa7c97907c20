/*
 * Runs batch speech transcription work for one note on a background thread, either after a delay
 * or at once. enqueueWork drops a note id that is already waiting and records it in the shared
 * running-id set. processWork then reloads the task param from AsrBatchTaskQueue and hands it to
 * the singleton AsrBatchTaskAgent to start the task or fetch its result. It blocks on a one-count
 * latch until the agent's listener or a fallback timer counts it down.
 */
package com.huawei.hinote.asr.batch;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AsrBatchTask {
    private static final String TAG = "AsrBatchTask";

    /**
     * Fallback wait of 60 s: used for the result stage, and for the start stage when the param's
     * timeout is zero or negative.
     */
    private static final long RESULT_TIME_OUT_MILLS = 60 * 1000;

    private AsrBatchTask() {
    }

    /**
     * 将任务加入延时执行队列
     */
    protected static void enqueueWork(final Context context, final String noteUuid,
            final long delayMillis) {
        Logger.logInfoFormatted(TAG, "enqueue work");
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            Logger.logError(TAG, "context or work is null");
            return;
        }
        // A note id stays in the running set from here until its delayed run begins, so repeat
        // calls in that window are ignored.
        if (AsrBatchTaskQueue.getRunningTaskIds().contains(noteUuid)) {
            Logger.logErrorFormatted(TAG, "has contains this task. noteUuid:", noteUuid);
            return;
        }
        AsrBatchTaskQueue.getRunningTaskIds().add(noteUuid);
        ThreadUtils.runDelayedInBackground(() -> runWork(context, noteUuid), delayMillis);
    }

    /**
     * Asks the agent for the result, then arms a 60 s timer that releases the latch if the
     * listener never does.
     */
    private static void scheduleResultTimeout(
            AsrBatchTaskAgent taskAgent,
            Timer timer,
            CountDownLatch latch) {
        Logger.logInfoFormatted(TAG, "getResult task");
        taskAgent.getResult();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.logError(TAG, "getResult timeOut. serviceLatch countDown");
                latch.countDown();
            }
        }, RESULT_TIME_OUT_MILLS);
    }

    /**
     * Starts the task, then arms a timer using the param's timeout (e.g. 90000 ms), or 60 s when
     * that timeout is not positive.
     */
    private static void scheduleStartTimeout(AsrBatchTaskParam taskParam, AsrBatchTaskAgent taskAgent,
            Timer timer, CountDownLatch latch) {
        Logger.logInfoFormatted(TAG, "start task, taskId: ", taskParam.getAsrTaskId());
        taskAgent.startTask();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.logError(TAG, "startTask timeOut. serviceLatch countDown");
                latch.countDown();
            }
        }, taskParam.getTimeOut() > 0 ? taskParam.getTimeOut() : RESULT_TIME_OUT_MILLS);
    }

    private static void runWork(final Context context, final String noteUuid) {
        processWork(context, noteUuid);
    }

    private static void processWork(Context context, String noteUuid) {
        Logger.logInfoFormatted(TAG, "onHandleWork");
        if (TextUtils.isEmpty(noteUuid)) {
            Logger.logError(TAG, "noteUuid is empty");
            return;
        }
        // The id is cleared before the agent runs, so the listener's resubmission of this same
        // note through enqueueWork is not rejected as a duplicate.
        AsrBatchTaskQueue.getRunningTaskIds().remove(noteUuid);
        AsrBatchTaskParam asrBatchTaskParam = AsrBatchTaskQueue.getAsrBatchTaskParam(context, noteUuid);
        if (asrBatchTaskParam == null) {
            Logger.logError(TAG, "this task is finished! return.");
            return;
        }
        // Only START, UPLOADING and UPLOADED stages proceed; a SUCCESS task is removed as
        // succeeded, any other stage as not succeeded.
        if (asrBatchTaskParam.getTaskStage() != AsrTaskStage.START.getTaskStage()
                && asrBatchTaskParam.getTaskStage() != AsrTaskStage.UPLOADING.getTaskStage()
                && asrBatchTaskParam.getTaskStage() != AsrTaskStage.UPLOADED.getTaskStage()) {
            Logger.logErrorFormatted(TAG, "task stage is not correct. taskStage: {0}", asrBatchTaskParam.getTaskStage());
            if (asrBatchTaskParam.getTaskStage() == AsrTaskStage.SUCCESS.getTaskStage()) {
                AsrBatchTaskQueue.removeTaskFromQueue(context, asrBatchTaskParam.getRecordItemId(), true);
            } else {
                AsrBatchTaskQueue.removeTaskFromQueue(context, asrBatchTaskParam.getRecordItemId(), false);
            }
            return;
        }
        // Count of one: the first countDown, from the listener or a timer, ends the wait.
        CountDownLatch serviceLatch = new CountDownLatch(1);
        AsrBatchTaskAgent asrBatchTaskAgent = AsrBatchTaskAgent.getInstance();
        Logger.logInfoFormatted(TAG, "setAgentParam. taskId: ", asrBatchTaskParam.getAsrTaskId());
        asrBatchTaskAgent.setAgentParam(context, asrBatchTaskParam, serviceLatch);
        Timer timer = new Timer();
        long timeOut = RESULT_TIME_OUT_MILLS;
        // START starts the task; UPLOADING and UPLOADED both fetch the result.
        if (asrBatchTaskParam.getTaskStage() == AsrTaskStage.START.getTaskStage()) {
            timeOut = asrBatchTaskParam.getTimeOut();
            scheduleStartTimeout(asrBatchTaskParam, asrBatchTaskAgent, timer, serviceLatch);
        } else {
            scheduleResultTimeout(asrBatchTaskAgent, timer, serviceLatch);
        }
        try {
            // The await result is ignored, so a timeout and a countDown are handled the same way.
            serviceLatch.await(timeOut > 0 ? timeOut : RESULT_TIME_OUT_MILLS, TimeUnit.MILLISECONDS);
            // Cancelling stops a pending timeout task from counting down later and ends the
            // timer's thread.
            timer.cancel();
            Logger.logInfoFormatted(TAG, "handle work finish");
        } catch (InterruptedException e) {
            Logger.logError(TAG, "countDownLatch await catch exception");
        }
    }

}
