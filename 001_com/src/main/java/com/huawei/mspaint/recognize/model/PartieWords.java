/*
 * Mutable, serializable record of one recognized stroke or character: its label, id, candidate
 * strings, first and last character indexes, bounding box and recognition rates. Three
 * constructors set none, two or three of the fields, and setters fill in the rest. toString prints
 * every field on one line.
 */
package com.huawei.mspaint.recognize.model;

import com.huawei.associate.recognize.model.CharBoundBox;

import com.huawei.mspaint.StringBuilderHelper;

import java.io.Serializable;
import java.util.List;

/**
 * PartieWords
 */
public class PartieWords implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -9169297841178215713L;

    /**
     * 识别笔画的label
     */
    private String label;

    /**
     * 笔画ID
     */
    private int id;

    /**
     * 笔画候选集
     */
    private List<String> candidates;

    /**
     * 第一个字符
     */
    private int first_char;

    /**
     * 最后一个字符
     */
    private int last_char;

    /**
     * 边界
     */
    private CharBoundBox bounding_box;

    /**
     * 笔画识别准确率
     */
    private float correct_rate;

    /**
     * 笔画识别准确率集合
     */
    private List<Float> correct_rates;

    /**
     * Leaves every field at its default: null for label, candidates, bounding_box and
     * correct_rates, and zero for id, first_char, last_char and correct_rate.
     */
    public PartieWords() {
    }

    public PartieWords(String label, int id) {
        this.label = label;
        this.id = id;
    }

    /**
     * The candidate list is stored by reference, so later changes the caller makes to that list
     * show up here.
     */
    public PartieWords(String label, int id, List<String> candidates) {
        this.label = label;
        this.id = id;
        this.candidates = candidates;
    }

    public CharBoundBox getBounding_box() {
        return bounding_box;
    }

    public List<String> getCandidates() {
        return candidates;
    }

    /**
     * The primitive float reads 0.0 when never set, which cannot be told apart from a real rate of
     * zero.
     */
    public float getCorrect_rate() {
        return correct_rate;
    }

    public List<Float> getCorrect_rates() {
        return correct_rates;
    }

    public int getFirst_char() {
        return first_char;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getLast_char() {
        return last_char;
    }

    public void setBounding_box(CharBoundBox bounding_box) {
        this.bounding_box = bounding_box;
    }

    public void setCandidates(List<String> candidates) {
        this.candidates = candidates;
    }

    public void setCorrect_rate(float correct_rate) {
        this.correct_rate = correct_rate;
    }

    public void setCorrect_rates(List<Float> correct_rates) {
        this.correct_rates = correct_rates;
    }

    public void setFirst_char(int first_char) {
        this.first_char = first_char;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLast_char(int last_char) {
        this.last_char = last_char;
    }

    /**
     * Printed names such as firstChar and boundingBox differ from the snake_case field names, so
     * log searches must use the printed form.
     */
    @Override
    public String toString() {
        final StringBuilder sb = StringBuilderHelper.newStringBuilder("PartieWords{");
        sb.append("label='").append(label).append('\'');
        sb.append(", id=").append(id);
        sb.append(", candidates=").append(candidates);
        sb.append(", firstChar=").append(first_char);
        sb.append(", lastChar=").append(last_char);
        sb.append(", boundingBox=").append(bounding_box);
        sb.append(", correct_rate=").append(correct_rate);
        sb.append(", correct_rates=").append(correct_rates);
        sb.append('}');
        return sb.toString();
    }
}
