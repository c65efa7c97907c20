/*
 * Pairs a label string with an integer pcomplement value; both are read and written only through
 * plain accessors.
 */
package com.galnolia.common.bean;

public class MathLabels {
    private int pcomplement;
    private String label;

    public String getLabel() {
        return label;
    }

    public int getPcomplement() {
        return pcomplement;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPcomplement(int pcomplement) {
        this.pcomplement = pcomplement;
    }
}
