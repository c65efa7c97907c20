/*
 * Stages of the transcription dialog, in order: before recording, recording, masked after
 * recording, then masked while transcribing.
 */
package com.huawei.hinote.common.constants;

public enum AsrDialogStateType {
    /**
     * 转写流程的第一个阶段。 未开始录音前的形态
     */
    BEFORE_START_ONE,

    /**
     * 转写流程的第一个阶段。 开始录音,第一次播放动画的状态。
     */
    STARTING_ONE,

    /**
     * 转写流程的第一个阶段。结束录音返回转写之前遮罩显示的状态
     */
    STARTING_TWO,

    /**
     * 转写流程的第一个阶段。转写过程中显示遮罩的状态。
     */
    TRANSCRIBING_THREE;
}
