/*
 * Mutable, serializable result object for a recognition call, holding a type, version, id, error
 * code, three formula strings and lists of word entries, character entries, line boxes and math
 * labels. Every field starts at Java's default value, so lists and strings stay null and numbers
 * stay zero until a setter runs. Setters store the given reference as is, so a caller changing a
 * list it passed in changes this object too. toString joins most fields into one readable line.
 */
package com.huawei.mspaint.recognize.model;

import com.huawei.associate.recognize.model.CharBoundBox;

import com.huawei.mspaint.StringBuilderHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 识别返回结果bean
 */
public class PartiBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after edits to the class;
     * changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 9189425552866968481L;

    /**
     * 公式类型
     */
    private String type;

    private int version;

    private long id;

    /**
     * 识别结果公式：正常
     */
    private String label;

    /**
     * 识结果公式：假分数
     */
    private String improperFraction;

    /**
     * 识别结果公式：真分数
     */
    private String properFraction;

    /**
     * 错误码
     */
    private int resultCode;

    /**
     * Word-level entries; they share the PartieWords type with chars, so only which list an entry
     * sits in tells words and characters apart.
     */
    private List<PartieWords> words;

    private List<PartieWords> chars;

    /**
     * The snake_case name carries through to getLine_box and setLine_box, so renaming the field
     * means renaming both accessors and every caller.
     */
    private List<CharBoundBox> line_box;

    private List<MathLabels> mathLabels;

    public List<PartieWords> getChars() {
        return chars;
    }

    public long getId() {
        return id;
    }

    public String getImproperFraction() {
        return improperFraction;
    }

    public String getLabel() {
        return label;
    }

    public List<CharBoundBox> getLine_box() {
        return line_box;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public String getProperFraction() {
        return properFraction;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public List<PartieWords> getWords() {
        return words;
    }

    public void setChars(List<PartieWords> chars) {
        this.chars = chars;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLine_box(List<CharBoundBox> line_box) {
        this.line_box = line_box;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWords(List<PartieWords> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // The builder starts with the class name and an opening brace, and each later append adds
        // a name=value pair.
        final StringBuilder sb = StringBuilderHelper.newStringBuilder("PartiBean{");
        sb.append("type='").append(type).append('\'');
        sb.append(", version=").append(version);
        sb.append(", id=").append(id);
        sb.append(", label='").append(label).append('\'');
        sb.append(", improperFraction='").append(improperFraction).append('\'');
        sb.append(", properFraction='").append(properFraction).append('\'');
        sb.append(", resultCode=").append(resultCode);
        // Each list is printed through its own toString, so every nested PartieWords entry is
        // rendered in full; a null list prints as null.
        sb.append(", words=").append(words);
        sb.append(", chars=").append(chars);
        sb.append(", line_box=").append(line_box);
        sb.append('}');
        return sb.toString();
    }
}
