/*
 * Links the batch engine to the app through one static AsrBatchTaskCallback, and forwards
 * task-stage notifications only when the note id is non-empty and a callback is set.
 * addTaskToQueue stores a new task, then schedules it at once or reports failure. Network changes
 * act on every stored task: losing the network reports each one as waiting, and regaining it
 * replays each task's stage to the callback before AsrBatchTaskQueue resumes work.
 */
package com.huawei.hinote.asr.batch;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;

public final class AsrBatchTaskController {

    private static final String TAG = "AsrBatchTaskController";

    /**
     * Empty until setAsrBatchTaskCallback is called, and every notification is dropped until then.
     */
    private static AsrBatchTaskCallback callback;

    private AsrBatchTaskController() {
    }

    /**
     * 按任务阶段重新通知之前的异步转写任务状态
     *
     * @param param 转写任务参数
     */
    private static void resumeTask(AsrBatchTaskParam param) {
        // Replays a stored task's stage: START is sent as a start and UPLOADED as an upload with
        // the param's timeout as the duration; UPLOADING and other stages are only logged.
        if (param.getTaskStage() == AsrTaskStage.START.getTaskStage()) {
            onTaskStart(param.getRecordItemId());
        } else if (param.getTaskStage() == AsrTaskStage.UPLOADED.getTaskStage()) {
            onFileUpload(param.getRecordItemId(), param.getTimeOut());
        } else {
            Logger.logError(TAG, "taskStage is not correct");
        }
    }

    private static void notifyTaskWaiting(AsrBatchTaskParam param) {
        // Only a null id is rejected here, not an empty one as in the public notifiers.
        if (param.getRecordItemId() == null || callback == null) {
            Logger.logError(TAG, "noteUuid is null");
            return;
        }
        callback.onTaskWaiting(param.getRecordItemId());
    }

    /**
     * 通知已开始执行该笔记文件的文件上传
     *
     * @param noteUuid 执行文件上传的笔记id
     * @param duration 文件上传预计耗时
     */
    public static void onFileUpload(String noteUuid, long duration) {
        if (TextUtils.isEmpty(noteUuid) || callback == null) {
            Logger.logError(TAG, "onFileUpload -> noteUuid is empty");
            return;
        }
        callback.onFileUpload(noteUuid, duration);
    }

    /**
     * 通知该笔记未取到转写结果
     *
     * @param noteUuid 未取到结果的笔记id
     */
    public static void onTaskFailed(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid) || callback == null) {
            Logger.logError(TAG, "onTaskFailed -> noteUuid is empty");
            return;
        }
        callback.onTaskFailed(noteUuid);
    }

    /**
     * 通知已开始执行该笔记的异步转写任务
     *
     * @param noteUuid 执行转写任务的笔记id
     */
    public static void onTaskStart(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid) || callback == null) {
            Logger.logError(TAG, "onTaskStart -> noteUuid is empty");
            return;
        }
        callback.onTaskStart(noteUuid);
    }

    /**
     * 通知执行该笔记的异步转写任务已成功取到转写结果
     *
     * @param noteUuid 执行转写任务的笔记id
     * @param result   成功的转写结果
     */
    public static void onTaskSuccess(String noteUuid, String result) {
        if (TextUtils.isEmpty(noteUuid) || callback == null) {
            Logger.logError(TAG, "onTaskSuccess -> noteUuid is empty");
            return;
        }
        // Success is reported with ret 0 only when the callback will actually receive it.
        HiNoteReportManager.getInstance().report(342, "{\"ret\":%d,\"errorCode\":%d}", 0, 0);
        callback.onTaskSuccess(noteUuid, result);
    }

    /**
     * 设置异步转写任务回调 Callback
     *
     * @param callback 转写回调
     */
    public static void setAsrBatchTaskCallback(AsrBatchTaskCallback callback) {
        // A null argument keeps the previous callback rather than clearing it.
        if (callback == null) {
            Logger.logError(TAG, "setAsrBatchTaskCallback -> asrBatchTaskCallback is null");
            return;
        }
        AsrBatchTaskController.callback = callback;
    }

    /**
     * 提交异步转写任务
     *
     * @param context   当前的app context
     * @param taskParam 转写任务参数
     */
    public static void addTaskToQueue(Context context, AsrBatchTaskParam taskParam) {
        Logger.logInfoFormatted(TAG, "addTaskToQueue");
        if (taskParam == null || context == null) {
            Logger.logError(TAG, "addTaskToQueue -> taskParam is null");
            return;
        }
        // When the queue accepts the task, it is scheduled with no delay and then announced as
        // started. When it is rejected, the caller's param is marked FAILED and nothing is
        // scheduled.
        if (AsrBatchTaskQueue.addTaskToQueue(context, taskParam)) {
            Logger.logInfoFormatted(TAG, "addTaskToQueue success! taskId: {0}", taskParam.getAsrTaskId());
            AsrBatchTask.enqueueWork(context, taskParam.getRecordItemId(), 0L);
            onTaskStart(taskParam.getRecordItemId());
        } else {
            Logger.logInfoFormatted(TAG, "addTaskToQueue failed!");
            taskParam.setTaskStage(AsrTaskStage.FAILED.getTaskStage());
            onTaskFailed(taskParam.getRecordItemId());
        }
    }

    /**
     * 收到有效网络回调，继续执行异步转写任务
     *
     * @param context 当前的app context
     */
    public static void onAvailableNetWork(Context context) {
        Logger.logInfoFormatted(TAG, "onAvailableNetWork");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "onAvailableNetWork -> context is null");
            return;
        }
        // Stage notifications are replayed for all stored tasks before the queue resumes its work.
        AsrBatchTaskQueue.getAllTaskParam(context).forEach(
                AsrBatchTaskController::resumeTask
        );
        AsrBatchTaskQueue.resumeAsrBatchTask(context);
    }

    /**
     * 收到不可用网络回调，通知异步转写任务进入等待
     *
     * @param context 当前的app context
     */
    public static void onLostNetWork(Context context) {
        Logger.logInfoFormatted(TAG, "onLostNetWork");
        if (context == null) {
            Logger.logError(TAG, "onLostNetWork -> context is null");
            return;
        }
        // Each stored task is reported as waiting; none is cancelled or removed.
        AsrBatchTaskQueue.getAllTaskParam(context).forEach(
                AsrBatchTaskController::notifyTaskWaiting
        );
    }
}
