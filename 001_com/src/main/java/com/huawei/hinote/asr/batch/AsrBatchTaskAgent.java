/*
 * Drives the batch recognizer for the task that processWork most recently set, using a single
 * shared context, param and latch. startTask and getResult each build a request Intent from the
 * param and call the recognizer, and they initialize it on demand. The inner listener reacts to
 * the recognizer. It updates the param's stage or retry count and can save it back to the queue.
 * It can resubmit the note through AsrBatchTask.enqueueWork, notify AsrBatchTaskController, and
 * count down the latch so the waiting worker thread returns. setAgentParam must run before
 * startTask or getResult, or they return without doing anything.
 */
package com.huawei.hinote.asr.batch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.BatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.BatchRecognizer;
import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.asr.utils.AppUtils;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.EncryptCode;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AsrBatchTaskAgent {
    private static final String TAG = "AsrBatchTaskAgent";

    /**
     * Despite the name, this 20 s value is the delay before resubmitting after the grouped error
     * codes in onError.
     */
    private static final long RESULT_TIME_OUT_MILLS = TimeUnit.SECONDS.toMillis(20);
    /**
     * Delay before a retried task runs again, also used after error 5.
     */
    private static final long RETRY_DELAY_MILLS = TimeUnit.SECONDS.toMillis(5);

    private BatchRecognizer asrBatchRecognizer;

    private BatchRecognizeListener batchRecognizeListener;

    private AsrBatchTaskParam asrBatchTaskParam;

    /**
     * Set only by onEvent 0; until then every startTask or getResult call runs init again.
     */
    private boolean isAsrBatchAgentInited = false;

    private Context context;

    /**
     * Latch of the current processWork run; each setAgentParam replaces it.
     */
    private CountDownLatch serviceLatch;

    /**
     * The holder class loads on the first getInstance call, so the singleton is created lazily and
     * once.
     */
    private static class InstanceHolder {
        private static final AsrBatchTaskAgent INSTANCE = new AsrBatchTaskAgent();
    }

    /**
     * 获取实例
     */
    public static AsrBatchTaskAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The recognizer and listener are created once and reused, but init is called each time this
     * runs.
     */
    private void initAsrBatchAgent() {
        if (context == null) {
            return;
        }
        if (this.asrBatchRecognizer == null) {
            Logger.logError(TAG, "initAsrBatchAgent mAsrBatchRecognizer == null");
            this.asrBatchRecognizer = BatchRecognizer.createBatchRecognizeRecognizer(context);
        }

        if (batchRecognizeListener == null) {
            batchRecognizeListener = new NotePadAsrBatchListener();
        }
        this.asrBatchRecognizer.init(new Intent(), batchRecognizeListener);
    }

    protected void getResult() {
        Logger.logInfoFormatted(TAG, "getResult");
        if (context == null || asrBatchTaskParam == null) {
            Logger.logError(TAG, "getResult -> please call setAgentParam");
            return;
        }
        if (!isAsrBatchAgentInited) {
            Logger.logInfoFormatted(TAG, "getResult -> initAsrBatchAgent");
            initAsrBatchAgent();
        }
        // Guards the case where creating the recognizer produced nothing.
        if (asrBatchRecognizer == null || asrBatchTaskParam == null) {
            Logger.logError(TAG, "asr mAsrBatchRecognizer or mAsrBatchTaskParam is null");
            return;
        }
        Logger.logInfoFormatted(TAG, "get result. taskId: {0}", asrBatchTaskParam.getAsrTaskId());
        Intent startIntent = buildIntent(asrBatchTaskParam, false);
        asrBatchRecognizer.getResult(startIntent);
    }

    /**
     * With no context, an empty Intent is returned and the recognizer gets no task fields.
     */
    private Intent buildIntent(AsrBatchTaskParam taskParam, boolean isTaskNeedRestart) {
        Intent intent = new Intent();
        if (context == null) {
            return intent;
        }

        // The local audio path is converted to a file scheme Uri string.
        intent.putExtra("audio_uri", Uri.fromFile(
                new File(taskParam.getAudioUri())).toString());
        intent.putExtra("orderId", taskParam.getAsrTaskId());
        intent.putExtra("huawei_uid", taskParam.getUserId());
        intent.putExtra("accessToken", taskParam.getTokenAccess());
        intent.putExtra("domain", 7);
        intent.putExtra("dev-id", AsrAppUtils.getDeviceId(context));
        intent.putExtra("dev-type", "phone");
        intent.putExtra("dev-model", Build.MODEL);
        intent.putExtra("rom-ver", Build.DISPLAY);
        intent.putExtra("pkg-name", context.getPackageName());
        intent.putExtra("pkg-ver", AppUtils
                .getVersionName(AsrAppUtils.getApplication()));
        intent.putExtra("audio_consume_duration", taskParam.getAudioDuration());
        intent.putExtra("source_language", taskParam.getSourceLanguage());
        intent.putExtra("dest_language", taskParam.getDestLanguage());
        intent.putExtra("ak", EncryptCode.getInstance().getKey());
        intent.putExtra("sk", EncryptCode.getInstance().getIv());
        intent.putExtra("audioMaxSizeSupported", 629145600L);
        // Business type and multi-person mode are sent together, and only when a business type is
        // set.
        if (!TextUtils.isEmpty(taskParam.getBusinessType())) {
            intent.putExtra("business_type", taskParam.getBusinessType());
            intent.putExtra("multi_person_mod", taskParam.getMultiPersonMod());
        }
        // True when sent by startTask, false when sent by getResult.
        intent.putExtra("isTaskNeedRestart", isTaskNeedRestart);
        return intent;
    }

    /**
     * Overwrites the shared state that startTask, getResult and the listener all read.
     */
    protected void setAgentParam(Context context, AsrBatchTaskParam asrBatchTaskParam,
            CountDownLatch countDownLatch) {
        Logger.logInfoFormatted(TAG, "setAgentParam");
        this.context = context;
        this.asrBatchTaskParam = asrBatchTaskParam;
        this.serviceLatch = countDownLatch;
    }

    protected void startTask() {
        Logger.logInfoFormatted(TAG, "startTask");
        // Unlike getResult, starting also requires the latch, since the listener counts it down
        // after this call.
        if (context == null || asrBatchTaskParam == null || serviceLatch == null) {
            Logger.logError(TAG, "startTask -> please call setAgentParam");
            return;
        }
        if (!isAsrBatchAgentInited) {
            Logger.logInfoFormatted(TAG, "startAsrBatchTask -> initAsrBatchAgent");
            initAsrBatchAgent();
        }
        if (asrBatchRecognizer == null || asrBatchTaskParam == null) {
            Logger.logError(TAG, "asr mAsrBatchRecognizer or mAsrBatchTaskParam is null");
            return;
        }
        Intent startIntent = buildIntent(asrBatchTaskParam, true);
        Logger.logInfoFormatted(TAG, "taskId: {0}, start with retry times: {1}",
                asrBatchTaskParam.getAsrTaskId(), asrBatchTaskParam.getRetryTimes());
        asrBatchRecognizer.start(startIntent);
        // Only the first start records a time; later retries keep it, and onError logs it when
        // retries run out.
        if (asrBatchTaskParam.getStartTime() == 0) {
            asrBatchTaskParam.setStartTime(System.currentTimeMillis());
        }
        Logger.logInfoFormatted(TAG, "start taskId: {0}", asrBatchTaskParam.getAsrTaskId());
    }

    /**
     * Reads the agent's fields when each callback fires, so it acts on whichever task was last
     * set.
     */
    class NotePadAsrBatchListener implements BatchRecognizeListener {
        private void notifyLatchCountDown() {
            if (serviceLatch != null) {
                Logger.logInfoFormatted(TAG, "countDownLatch count down");
                serviceLatch.countDown();
            }
        }

        /**
         * Allows four starts in a row. With retryTimes 3, the check fails and retryTask raises it
         * to 4; the next error sees 4 > 3 and ends the task.
         */
        private boolean isOverRetryTimes() {
            boolean isOverRetryTimes = asrBatchTaskParam.getRetryTimes() > 3;
            Logger.logInfoFormatted(TAG, "isOverRetryTimes: {0}", isOverRetryTimes);
            return isOverRetryTimes;
        }

        /**
         * If the network is available, the error is handled as an ordinary retry and counts
         * against the limit; otherwise the controller marks every stored task as waiting, and
         * nothing is resubmitted here.
         */
        private void handleNetworkError() {
            if (asrBatchTaskParam == null) {
                Logger.logError(TAG, "processNetworkError -> mAsrBatchTaskParam is null");
                return;
            }
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                Logger.logInfoFormatted(TAG, "network is available actually");
                retryTask();
                return;
            }
            Logger.logInfoFormatted(TAG, "network not available, loop try");
            AsrBatchTaskController.onLostNetWork(context);
        }

        /**
         * Marks the task failed, removes it from the queue as unsuccessful and reports ret 1 with
         * the error code.
         */
        private void removeTaskFromQueue(int errCode) {
            Logger.logErrorFormatted(TAG, "removeTaskFromQueue, errCode: {0}", errCode);
            if (asrBatchTaskParam != null) {
                AsrBatchTaskController.onTaskFailed(asrBatchTaskParam.getRecordItemId());
                AsrBatchTaskQueue.removeTaskFromQueue(context, asrBatchTaskParam.getRecordItemId(),
                        false);
                HiNoteReportManager.getInstance().report(342, "{\"ret\":%d,\"errorCode\":%d}", 1, errCode);
            }
        }

        /**
         * The count is raised before resubmission, so the saved param carries the new value.
         */
        private void retryTask() {
            int retryTimes = asrBatchTaskParam.getRetryTimes();
            Logger.logDebugFormatted(TAG, "retry task with delay 5 seconds. taskId: {0},, retryTimes: {1}",
                    asrBatchTaskParam.getAsrTaskId(), retryTimes);
            asrBatchTaskParam.setRetryTimes(retryTimes + 1);
            submitTaskToService(true, RETRY_DELAY_MILLS);
        }

        /**
         * When isAddTask is true, the changed param is written back to the queue first, so the
         * next run can see the new stage or retry count when it reloads the param by record id.
         */
        private void submitTaskToService(boolean isAddTask, long delayMillis) {
            Logger.logInfoFormatted(TAG, "submitTaskToService -> delayTime: {0}", delayMillis);
            if (context == null || asrBatchTaskParam == null) {
                return;
            }
            Logger.logInfoFormatted(TAG, "submitTaskToService -> taskId: {0}", asrBatchTaskParam.getAsrTaskId());
            if (isAddTask) {
                Logger.logInfoFormatted(TAG, "submitTaskToService -> update task queue");
                AsrBatchTaskQueue.addTaskToQueue(context, asrBatchTaskParam);
            }
            AsrBatchTask.enqueueWork(context, asrBatchTaskParam.getRecordItemId(), delayMillis);
        }

        @Override
        public void onError(int err, String desc) {
            Logger.logDebugFormatted(TAG, "NotePadAsrBatchListener onError: {0}, result: {1}", err, desc);
            if (asrBatchTaskParam == null) {
                Logger.logError(TAG, "mAsrBatchTaskParam is null!!!");
                return;
            }
            Logger.logInfoFormatted(TAG, "onError taskStage: {0}", asrBatchTaskParam.getTaskStage());
            // Checked before the error code, so once the limit is passed any error ends the task
            // and releases the latch.
            if (isOverRetryTimes()) {
                Logger.logErrorFormatted(TAG, "over retry times!!! startTime: ", asrBatchTaskParam.getStartTime());
                removeTaskFromQueue(err);
                notifyLatchCountDown();
                return;
            }
            switch (err) {
                // Setting UPLOADED makes the next processWork call fetch the result instead of
                // starting again.
                case 5:
                    Logger.logInfoFormatted(TAG, "uri is repeated, get result");
                    asrBatchTaskParam.setTaskStage(
                            AsrTaskStage.UPLOADED.getTaskStage());
                    submitTaskToService(true, RETRY_DELAY_MILLS);
                    break;
                case 13:
                    handleNetworkError();
                    break;
                // The queue is not rewritten and the stage is unchanged, so the run 20 s later
                // repeats the same step without using a retry.
                case 100:
                case 20005:
                case 20007:
                case 20008:
                    submitTaskToService(false, RESULT_TIME_OUT_MILLS);
                    break;
                // This code ends the task at once, with no retry.
                case 20014:
                    removeTaskFromQueue(err);
                    break;
                default:
                    retryTask();
                    break;
            }
            // Every branch except the over-limit path reaches here, so the worker is released
            // after the follow-up is scheduled.
            notifyLatchCountDown();
        }

        @Override
        public void onEvent(int event, String desc) {
            Logger.logDebugFormatted(TAG, "NotePadAsrBatchListener onEvent: {0}, result:{1}", event, desc);
            switch (event) {
                // The only place init is marked done; later calls skip initAsrBatchAgent.
                case 0:
                    isAsrBatchAgentInited = true;
                    Logger.logInfoFormatted(TAG, "init success");
                    break;

                // After upload, the result fetch is scheduled at a quarter of the timeout. For
                // example, a timeout of 120000 ms gives a delay of 30000 ms, and the saved
                // UPLOADED stage sends that run down the result path.
                case 6:
                    if (asrBatchTaskParam == null) {
                        break;
                    }
                    Logger.logInfoFormatted(TAG, "upload finish");
                    asrBatchTaskParam.setTaskStage(
                            AsrTaskStage.UPLOADED.getTaskStage());
                    asrBatchTaskParam.setUploadTime(System.currentTimeMillis());
                    AsrBatchTaskController.onFileUpload(asrBatchTaskParam.getRecordItemId(),
                            asrBatchTaskParam.getTimeOut());
                    submitTaskToService(true, (asrBatchTaskParam.getTimeOut() / 4));
                    notifyLatchCountDown();
                    break;

                // A result is applied only while the queue still reports the note as running; a
                // repeat is logged and dropped. The latch is released either way.
                case 7:
                    if (asrBatchTaskParam == null) {
                        break;
                    }
                    Logger.logInfoFormatted(TAG, "get result finish");
                    if (!AsrBatchTaskQueue.isNoteRunning(context,
                            asrBatchTaskParam.getRecordItemId())) {
                        Logger.logError(TAG, "asrBatchTask has get result!");
                    } else {
                        asrBatchTaskParam.setTaskStage(
                                AsrTaskStage.SUCCESS.getTaskStage());
                        AsrBatchTaskController.onTaskSuccess(asrBatchTaskParam.getRecordItemId(), desc);
                        AsrBatchTaskQueue.removeTaskFromQueue(context, asrBatchTaskParam.getRecordItemId(), true);
                    }
                    notifyLatchCountDown();
                    break;

                // Other events do not release the latch, so the worker waits until its timer or
                // the await timeout ends the wait.
                default:
                    break;
            }
        }
    }

    private AsrBatchTaskAgent() {
    }
}
