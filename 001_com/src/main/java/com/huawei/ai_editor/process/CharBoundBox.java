package com.huawei.ai_editor.process;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * character block
 *
 */
public class CharBoundBox implements Serializable, Cloneable {
    /**
     * ID
     */
    private static final long serialVersionUID = -5468799758138031232L;

    /**
     * the left coordinates of character text block
     */
    private float x;

    /**
     * the top coordinates of character text block
     */
    private float y;

    /**
     * the width of character text block
     */
    private float width;

    /**
     * the height of character text block
     */
    private float height;

    /**
     * the label
     */
    private String label;

    /**
     * the index
     */
    private int idx;

    /**
     * the word index
     */
    private int word_idx;

    /**
     * boxCenter starts as [0, 0] and is not set by any constructor shown.
     */
    private List<Float> boxCenter = new ArrayList<Float>(Arrays.asList(0f, 0f));

    /**
     * Constructor
     */
    public CharBoundBox() {
    }

    /**
     * Clone data
     *
     * @return CharBoundBox
     * @throws CloneNotSupportedException CloneNotSupportedException
     */
    @NonNull
    @Override
    public CharBoundBox clone() throws CloneNotSupportedException {
        // super.clone() makes a shallow copy, so the clone shares the boxCenter list with the
        // original.
        return (CharBoundBox) super.clone();
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * The text leaves out boxCenter.
     */
    @Override
    public String toString() {
        return "CharBoundBox{"
                + "label='" + label + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", idx=" + idx +
                ", wordIdx=" + word_idx +
                '}';
    }

    /**
     * Constructor
     *
     * @param x      float
     * @param y      float
     * @param width  float
     * @param height float
     */
    public CharBoundBox(float x, float y, float width, float height) {
        // label, idx and word_idx keep their defaults of null and 0 here.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

}
