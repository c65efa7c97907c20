/*
 * Holds one sentence of a recognition answer, as Gson fills it from the JSON field by field.
 * AsrResultParser reads its times, text and speakers to build an AsrInfo.
 */
package com.huawei.hinote.asr.batch.entry;

import com.huawei.hinote.asr.asragent.SpeakerInfo;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * One sentence of a recognition answer: its begin and end (milliseconds), its text, its
 * translation and the speakers heard in it.
 */
@NotObfuscationPointCut
public class TimeAndText {
    int bg;

    int ed;

    String txt;

    String dst;

    /**
     * May be null or empty. In that case the parser uses speaker 1; otherwise it uses only the
     * first entry.
     */
    List<SpeakerInfo> speakerInfo;

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public String getTxt() {
        return txt;
    }

    public List<SpeakerInfo> getSpeakerInfo() {
        return speakerInfo;
    }
}
