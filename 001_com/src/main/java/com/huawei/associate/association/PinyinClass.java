/*
 * Holds one pinyin segment of recognized handwriting with its source positions, boxes, strokes and
 * candidate words, all as public fields that other code fills in after construction. The
 * constructor records only the text and an inclusive index range, so every list starts empty and
 * every array field stays null until assigned. describe and toString render the state for logs;
 * toString leaves out the index groups, stroke ids and all the segment arrays.
 */
package com.huawei.associate.association;

import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 复合类型的拼音对象
 *
 */
public class PinyinClass {
    /**
     * 原始字符串
     */
    public String content;

    /**
     * 原始字符串
     */
    public List<List<String>> contentOri = new ArrayList<>();

    /**
     * 在原字符串中的索引，方便后续取值
     */
    public List<Integer> indexes = new ArrayList<>();

    /**
     * 二维索引
     */
    public List<List<Integer>> indexGroups = new ArrayList<>();

    /**
     * 原始索引
     */
    public List<Integer> originalIndexes = new ArrayList<>();

    /**
     * 合并后的字符串的框-多字合成的
     */
    public List<CharBoundBox> boxes = new ArrayList<>();

    /**
     * Single box for the whole segment, set through setBox; describe prints this one rather than
     * the per-character boxes list.
     */
    public CharBoundBox box;

    /**
     * 原始笔划
     */
    public List<List<Stroke> > strokes = new ArrayList<>();

    /**
     * Grouped the same two-level way as strokes; toString does not print it.
     */
    public List<List<UUID> > strokeIds = new ArrayList<>();

    /**
     * 该部分候选词
     */
    public List<String> candidates = new ArrayList<>();

    /**
     * 保存原始笔画
     */
    public double[][][][] segmentStrokes;

    /**
     * 保存原始笔画的个数
     */
    public int[][][] segmentStrokeCounts;

    /**
     * 保存原始笔画的框
     */
    public double[][][][] segmentBoxes;

    /**
     * 保存原始拼音
     */
    public String[][] pinyinSegments;

    /**
     * 保存对应索引值
     */
    public int[][][] segmentIndexes;

    /**
     * 保存拼音的分数
     */
    public double[][][] segmentScores;

    /**
     * Both bounds are inclusive and unboxed, so a null start or end throws NullPointerException;
     * start 3 and end 5 give indexes [3, 4, 5], while start greater than end leaves the list
     * empty.
     */
    public PinyinClass(String content, Integer start, Integer end) {
        this.content = content;
        for (int i = start; i <= end; i++) {
            this.indexes.add(i);
        }
    }

    /**
     * The values are passed as format arguments, so a percent sign in content or candidates is
     * printed as it is.
     */
    public String describe() {
        return String.format("拼音部分=%s , indexes=%s,candidate:%s,box:%s", this.content, this.indexes,
            this.candidates, this.box);
    }

    public void setBox(CharBoundBox box) {
        this.box = box;
    }

    @Override
    public String toString() {
        return "PinyinClass{"
            + "content='" + content + '\'' + ", contentOri='" + contentOri + '\'' + ", indexes=" + indexes + ", boxes="
            + boxes + ", box=" + box + ", strokes=" + strokes + ", candidates=" + candidates + '}';
    }
}
