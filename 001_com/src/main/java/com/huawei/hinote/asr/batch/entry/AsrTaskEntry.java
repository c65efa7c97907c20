/*
 * Mutable holder for one speech-recognition task: its id, type, stage code, redo flag, remaining
 * normal-mode time and result URI. Each field is read and written only through its getter and
 * setter, with no checks. The int stage can be turned into an AsrTaskStage with getTaskStageObj,
 * which returns UNKNOWN for any code it does not know.
 */
package com.huawei.hinote.asr.batch.entry;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class AsrTaskEntry {
    /**
     * asr任务id
     */
    private String asrTaskId;

    /**
     * asr任务重试标记
     */
    private boolean isAsrRedo;

    /**
     * asr任务普通模式剩余服务时长
     */
    private int asrNormalModeRemainTime;

    /**
     * asr任务当前阶段
     */
    private int asrTaskStage;

    /**
     * asr任务类型
     */
    private String asrTaskType;

    /**
     * The result location is kept as a plain string, and nothing here checks that it parses as a
     * URI.
     */
    private String asrTaskResultUri;

    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getAsrTaskResultUri() {
        return asrTaskResultUri;
    }

    public int getAsrTaskStage() {
        return asrTaskStage;
    }

    public String getAsrTaskType() {
        return asrTaskType;
    }

    public boolean isAsrRedo() {
        return isAsrRedo;
    }

    public void setAsrNormalModeRemainTime(int asrNormalModeRemainTime) {
        this.asrNormalModeRemainTime = asrNormalModeRemainTime;
    }

    /**
     * The setter drops the field's "is" prefix, so the bean property name is asrRedo.
     */
    public void setAsrRedo(boolean asrRedo) {
        isAsrRedo = asrRedo;
    }

    public void setAsrTaskId(String asrTaskId) {
        this.asrTaskId = asrTaskId;
    }

    public void setAsrTaskResultUri(String asrTaskResultUri) {
        this.asrTaskResultUri = asrTaskResultUri;
    }

    public void setAsrTaskStage(int asrTaskStage) {
        this.asrTaskStage = asrTaskStage;
    }

    public void setAsrTaskType(String asrTaskType) {
        this.asrTaskType = asrTaskType;
    }
}
