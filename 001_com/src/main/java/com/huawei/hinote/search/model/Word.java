/*
 * Mutable word record: its label, its BoundingBox and the fromNewRecEngine flag, each with a plain
 * getter and setter. The box may be null until it is set.
 */
package com.huawei.hinote.search.model;

/**
 * 手写识别结果中的一个字词
 */
public class Word {
    private String label;

    private BoundingBox boundingBox;

    private boolean fromNewRecEngine;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public boolean isFromNewRecEngine() {
        return fromNewRecEngine;
    }

    public void setFromNewRecEngine(boolean fromNewRecEngine) {
        this.fromNewRecEngine = fromNewRecEngine;
    }
}
