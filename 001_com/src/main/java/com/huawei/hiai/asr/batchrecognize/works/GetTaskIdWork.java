/*
 * Requests a server task id for the task's record. work() blocks on apiClient.taskId and takes the
 * first element of the response's list. handleOnNext then stores the task id, sets state
 * GETTASKIDWORK and saves the record. On completion, the file at the record's path is deleted and
 * event 3 is emitted.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.gson.JsonSyntaxException;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponseContext;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.RetData;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 请求获取任务id
 */
public class GetTaskIdWork extends BaseBatchWork {
    private static final String TAG = "BaseGetTaskIdWork";

    @Override
    protected void work() {
        apiClient.taskId(batchRecSpec, data)
                .map(async -> async.get().get(0))
                .blockingSubscribe(this::handleOnNext, this::handleError, this::handleComplete);
    }

    @Override
    protected void handleComplete() {
        // The file is removed only on completion, after handleOnNext has saved the task id and the
        // state.
        FileUtils.deleteQuietly(new File(batchRecSpec.getPath()));
        BatchStateEvent batchEvent = new BatchStateEvent(3, batchRecSpec.getState(), uri);
        listener.onEvent(3, environment.getGson().toJson(batchEvent));
        super.handleComplete();
    }

    @Override
    protected boolean prepare() {
        // A listener is required because both the completion path and the error path report
        // through it.
        if (listener == null) {
            Log.e(TAG, "listener is null ");
            return false;
        }
        if (batchRecSpec == null) {
            listener.onError(12, uri);
            return false;
        }
        return true;
    }

    private void handleOnNext(BatchBaseResponseContext context) {
        // A null context still saves state GETTASKIDWORK, leaving the task id unchanged.
        if (context != null) {
            if (ProductUtil.isOemProduct()) {
                // OEM responses carry the task id inside a JSON string. A parse error is rethrown
                // as error 14 into handleError, so the GETTASKIDWORK state is not saved.
                try {
                    final RetData retData =
                            Environment.getInstance().getGson().fromJson(context.getRetData(), RetData.class);
                    if (retData != null) {
                        batchRecSpec.setTaskId(retData.getAsrTaskId());
                    }
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "retData json syntax exception.");
                    throw new BatchRecognizeException(14, "retData json syntax exception.");
                }
            } else {
                // For products other than OEM, the id is read directly from the response object.
                batchRecSpec.setTaskId(context.getAsrTaskId());
            }
        }
        batchRecSpec.setState(State.GETTASKIDWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        Log.i(TAG, "asrTaskId : " + batchRecSpec.getTaskId());
    }
}
