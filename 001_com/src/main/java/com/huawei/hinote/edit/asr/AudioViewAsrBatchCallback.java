/*
 * Receives batch transcription callbacks and turns each one into a stage on one shared message
 * object, which it posts on the default EventBus. Success and failure also write the result
 * through AudioUtils before posting. Because the same instance is posted every time, a subscriber
 * reading it later may see a newer stage. A per-task map holds the start time after onTaskStart
 * and is overwritten with the elapsed time on success or with 0 on failure.
 */
package com.huawei.hinote.edit.asr;

import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.FILE_UPLOADED;
import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.NO_NETWORK;
import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.TASK_FAILED;
import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.TASK_SUCCESS;
import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.TAST_PREPARE;
import static com.huawei.hinote.edit.asr.AsrMsg.TransFuncType.TAST_START;

import com.huawei.hinote.asr.batch.AsrBatchTaskCallback;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.AudioUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AudioViewAsrBatchCallback implements AsrBatchTaskCallback {
    /**
     * Static and shared by all callbacks. Each callback overwrites only the fields it sets, so
     * text or wait time from an earlier task can remain.
     */
    private static AsrMsg mCurrentAsrMsg = new AsrMsg(TAST_PREPARE);
    private static final Long uploadWaitingTime = 0L;
    private HashMap<String, Long> taskStartTimeMap = new HashMap<>();
    /**
     * getInstance
     *
     * @return instance
     */
    public static AudioViewAsrBatchCallback getInstance() {
        // The holder class is initialized on first use, which creates the single instance lazily
        // and only once.
        return AudioRecordCallbackHolder.getInstance();
    }

    @Override
    public void onTaskSuccess(String taskId, String resultText) {
        Logger.logInfoFormatted("AudioViewAsrBatchCallback", "onTaskSuccess");
        mCurrentAsrMsg.setAsrTransFuncType(TASK_SUCCESS);
        mCurrentAsrMsg.setAsrText(resultText);
        mCurrentAsrMsg.setRecordId(taskId);
        AudioUtils.getInstance().updateRecordTrans(mCurrentAsrMsg);
        EventBus.getDefault().post(mCurrentAsrMsg);
        // A task started at 1000 ms and finished at 4000 ms stores 3000. With no recorded start,
        // the default is the current time, giving about 0.
        taskStartTimeMap.put(taskId, System.currentTimeMillis() - taskStartTimeMap.getOrDefault(taskId, System.currentTimeMillis()));
    }

    @Override
    public void onTaskStart(String taskId) {
        Logger.logInfoFormatted("AudioViewAsrBatchCallback", "onTaskStart");
        mCurrentAsrMsg.setAsrTransFuncType(TAST_START);
        mCurrentAsrMsg.setRecordId(taskId);
        EventBus.getDefault().post(mCurrentAsrMsg);
        taskStartTimeMap.put(taskId, System.currentTimeMillis());
    }

    @Override
    public void onFileUpload(String recordId, long waitingTime) {
        Logger.logInfoFormatted("AudioViewAsrBatchCallback", "onFileUploaded");
        mCurrentAsrMsg.setAsrTransFuncType(FILE_UPLOADED);
        mCurrentAsrMsg.setAsrWaitTime(waitingTime);
        mCurrentAsrMsg.setRecordId(recordId);
        EventBus.getDefault().post(mCurrentAsrMsg);
    }

    @Override
    public void onTaskFailed(String taskId) {
        Logger.logInfoFormatted("AudioViewAsrBatchCallback", "onTaskFailed");
        mCurrentAsrMsg.setAsrTransFuncType(TASK_FAILED);
        mCurrentAsrMsg.setAsrText("");
        mCurrentAsrMsg.setRecordId(taskId);
        AudioUtils.getInstance().updateRecordTrans(mCurrentAsrMsg);
        EventBus.getDefault().post(mCurrentAsrMsg);
        // Failure stores 0 instead of a duration.
        taskStartTimeMap.put(taskId, uploadWaitingTime);
    }

    @Override
    public void onTaskWaiting(String userId) {
        // Any waiting report is posted as the no-network stage, leaving the record id from the
        // previous stage.
        Logger.logInfoFormatted("AudioViewAsrBatchCallback", "onNetworkError");
        mCurrentAsrMsg.setAsrTransFuncType(NO_NETWORK);
        EventBus.getDefault().post(mCurrentAsrMsg);
    }

    private static class AudioRecordCallbackHolder {
        private static final AudioViewAsrBatchCallback INSTANCE = new AudioViewAsrBatchCallback();

        static AudioViewAsrBatchCallback getInstance() {
            return INSTANCE;
        }
    }
}
