/*
 * Base step of a batch recognition task. call() loads the task's database record and skips the
 * step when the saved state shows it already ran; otherwise it runs prepare() and then work().
 * Subclasses override prepare and work, and work is expected to end in handleComplete or
 * handleError, which set the status that call() returns. The record, uri, status and retry count
 * are instance state shared by these methods, so setData and setListener must be called before
 * call().
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.content.Context;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchErrorEngine;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;
import com.huawei.hiai.asr.batchrecognize.util.AuthManager;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import java.util.Locale;

/**
 * 转写任务基类
 */
public class BaseBatchWork extends BaseWork {
    private static final String TAG = "BaseBatchWork";

    /**
     * 任务数据
     */
    protected TaskData data;

    /**
     * 任务的数据库记录
     */
    protected BatchRecSpec batchRecSpec;

    /**
     * 任务id
     */
    protected String uri;

    /**
     * 任务的执行状态
     */
    protected TaskData.TaskStatus status;

    /**
     * token过期已重试次数
     */
    protected int workRetryTimes = 0;

    /**
     * 接口调用类
     */
    protected ApiClient apiClient;

    /**
     * 上下文信息
     */
    protected Context context;

    /**
     * 应用环境信息
     */
    protected Environment environment;

    /**
     * 监听器对象
     */
    protected IBatchRecognizeListenerLocal listener;

    /**
     * 构造函数
     */
    public BaseBatchWork() {
        environment = Environment.getInstance();
        apiClient = environment.getApiClient();
        context = environment.getContext();
    }

    public TaskData.TaskStatus call() {
        Log.i(TAG, "run:" + this.getClass().getSimpleName());
        // data must already be set through setData, because its uri is read here to look up the
        // record.
        batchRecSpec = BatchRecSpecDao.getBatchRecSpec(data.getUri());
        uri = data.getUri();
        if (hasExecuted()) {
            status = TaskData.TaskStatus.SUCCESS;
            return status;
        }
        // work() does not set status itself; the handleComplete or handleError callback it
        // triggers does. A failed prepare or a null client gives FAILURE.
        if (prepare() && apiClient != null) {
            long workStartTime = System.currentTimeMillis();
            work();
            long workTimeConsumer = System.currentTimeMillis() - workStartTime;
            Log.i(getClass().getSimpleName(), "work cost time is: " + workTimeConsumer + "ms");
        } else {
            status = TaskData.TaskStatus.FAILURE;
        }
        return status;
    }

    @Override
    public TaskData getData() {
        return data;
    }

    @Override
    public boolean hasExecuted() {
        if (batchRecSpec == null) {
            return false;
        }
        // Maps the runtime class name to a State constant, so GetTaskIdWork becomes GETTASKIDWORK.
        // State.valueOf throws IllegalArgumentException for a subclass that has no matching
        // constant.
        State batchState = State.valueOf(getClass().getSimpleName().toUpperCase(Locale.ROOT));
        State splitState = batchRecSpec.getState();
        if (splitState == null) {
            return false;
        }
        // The step counts as done when the saved state's code is at least this step's code and no
        // higher than 6.
        return batchState.getCode() <= splitState.getCode() && splitState.getCode() <= 6;
    }

    protected boolean prepare() {
        return true;
    }

    @Override
    protected void work() {
    }

    @Override
    protected void handleError(Throwable throwable) {
        Log.e(TAG, "simpleClass has error: " + this.getClass().getSimpleName());
        if (internalErrorHandle(throwable)) {
            return;
        }
        // Reached only when no token retry was started; the error is then reported to the listener
        // through BatchErrorEngine.
        status = TaskData.TaskStatus.FAILURE;
        BatchErrorEngine.errorHandle(uri, throwable, listener);
    }

    @Override
    public void setData(TaskData taskData) {
        this.data = taskData;
    }

    @Override
    public void setListener(IBatchRecognizeListenerLocal batchRecognizeListener) {
        this.listener = batchRecognizeListener;
    }

    @Override
    protected void handleComplete() {
        status = TaskData.TaskStatus.SUCCESS;
    }

    /**
     * 内部错误处理方法
     * 用于处理token过期场景
     *
     * @param throwable 错误信息
     * @return 是否已重新执行任务
     */
    private boolean internalErrorHandle(Throwable throwable) {
        // Only a BatchRecognizeException with code 40002 is retried, and only when
        // ProductUtil.isOemProduct() is true.
        if (!ProductUtil.isOemProduct() || !(throwable instanceof BatchRecognizeException)
                || ((BatchRecognizeException) throwable).getCode() != 40002) {
            return false;
        }
        Log.e(TAG, "token expiration retry.");
        AuthManager.getInstance().requestAuthToken(Environment.getInstance().getContext());
        // The count is checked before it is incremented, so counts 0 to 3 each allow a re-run.
        // That gives four re-runs, and the fifth such error resets the count and falls through to
        // normal failure, after a new token has still been requested.
        if (workRetryTimes > 3) {
            Log.e(TAG, "maximum number of token expiration retries, return.");
            workRetryTimes = 0;
            return false;
        }
        ++workRetryTimes;
        // work() runs again inside this error callback, so the retry is nested within the failing
        // work call's stack.
        work();
        return true;
    }
}
