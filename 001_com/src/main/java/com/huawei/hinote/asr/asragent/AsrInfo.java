/*
 * Plain bean for one sentence, holding an int speaker id, int millisecond times and the text, read
 * and written only through its getters and setters.
 */
package com.huawei.hinote.asr.asragent;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * One recognised sentence: who spoke it, when (milliseconds into the recording) and its text.
 */
@NotObfuscationPointCut
public class AsrInfo {
    private int speakerId;

    /**
     * An int holds up to 2147483647 milliseconds, about 24.8 days, so the time fits in this field.
     */
    private int beginTime;

    /**
     * Not checked against beginTime. A sentence from 1500 to 4200 lasts endTime minus beginTime,
     * 2700 ms.
     */
    private int endTime;

    private String content;

    public int getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
