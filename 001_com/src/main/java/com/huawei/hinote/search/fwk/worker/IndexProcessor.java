package com.huawei.hinote.search.fwk.worker;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.indextask.IndexTaskDao;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.search.fwk.worker.chain.AbstractIndexHandler;

/**
 * {@link IndexTaskEntity} handler and its processor
 *
 */
public class IndexProcessor {
    /**
     * handler for index task entity
     */
    protected AbstractIndexHandler handler;

    /**
     * task data access object
     */
    protected final IndexTaskDao taskDao;

    /**
     * The task DAO is fixed at construction; a handler is supplied later through setHandler.
     */
    protected IndexProcessor() {
        taskDao = IndexTaskDaoImpl.get();
    }

    /**
     * process index task entity by chain of handler
     *
     * @param taskEntity task entity awaiting process
     */
    public void process(IndexTaskEntity taskEntity) {
        // Lazy fallback so process never dereferences a null handler; the default handler always
        // fails, so tasks go back to await.
        if (handler == null) {
            handler = new DefaultIndexHandler();
        }
        if (taskEntity == null) {
            Logger.logWarnWithTag("IndexProcessor", "index task entity is null.");
            return;
        }
        Logger.logDebugFormatted("IndexProcessor", "process: date type {0}, data id {1}, operate {2}",
                taskEntity.getDataType(), taskEntity.getDataId(), taskEntity.getOperate());
        // status 1: processing, status 0: await
        if (taskDao.updateTaskStatus(taskEntity.getDataType(), taskEntity.getDataId(), 1) == 0) {
            Logger.logWarnWithTag("IndexProcessor", "task has been handled.");
            return;
        }
        boolean isSuccess = handler.handle(taskEntity);
        Logger.logDebugFormatted("IndexProcessor", "process result isSuccess: {0}", isSuccess);
        if (isSuccess) {
            // Only rows still in status 1 are removed, so a newer await task for the same data,
            // queued while this one ran, survives.
            taskDao.deleteTasksByDataIdAndStatus(taskEntity.getDataType(), taskEntity.getDataId(), 1);
        } else {
            Logger.logWarnWithTag("IndexProcessor", "process failed, rollback task status to await.");
            // On failure the row returns to status 0 so a later run can retry it; it is never
            // deleted here.
            taskDao.updateTaskStatus(taskEntity.getDataType(), taskEntity.getDataId(), 0);
        }
    }

    /**
     * set data handler before processor
     *
     * @param handler chain that handle data on first step
     */
    protected void setHandler(AbstractIndexHandler handler) {
        // A null chain is replaced rather than stored, keeping handler non-null after this call.
        if (handler == null) {
            Logger.logWarnWithTag("IndexProcessor", "handler chain is null, using default handler.");
            this.handler = new DefaultIndexHandler();
            return;
        }
        this.handler = handler;
    }

    /**
     * default index entity handler
     * do nothing for index entity
     */
    static class DefaultIndexHandler extends AbstractIndexHandler {
        @Override
        public boolean handle(IndexTaskEntity entity) {
            Logger.logWarnWithTag("DefaultIndexHandler", "you should set custom handler chain instead of default.");
            return false;
        }
    }
}
