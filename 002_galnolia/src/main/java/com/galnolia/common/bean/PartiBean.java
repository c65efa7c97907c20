/*
 * Holds one parsed recognition item: its type, version, id and label, fraction forms of a math
 * result with their MathLabels lists, a result code, word and character entries, alternative math
 * lines, line bounding boxes, and group-level candidates with their scores. Fields are read and
 * written only through accessors, and no field is derived from another. List fields have no
 * initializer, so each is null until set.
 */
package com.galnolia.common.bean;

import java.io.Serializable;
import java.util.List;

public class PartiBean implements Serializable {
    /**
     * Keeps Java serialization of stored PartiBean streams compatible; changing it makes earlier
     * streams fail to deserialize.
     */
    private static final long serialVersionUID = 9189425552866968481L;
    private String type;
    private int version;
    private long id;
    /**
     * The recognized text as set by the caller; not checked against words or chars.
     */
    private String label;

    public String getImproperFraction() {
        return improperFraction;
    }

    public List<MathLabels> getImproperFraction_mathLabels() {
        return improperFraction_mathLabels;
    }

    public String getProperFraction() {
        return properFraction;
    }

    /**
     * Fractions are stored as strings exactly as set, with no parsing or normalization.
     */
    private String improperFraction;
    private String properFraction;
    private List<MathLabels> mathLabels;
    private List<MathLabels> improperFraction_mathLabels;
    private List<MathLabels> properFraction_mathLabels;

    public List<MathLabels> getProperFraction_mathLabels() {
        return properFraction_mathLabels;
    }

    private int resultCode;
    /**
     * words and chars both hold PartieWords entries, each with its own candidates, scores and
     * bounding box.
     */
    private List<PartieWords> words;
    private List<PartieWords> chars;
    private List<MathLine> other_math_lines;
    /**
     * Bounding boxes for lines, kept separately from the per-word boxes inside PartieWords.
     */
    private List<BoundingBox> line_box;
    /**
     * Group-level candidate strings and their scores are stored as two separate lists; nothing
     * here ties their lengths together.
     */
    private List<String> groupcandidates;
    private List<Double> groupCorrectRates;

    public List<PartieWords> getChars() {
        return chars;
    }

    public List<Double> getGroupCorrectRates() {
        return groupCorrectRates;
    }

    public List<String> getGroupcandidates() {
        return groupcandidates;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<BoundingBox> getLine_box() {
        return line_box;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public List<MathLine> getOther_math_lines() {
        return other_math_lines;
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

    public void setGroupcandidates(List<String> groupcandidates) {
        this.groupcandidates = groupcandidates;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setImproperFraction_mathLabels(List<MathLabels> improperFraction_mathLabels) {
        this.improperFraction_mathLabels = improperFraction_mathLabels;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLine_box(List<BoundingBox> line_box) {
        this.line_box = line_box;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setOther_math_lines(List<MathLine> other_math_lines) {
        this.other_math_lines = other_math_lines;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setProperFraction_mathLabels(List<MathLabels> properFraction_mathLabels) {
        this.properFraction_mathLabels = properFraction_mathLabels;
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
        // Prints type, version, id, label, both fraction strings, result code, words, chars and
        // line_box; the label lists, other math lines and group fields are left out. Lists print
        // through their elements' toString.
        return "PartiBean{" +
                "type='" + type + '\'' +
                ", version=" + version +
                ", id=" + id +
                ", label='" + label + '\'' +
                ", improperFraction='" + improperFraction + '\'' +
                ", properFraction='" + properFraction + '\'' +
                ", resultCode=" + resultCode +
                ", words=" + words +
                ", chars=" + chars +
                ", line_box=" + line_box +
                '}';
    }
}
