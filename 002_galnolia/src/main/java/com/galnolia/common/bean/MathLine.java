/*
 * Describes one alternative line of a math recognition result: a result code, the recognized
 * label, the line written as improper and proper fractions, and decimal, improper-fraction and
 * proper-fraction results, with three MathLabels lists for the label and the two fraction forms.
 * Instances appear in PartiBean's other_math_lines, and every field is a plain accessor pair with
 * no derived values.
 */
package com.galnolia.common.bean;

import java.util.List;

public class MathLine {

    /**
     * Holds the code as set by the caller; nothing here interprets it.
     */
    private int resultCode;
    private String improperFraction;
    private String properFraction;
    /**
     * Results are kept as strings, so no numeric conversion or rounding happens in this class.
     */
    private String decimalResult;
    private String improperFractionResult;
    private String properFractionResult;
    private String label;
    /**
     * The three label lists have no initializer, so they stay null until set and callers must
     * check before iterating.
     */
    private List<MathLabels> mathLabels;
    private List<MathLabels> improperFraction_mathLabels;
    private List<MathLabels> properFraction_mathLabels;

    public String getDecimalResult() {
        return decimalResult;
    }

    public String getImproperFraction() {
        return improperFraction;
    }

    public String getImproperFractionResult() {
        return improperFractionResult;
    }

    public List<MathLabels> getImproperFraction_mathLabels() {
        return improperFraction_mathLabels;
    }

    public String getLabel() {
        return label;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public String getProperFraction() {
        return properFraction;
    }

    public String getProperFractionResult() {
        return properFractionResult;
    }

    public List<MathLabels> getProperFraction_mathLabels() {
        return properFraction_mathLabels;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDecimalResult(String decimalResult) {
        this.decimalResult = decimalResult;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setImproperFractionResult(String improperFractionResult) {
        this.improperFractionResult = improperFractionResult;
    }

    /**
     * The setters store the caller's list reference, so later changes to that list show through
     * the getters.
     */
    public void setImproperFraction_mathLabels(List<MathLabels> improperFraction_mathLabels) {
        this.improperFraction_mathLabels = improperFraction_mathLabels;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setProperFractionResult(String properFractionResult) {
        this.properFractionResult = properFractionResult;
    }

    public void setProperFraction_mathLabels(List<MathLabels> properFraction_mathLabels) {
        this.properFraction_mathLabels = properFraction_mathLabels;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
