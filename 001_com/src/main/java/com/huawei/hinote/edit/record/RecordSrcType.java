/*
 * Names the two recording sources that the source spinner can choose.
 */
package com.huawei.hinote.edit.record;

public enum RecordSrcType {
    /**
     * 麦克风录音
     */
    MIC_SOURCE,

    /**
     * 媒体音频录音
     */
    MEDIA_SOURCE
}
