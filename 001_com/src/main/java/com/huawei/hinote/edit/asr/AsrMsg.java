/*
 * Carries the state of one speech transcription task between components: its stage, the record id,
 * the recognized text and an upload waiting time. Every field is mutable, so one instance can be
 * reused across stages by changing its type and fields.
 */
package com.huawei.hinote.edit.asr;

import com.huawei.hinote.edit.message.MessageBody;

/**
 * Asr消息内容
 */
public class AsrMsg extends MessageBody {
    private String mAsrTaskStr;
    /**
     * Waiting time passed in with a file upload report; it keeps its last value when later stages
     * do not set it.
     */
    private long mAsrWaitTime;
    private String mAsrText;
    private String mRecordId;
    private TransFuncType mType;

    /**
     * Construction method
     * @param type 转写类型
     */
    public AsrMsg(TransFuncType type) {
        this.mType = type;
    }

    public String getAsrTask() {
        return mAsrTaskStr;
    }

    public String getAsrText() {
        return mAsrText;
    }

    public long getAsrWaitTime() {
        return mAsrWaitTime;
    }


    public String getRecordId() {
        return mRecordId;
    }

    public TransFuncType getType() {
        return mType;
    }

    public void setAsrTaskStr(String asrTaskStr) {
        this.mAsrTaskStr = asrTaskStr;
    }

    public void setAsrText(String asrText) {
        this.mAsrText = asrText;
    }

    public void setAsrWaitTime(long waitTime) {
        this.mAsrWaitTime = waitTime;
    }
    public void setRecordId(String recordId) {
        this.mRecordId = recordId;
    }

    /**
     * Replaces the stage given to the constructor, so earlier fields such as the text stay unless
     * they are also overwritten.
     */
    public void setAsrTransFuncType(TransFuncType type) {
        this.mType = type;
    }


    /**
     * Asr转写类型
     */
    public enum TransFuncType {
        /**
         * 创建任务
         */
        TAST_PREPARE,

        /**
         * 转写开始
         */
        TAST_START,

        /**
         * 上传中
         */
        FILE_UPLOADING,

        /**
         * 转写已上传
         */
        FILE_UPLOADED,

        /**
         * 转写成功
         */
        TASK_SUCCESS,

        /**
         * 转写失败
         */
        TASK_FAILED,

        /**
         * 无网络
         */
        NO_NETWORK
    }


}
