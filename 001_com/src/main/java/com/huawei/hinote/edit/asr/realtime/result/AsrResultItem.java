/*
 * Holds one recording's id, name and recognition result for the realtime transcription page.
 * Incoming partial results are folded into the stored one through AsrResultParser.mergeAsrResult,
 * and setAsrResult swaps the result out entirely.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 用来定义实时转写页数据格式
 */
@NotObfuscationPointCut
public class AsrResultItem {
    private String recordId;
    private AsrResult asrResult;
    private String recordName;

    /**
     * 构造函数
     *
     * @param recordId 录音Id
     * @param asrResult ASR识别结果
     * @param recordName 录音名称
     */
    public AsrResultItem(String recordId, AsrResult asrResult, String recordName) {
        this.recordId = recordId;
        this.asrResult = asrResult;
        this.recordName = recordName;
    }

    /**
     * 更新asr结果
     *
     * @param data asr语音识别结果
     */
    public void addAsrRecord(AsrResult data) {
        // Replaces the field with the merged result of the old and new data, so later reads
        // through getAsrResult see the combined text.
        this.asrResult = AsrResultParser.mergeAsrResult(this.asrResult, data);
    }

    public AsrResult getAsrResult() {
        return asrResult;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    /**
     * Unlike addAsrRecord, this discards any previously accumulated result.
     */
    public void setAsrResult(AsrResult asrResult) {
        this.asrResult = asrResult;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
