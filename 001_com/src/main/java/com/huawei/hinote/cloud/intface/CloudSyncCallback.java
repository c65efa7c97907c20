package com.huawei.hinote.cloud.intface;

/**
 * 执行全量同步/增量同步回调接口
 *
 */
public interface CloudSyncCallback {
    /**
     * 执行成功的回调
     *
     * @param code 结果码
     */
    void onSuccess(int code);

    /**
     * 执行存在警告信息的回调
     *
     * @param code 结果码
     */
    void onWarning(int code);

    /**
     * 执行通用错误的回调
     *
     * @param code 结果码
     */
    void onError(int code);
}
