package com.huawei.hinote.data.dao.indextask;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.IndexTaskEntity;

import java.util.List;

/**
 * Counts, finds, inserts, updates and deletes tasks by data id, parent id, operate type and
 * status.
 */
public interface IndexTaskDao {
    int countAll();

    /**
     * Count the tasks of a data object that match the given criteria
     *
     * @param objectId id
     * @param lastOp operate type
     * @param status task status
     * @param dataType type
     * @return Number of records
     */
    int countTasksBy(String objectId, int lastOp, int status, int dataType);

    List<IndexTaskEntity> findAllAwaitTasks();

    @NonNull
    List<IndexTaskEntity> findAwaitTasksByDataType(int dataType);

    List<IndexTaskEntity> findAwaitTasksByParentId(String parentId);

    int insert(IndexTaskEntity task);

    int updateTaskStatus(int newStatus, String objectId, int operate);

    /**
     * Update parent Id
     *
     * @param originParentId the parent id before the update
     * @param newParentId the parent id to be updated
     * @param version New version
     * @param op op
     * @param type data type
     * @return the affected row number
     */
    int updateParentIdAndModifyTime(String originParentId, String newParentId, int version,
        int op, int type);

    /**
     * Delete awaiting tasks by dataID
     *
     * @param dataId dataId
     * @param op operate type
     * @return delete line number
     */
    int deleteAwaitTasksByDataIdAndOperate(String dataId, int op);

    int deleteAwaitTasksByParentId(String parentId);

    /**
     * Delete task dataId
     *
     * @param op operate type
     * @param dataId dataId
     * @param status status
     * @return delete line number
     */
    int deleteTasksByDataIdAndStatus(int op, String dataId, int status);

    int deleteAwaitTasksByDataId(String dataId);
}
