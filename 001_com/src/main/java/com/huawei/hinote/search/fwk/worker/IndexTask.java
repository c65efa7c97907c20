/*
 * Turns a batch of data-change messages, keyed by data id, into rows of the index task table when
 * run as a Task. doTask walks each map entry through processEntry. processEntry first looks for an
 * awaiting task with the same id, type and operate; if one exists, it only refreshes that task's
 * parent id and modify time instead of queueing a duplicate. Otherwise the operate decides what to
 * clear first: an update drops awaiting add tasks for the id, and a delete drops every awaiting
 * task for it. Each case then inserts a fresh awaiting task built by createIndexTaskEntity.
 */
package com.huawei.hinote.search.fwk.worker;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.thread.Task;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.data.entity.IndexTaskEntity;

import java.util.Map;

/**
 * an illustrate of indexing task for worker to work by step.
 * 1. examine the params
 * 2. format each entry
 * 3. store to database
 *
 */
public class IndexTask implements Task {
    /**
     * indexing data entries
     * stores in a map, with data id as key, change message as value
     */
    private Map<String, DataChangeMessage> entries;

    /**
     * The map is kept by reference, so changes the caller makes to it before doTask runs are seen
     * by the task.
     */
    public IndexTask(Map<String, DataChangeMessage> newEntries) {
        entries = newEntries;
    }

    /**
     * Builds a task row in await status (0) whose create and update times are the same current
     * instant. A null parent id becomes the unclassified system category id, so every row has a
     * parent. Data type and operate are taken from the message as they are.
     */
    private IndexTaskEntity createIndexTaskEntity(String dataId, String parentId, DataChangeMessage changeMessage) {
        IndexTaskEntity taskEntity = new IndexTaskEntity();
        taskEntity.setDataId(dataId);
        if (parentId == null) {
            taskEntity.setParentId("system_category_uuid_unclassified");
        } else {
            taskEntity.setParentId(parentId);
        }
        taskEntity.setDataType(changeMessage.getDataType());
        taskEntity.setOperate(changeMessage.getOperate());
        taskEntity.setStatus(0);
        long currentTimeMillis = System.currentTimeMillis();
        taskEntity.setCreateTime(currentTimeMillis);
        taskEntity.setUpdateTime(currentTimeMillis);
        return taskEntity;
    }

    /**
     * The message tag is used as the parent id. The duplicate check matches only awaiting (status
     * 0) rows with the same id, type and operate, so a task already marked as processing does not
     * block a new one. For example, an update for note A arriving while an earlier update for A
     * still awaits leaves one row, whose parent id and modify time follow the newer message.
     */
    private void processEntry(Map.Entry<String, DataChangeMessage> entry) {
        String dataId = entry.getKey();
        DataChangeMessage changeMessage = entry.getValue();
        int type = changeMessage.getDataType();
        int operate = changeMessage.getOperate();
        String parentId = changeMessage.getTag();
        if (IndexTaskDaoImpl.get().countTasksBy(dataId, type, operate, 0) > 0) {
            Logger.logDebugFormatted("IndexTask", "task: dataId {0}, type {1}, operate {2} is already in task queue.",
                    dataId, type, operate);
            IndexTaskDaoImpl.get().updateParentIdAndModifyTime(dataId, parentId, type, operate, 0);
            return;
        }
        // operate 0: add, 1: update, 2: delete
        switch (operate) {
            case 0:
                Logger.logInfoFormatted("IndexTask", "add operate, dataId {0}, dataType {1}", dataId, type);
                int addResult = IndexTaskDaoImpl.get().insert(createIndexTaskEntity(dataId, parentId, changeMessage));
                Logger.logDebugFormatted("IndexTask", "inserted add task, affected rows {0}", addResult);
                break;
            case 1:
                Logger.logInfoFormatted("IndexTask", "update operate, dataId {0}, dataType {1}", dataId, type);
                // The second argument 0 is the add operate: an update removes any awaiting add
                // task for the same id before queueing itself.
                int updateCleanResult = IndexTaskDaoImpl.get().deleteAwaitTasksByDataIdAndOperate(dataId, 0);
                if (updateCleanResult > 0) {
                    Logger.logDebugFormatted("IndexTask", "delete add task since data updated.");
                }
                int updateResult = IndexTaskDaoImpl.get().insert(createIndexTaskEntity(dataId, parentId, changeMessage));
                Logger.logDebugFormatted("IndexTask", "inserted update task, affected rows {0}", updateResult);
                break;
            case 2:
                Logger.logInfoFormatted("IndexTask", "delete operate, dataId {0}. dataType {1}", dataId, type);
                // A delete clears every awaiting task for the id, whatever its operate, so no
                // queued add or update is left behind for data that is being removed; it then
                // queues the delete task itself.
                int deleteResult = IndexTaskDaoImpl.get().deleteAwaitTasksByDataId(dataId);
                Logger.logDebugFormatted("IndexTask", "deleted rows {0}", deleteResult);
                int taskResult = IndexTaskDaoImpl.get().insert(createIndexTaskEntity(dataId, parentId, changeMessage));
                Logger.logDebugFormatted("IndexTask", "task, affected rows {0}", taskResult);
                break;
            default:
                // Unknown operates are only logged; nothing is inserted for them.
                Logger.logWarnFormatted("IndexTask", "not support operate {0}", operate);
        }
    }

    /**
     * format incoming data and store into database
     */
    @Override
    public void doTask() {
        // A null or empty map ends the task without touching the database.
        if (CollectionUtils.isMapEmpty(entries)) {
            Logger.logWarnWithTag("IndexTask", "invalid data of IndexTask.");
            return;
        }
        for (Map.Entry<String, DataChangeMessage> entry : entries.entrySet()) {
            processEntry(entry);
        }
    }
}
