/*
 * Keeps batch transcription tasks in two private SharedPreferences files, one for pending tasks
 * and one for finished ones, each entry keyed by record item id with the task serialized as a JSON
 * string. addTaskToQueue writes a pending entry. removeTaskFromQueue copies the entry into the
 * finished file, with its stage set to SUCCESS or FAILED, and then deletes it from the pending
 * file. resumeAsrBatchTask reloads every pending entry on a background thread and hands each one
 * back to AsrBatchTask.enqueueWork. A static concurrent set of running task ids is shared with the
 * package through getRunningTaskIds.
 */
package com.huawei.hinote.asr.batch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * AsrBatchTaskQueue 用于管理(插入/删除/查询) 批量转写的任务
 */
public final class AsrBatchTaskQueue {

    // 日志标签
    private static final String TAG = "AsrBatchTaskQueue";

    // 任务队列的名字
    private static final String ASR_BATCH_TASK_QUEUE = "asr_batch_task_queue";

    // 完成任务队列的名字
    private static final String FINISHED_ASR_BATCH_TASK_QUEUE = "asr_batch_finished_task_queue";

    // 运行中的任务Id
    private static final Set<String> runningTaskIds = new CopyOnWriteArraySet<>();

    /**
     * All members are static, so the class is never instantiated.
     */
    private AsrBatchTaskQueue() {

    }

    /**
     * 恢复批量转写任务
     *
     * @param context context
     */
    public static void resumeAsrBatchTask(Context context) {
        // Only the log runs on the calling thread; the null check and all preference reads happen
        // inside the background task.
        Logger.logInfoFormatted(TAG, "resumeAsrBatchTask");
        ThreadUtils.runInBackground(() -> {
            if (context == null) {
                return;
            }

            // Context is non-null here, so the size is the real count of pending entries; zero
            // means nothing to resume.
            if (getTaskQueueSize(context) <= 0) {
                Logger.logWarnWithTag(TAG, "size <= 0");
                return;
            }

            List<AsrBatchTaskParam> taskParams = getAllTaskParam(context);
            // Entries that are not strings or fail to parse were already dropped by
            // getAllTaskParam, so only parsed tasks are re-enqueued.
            taskParams.forEach(taskParam -> resumeTask(context, taskParam));
        });
    }

    /**
     * Re-parses the stored JSON instead of reusing an object, overwrites only taskStage, and
     * stores the result under the same id in the finished file. An earlier finished entry for that
     * id is replaced. If the JSON does not parse, nothing is recorded.
     */
    private static void addFinishedTask(Context context, String recordItemId,
                                        String taskParamJsonStr,
                                        boolean isSuccessful) {
        Logger.logInfoFormatted(TAG, "addFinishedTaskToQueue");
        if (context == null || TextUtils.isEmpty(recordItemId)) {
            Logger.logError(TAG, "addFinishedTaskToQueue, context, noteUuid, " +
                    "taskParamJsonStr " +
                    "is null");
            return;
        }

        AsrBatchTaskParam taskParam = GsonUtil.fromJson(taskParamJsonStr,
                AsrBatchTaskParam.class);
        if (taskParam == null) {
            Logger.logError(TAG, "addFinishedTaskToQueue -> taskParam is null");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(FINISHED_ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        AsrTaskStage stage = isSuccessful ? AsrTaskStage.SUCCESS : AsrTaskStage.FAILED;
        taskParam.setTaskStage(stage.getTaskStage());
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(recordItemId, GsonUtil.toJson(taskParam));
        // apply writes to memory at once and to disk asynchronously, so the finished entry is
        // visible to later reads before it is on disk.
        spEditor.apply();
        Logger.logInfoFormatted(TAG, "addFinishedTaskToQueue success");
    }

    /**
     * 往队列里添加批量转写任务
     *
     * @param context        context
     * @param taskParam taskParam
     * @return boolean
     */
    protected static boolean addTaskToQueue(Context context, AsrBatchTaskParam taskParam) {
        // A second call with the same record item id replaces the earlier pending entry, because
        // putString overwrites the key. Returning true only means the edit was applied in memory.
        Logger.logInfoFormatted(TAG, "addTaskToQueue");
        if (context == null || taskParam == null) {
            Logger.logError(TAG, "addTaskToQueue, context or batchTaskParam is null");
            return false;
        }

        String recordItemId = taskParam.getRecordItemId();
        if (TextUtils.isEmpty(recordItemId)) {
            Logger.logError(TAG, "noteUuid is empty");
            return false;
        }

        String taskParamWithGson = GsonUtil.toJson(taskParam);
        if (TextUtils.isEmpty(taskParamWithGson)) {
            Logger.logError(TAG, "taskParam is empty");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null) {
            Logger.logError(TAG, "task queue is full");
            return false;
        }
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(recordItemId, taskParamWithGson);
        spEditor.apply();

        return true;
    }

    /**
     * 从转写队列里删除任务
     *
     * @param context        context
     * @param noteUuid       noteUuid
     * @param isSuccessful   isSuccessful
     * @return boolean
     */
    protected static boolean removeTaskFromQueue(Context context, String noteUuid,
                                                 boolean isSuccessful) {
        // The finished record is written before the pending entry is removed. A failure inside
        // addFinishedTask is only logged and does not stop the removal, so true is returned even
        // when no finished entry was saved.
        Logger.logInfoFormatted(TAG, "removeTaskFromQueue");
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            Logger.logError(TAG, "addTaskToWaitQueue, context or noteUuid is null");
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null || !sp.contains(noteUuid)) {
            Logger.logError(TAG, "wait queue not contains this task");
            return false;
        }

        // The empty default cannot be reached because contains was checked just above.
        String taskParamWithJson = sp.getString(noteUuid, "");

        addFinishedTask(context, noteUuid, taskParamWithJson, isSuccessful);

        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.remove(noteUuid);
        spEditor.apply();
        Logger.logInfoFormatted(TAG, "removeTaskFromQueue success");
        return true;
    }

    /**
     * 获取队列中批量转写任务的总数
     *
     * @param context context
     * @return int
     */
    public static int getTaskQueueSize(Context context) {
        // Returns 2, not 0, when the context or the preferences are unavailable, so a caller
        // cannot tell that case apart from two queued tasks.
        if (context == null) {
            Logger.logError(TAG, "context is null");
            return 2;
        }
        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null || sp.getAll() == null) {
            return 2;
        }

        // Counts every key, including any non-string values that getAllTaskParam skips, so this
        // size can exceed the length of that list.
        return sp.getAll().size();
    }

    /**
     * 指定任务是否在任务队列中
     *
     * @param context  Context
     * @param recordItemId 任务UUID
     * @return 在队列为true
     */
    public static boolean isNoteRunning(Context context, String recordItemId) {
        // Checks only the pending preferences file, not runningTaskIds, so a queued task counts as
        // running even before any worker picks it up.
        Logger.logInfoFormatted(TAG, "isNoteRunningAsrBatchTask");
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE, Context.MODE_PRIVATE);
        return sp != null && sp.contains(recordItemId);
    }

    /**
     * 获取队列中的所有任务
     * 任务转换为AsrBatchTaskParam类型
     *
     * @param context context
     * @return List<AsrBatchTaskParam>
     */
    public static List<AsrBatchTaskParam> getAllTaskParam(Context context) {
        Logger.logInfoFormatted(TAG, "getAllTaskParam");
        if (context == null) {
            return Collections.emptyList();
        }

        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null || sp.getAll() == null) {
            return Collections.emptyList();
        }

        // The order of the list follows the map's iteration order, not the order in which tasks
        // were added.
        List<AsrBatchTaskParam> taskParamList = new ArrayList<>(sp.getAll().size());
        Collection<?> taskParamJsonStrList = sp.getAll().values();
        for (Object obj : taskParamJsonStrList) {
            if (!(obj instanceof String)) {
                continue;
            }
            AsrBatchTaskParam taskParam = GsonUtil.fromJson((String) obj,
                    AsrBatchTaskParam.class);
            if (taskParam != null) {
                taskParamList.add(taskParam);
            }
        }
        Logger.logInfoFormatted(TAG, "getAllTaskParam size: {0}", taskParamList.size());
        return taskParamList;
    }

    /**
     * 获取队列中指定的任务
     *
     * @param context  context
     * @param noteUuid noteUuid
     * @return AsrBatchTaskParam
     */
    public static AsrBatchTaskParam getAsrBatchTaskParam(Context context, String noteUuid) {
        // Returns null when the context is null, when the preferences are unavailable, when the id
        // is absent, or when the stored JSON does not parse.
        Logger.logInfoFormatted(TAG, "getAsrBatchTaskParam");
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(ASR_BATCH_TASK_QUEUE,
                Context.MODE_PRIVATE);
        if (sp == null || !sp.contains(noteUuid)) {
            return null;
        }

        String taskParamWithJson = sp.getString(noteUuid, "");

        return GsonUtil.fromJson(taskParamWithJson, AsrBatchTaskParam.class);
    }

    /**
     * Returns the live shared set itself, so callers add and remove ids directly.
     * CopyOnWriteArraySet lets them iterate it from any thread without locking.
     */
    protected static Set<String> getRunningTaskIds() {
        return runningTaskIds;
    }

    /**
     * Null entries are skipped; each task is enqueued by its record item id with 0L as the last
     * argument.
     */
    private static void resumeTask(Context context, AsrBatchTaskParam taskParam) {
        if (taskParam != null) {
            AsrBatchTask.enqueueWork(context, taskParam.getRecordItemId(), 0L);
        }
    }
}
