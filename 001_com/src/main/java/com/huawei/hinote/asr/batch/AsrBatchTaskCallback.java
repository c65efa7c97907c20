package com.huawei.hinote.asr.batch;

/**
 * 语音转写任务状态变化时的回调
 */
public interface AsrBatchTaskCallback {
    /**
     * 当语音转写任务开始时将被回调
     *
     * @param noteUuid 笔记uuid，主键id
     */
    void onTaskStart(String noteUuid);

    /**
     * 当开始上传文件时将被回调
     *
     * @param noteUuid 笔记uuid，主键id
     * @param duration 文件上传预计时间
     */
    void onFileUpload(String noteUuid, long duration);

    /**
     * 当语音转写sdk回调转写结果时将被回调
     *
     * @param noteUuid 笔记uuid，主键id
     * @param result   笔记转写结果
     */
    void onTaskSuccess(String noteUuid, String result);

    /**
     * 当语音转写任务失败时将被回调
     *
     * @param noteUuid 笔记uuid，主键id
     */
    void onTaskFailed(String noteUuid);

    /**
     * 当语音转写任务在等待中时将被回调
     *
     * @param noteUuid 笔记uuid，主键id
     */
    void onTaskWaiting(String noteUuid);
}
