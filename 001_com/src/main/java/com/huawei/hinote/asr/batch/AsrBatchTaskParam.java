/*
 * Holds the full state of one batch speech-to-text task, keyed by its record item id, as a plain
 * mutable bean with a getter and setter per field. Instances cross process or component boundaries
 * as a Parcelable: writeToParcel and the Parcel constructor must read and write the same fields in
 * the same order. The queue in this package also stores instances as JSON strings through GsonUtil
 * and rewrites taskStage when a task finishes. No field is validated, so any value, including null
 * strings and negative numbers, is carried through unchanged.
 */
package com.huawei.hinote.asr.batch;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * AsrBatchTaskParam 批量任务参数
 */

@NotObfuscationPointCut
public class AsrBatchTaskParam implements Parcelable {

    private String recordItemId; // recordItemId
    private String audioUri; // 音频URI
    private String asrTaskId; // 任务ID
    private String userId; // 用户ID
    private String tokenAccess; // 访问令牌
    private long audioDuration; // 音频时长
    private String sourceLanguage; // 所录音频语言
    private String destLanguage; // 目标语言
    private long startTime; // 开始时间
    private long timeOut; // 超时时间
    private int retryTimes; // 重试次数
    private int asrNormalModeRemainTime; // 剩余普通模型的次数
    private long uploadTime; // 上传时间
    private boolean isRedoAsr; // 是否为重新转写任务
    private String lastResultUri; // 上次转写结果
    private String businessType; // 业务类型
    private boolean isMultiPersonMod; // 是否为多人模式

    // 任务阶段，标识当前任务进行到哪一步
    private int taskStage;

    /**
     * Leaves every field at its Java default, so callers fill the task in through the setters
     * before queueing it.
     */
    public AsrBatchTaskParam() {

    }

    /**
     * @return 返回当前任务是否为多人模式
     */
    public boolean getMultiPersonMod() {
        return isMultiPersonMod;
    }

    /**
     * 设置当前任务是否为多人模式
     *
     * @param multiPersonMod 是否为多人模式
     */
    public void setMultiPersonMod(boolean multiPersonMod) {
        this.isMultiPersonMod = multiPersonMod;
    }

    /**
     * @return 获取当前任务业务类型
     */
    public String getBusinessType() {
        return businessType;
    }

    /**
     * 设置当前任务业务类型
     *
     * @param businessType 业务类型
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * @return 获取任务转写结果uri
     */
    public String getLastResultUri() {
        return lastResultUri;
    }

    /**
     * 设置任务转写结果uri
     *
     * @param lastResultUri 结果Uri
     */
    public void setLastResultUri(String lastResultUri) {
        this.lastResultUri = lastResultUri;
    }

    /**
     * @return 获取普通模型剩余的次数
     */
    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    /**
     * 设置普通模型剩余的次数
     *
     * @param asrNormalModeRemainTime 普通模型剩余次数
     */
    public void setAsrNormalModeRemainTime(int asrNormalModeRemainTime) {
        this.asrNormalModeRemainTime = asrNormalModeRemainTime;
    }

    /**
     * 获取当前上传成功时间
     *
     * @return long
     */
    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * 设置当前任务上传成功时间
     *
     * @param uploadTime 设置参数上传成功的时间
     */
    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * 是否为重新转写任务
     *
     * @return boolean
     */
    public boolean isRedoAsr() {
        return isRedoAsr;
    }

    /**
     * 设置当前任务的类型
     *
     * @param redoAsr true 重新转写当前任务； false 当前任务为首次上传
     */
    public void setRedoAsr(boolean redoAsr) {
        isRedoAsr = redoAsr;
    }

    /**
     * 获取当前任务的阶段
     *
     * @return 任务阶段
     */
    public int getTaskStage() {
        return taskStage;
    }

    /**
     * 设置当前任务阶段
     *
     * @param taskStage 当前任务阶段
     */
    public void setTaskStage(int taskStage) {
        this.taskStage = taskStage;
    }

    public String getRecordItemId() {
        return recordItemId;
    }

    public void setRecordItemId(String recordItemId) {
        this.recordItemId = recordItemId;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public void setAsrTaskId(String asrTaskId) {
        this.asrTaskId = asrTaskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTokenAccess() {
        return tokenAccess;
    }

    public void setTokenAccess(String tokenAccess) {
        this.tokenAccess = tokenAccess;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Returns 0 because the parcel carries only strings, longs, ints and booleans and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null parcel is ignored silently, so nothing is written and no exception reaches the
     * caller.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out == null) {
            return;
        }

        // The write order here is the wire format and must match the read order in the Parcel
        // constructor exactly, because Parcel values carry no field names. Adding, removing or
        // reordering a field on only one side shifts every later read onto the wrong value.
        out.writeString(this.recordItemId);
        out.writeString(this.audioUri);
        out.writeString(this.asrTaskId);
        out.writeString(this.userId);
        out.writeString(this.tokenAccess);
        out.writeLong(this.audioDuration);
        out.writeString(this.sourceLanguage);
        out.writeString(this.destLanguage);
        out.writeLong(this.startTime);
        out.writeLong(this.timeOut);
        // taskStage is written after timeOut and before retryTimes, not where it is declared, and
        // the constructor reads it at the same position.
        out.writeInt(this.taskStage);
        out.writeInt(this.retryTimes);
        out.writeInt(this.asrNormalModeRemainTime);
        out.writeLong(this.uploadTime);
        // The two booleans sit at different points in the sequence, after uploadTime and after
        // businessType, mirrored by the reads below.
        out.writeBoolean(this.isRedoAsr);
        out.writeString(this.lastResultUri);
        out.writeString(this.businessType);
        out.writeBoolean(this.isMultiPersonMod);
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild instances and typed arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<AsrBatchTaskParam> CREATOR =
            new Parcelable.Creator<AsrBatchTaskParam>() {
                @Override
                public AsrBatchTaskParam createFromParcel(Parcel in) {
                    // A null parcel is not read at all and yields an instance with every field at
                    // its default: null strings, zero numbers and false flags.
                    if (in == null) {
                        return new AsrBatchTaskParam(null);
                    }
                    return new AsrBatchTaskParam(in);
                }

                @Override
                public AsrBatchTaskParam[] newArray(int size) {
                    // The array is created with every slot null; the framework fills it
                    // afterwards.
                    return new AsrBatchTaskParam[size];
                }
            };

    /**
     * Used only through CREATOR; with a null parcel it returns at once and leaves every field at
     * its default. Each read consumes the next value in the order writeToParcel produced, for
     * example the fifth string read is tokenAccess only because it was the fifth string written.
     */
    protected AsrBatchTaskParam(Parcel in) {
        if (in == null) {
            return;
        }
        this.recordItemId = in.readString();
        this.audioUri = in.readString();
        this.asrTaskId = in.readString();
        this.userId = in.readString();
        this.tokenAccess = in.readString();
        this.audioDuration = in.readLong();
        this.sourceLanguage = in.readString();
        this.destLanguage = in.readString();
        this.startTime = in.readLong();
        this.timeOut = in.readLong();
        this.taskStage = in.readInt();
        this.retryTimes = in.readInt();
        this.asrNormalModeRemainTime = in.readInt();
        this.uploadTime = in.readLong();
        this.isRedoAsr = in.readBoolean();
        this.lastResultUri = in.readString();
        this.businessType = in.readString();
        this.isMultiPersonMod = in.readBoolean();
    }
}
