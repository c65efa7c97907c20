/*
 * Plain holder for a label string and an integer pcomplement, each read and written only through
 * its own getter and setter.
 */
package com.huawei.mspaint.recognize.model;

public class MathLabels {
    /**
     * 识别公式
     */
    private String label;

    private int pcomplement;

    public String getLabel() {
        return this.label;
    }

    public int getPcomplement() {
        return this.pcomplement;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPcomplement(int pcomplement) {
        this.pcomplement = pcomplement;
    }
}
