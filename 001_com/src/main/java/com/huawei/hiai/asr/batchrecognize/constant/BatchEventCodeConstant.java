/*
 * Defines the recorder SDK's event codes, numbered 0 to 9 in the order of the batch flow: init,
 * transcode, split, task id, uploading, uploaded, end of all uploads, result, cancel and destroy.
 * Codes 1 to 7 have the same numbers as the BATCH_RECOGNIZER_DB_STATE_* task states in
 * BatchRecognizerConstant.
 */
package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * 录音笔
 * 事件码常量类
 *
 */
public class BatchEventCodeConstant {

    /**
     * A private constructor, so this class only holds constants.
     */
    private BatchEventCodeConstant() {
    }

    /**
     * 录音笔初始化事件码
     */
    public static final int BATCH_INIT_EVENT = 0;

    /**
     * 录音笔接口调用事件码(等同于转码结束)
     */
    public static final int BATCH_TRANSFER_EVENT = 1;

    /**
     * 录音笔接口调用事件码(等同于切割结束)
     */
    public static final int BATCH_SPLIT_EVENT = 2;

    /**
     * 录音笔接口调用事件码(等同于获取taskId结束)
     */
    public static final int BATCH_TASKID_EVENT = 3;

    /**
     * 录音笔接口调用事件码(等同于上传中)
     */
    public static final int BATCH_UPLOADING_EVENT = 4;

    /**
     * 录音笔接口调用事件码(等同于上传结束)
     */
    public static final int BATCH_UPLOADED_EVENT = 5;

    /**
     * 录音笔接口调用事件码(等同于全部上传结束)
     */
    public static final int BATCH_END_UPLOAD_EVENT = 6;

    /**
     * 录音笔接口调用事件码(等同于处理结束)
     */
    public static final int BATCH_RESULT_EVENT = 7;

    /**
     * 录音笔接口调用事件码(等同于取消)
     */
    public static final int BATCH_CANCEL_EVENT = 8;

    /**
     * 录音笔接口调用事件码(等同于销毁)
     */
    public static final int BATCH_DESTORY_EVENT = 9;
}
