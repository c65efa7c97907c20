/*
 * Abstract contract for one task step, implemented by BaseBatchWork. Data and the listener come in
 * through setters, hasExecuted allows skipping, and work ends in handleComplete or handleError.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;

/**
 * 任务抽象接口
 */
public abstract class BaseWork {
    protected abstract boolean hasExecuted();

    protected abstract void work();

    protected abstract void setData(TaskData taskData);

    protected abstract void setListener(IBatchRecognizeListenerLocal batchRecognizeListener);

    protected abstract void handleComplete();

    protected abstract void handleError(Throwable throwable);

    protected abstract TaskData getData();
}
