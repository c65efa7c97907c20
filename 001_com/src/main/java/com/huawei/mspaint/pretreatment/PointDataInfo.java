/*
 * Holds one character's record: its index, the start and exclusive end of its range in the flat
 * point list, its word, confidence and line number.
 */
package com.huawei.mspaint.pretreatment;

public class PointDataInfo {
    public int index;
    public int startIndex;
    public int endIndex;
    public String word;
    public float confidence;
    public int lineNo;

    public PointDataInfo(int index, int startIndex, int endIndex, String word, float confidence, int lineNo) {
        this.index = index;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.word = word;
        this.confidence = confidence;
        this.lineNo = lineNo;
    }
}
