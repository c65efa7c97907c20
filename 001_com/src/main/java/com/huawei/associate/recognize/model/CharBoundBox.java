/*
 * Serializable, cloneable rectangle for one recognized character: an optional label, x and y,
 * width and height, a character index, a word index and a two-slot center. ConvertUtils treats x
 * and y as the left and top edges and adds width and height to get the right and bottom. Each
 * constructor fills a different set of fields, and the rest keep Java defaults: a null label and
 * zeros.
 */
package com.huawei.associate.recognize.model;

import androidx.annotation.NonNull;

import com.huawei.associate.StringBuilderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 识别结果BoundBox
 *
 */
public class CharBoundBox implements Serializable, Cloneable {
    private static final long serialVersionUID = -5468799758138031232L;
    private String label;
    private float x;
    private float y;
    private float width;
    private float height;
    private int idx;
    /**
     * ConvertUtils reads this as the index of the character's stroke group in a PointContainer.
     */
    private int word_idx;
    /**
     * Holds center x at index 0 and y at index 1. It always has exactly two slots, which
     * setBoxCenter overwrites, and no getter or toString exposes it.
     */
    private List<Float> boxCenter = new ArrayList<>(Arrays.asList(0.0f, 0.0f));

    public CharBoundBox() {

    }

    /**
     * 构造函数
     *
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     */
    public CharBoundBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * 构造函数
     *
     * @param label  label
     * @param width  width
     * @param height height
     * @param x      x
     * @param y      y
     */
    public CharBoundBox(String label, float width, float height, float x, float y) {
        // This constructor takes width and height before x and y, unlike the others; idx and
        // word_idx stay 0.
        this.label = label;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    /**
     * Same as the four-float form plus a label and idx; word_idx stays 0.
     */
    public CharBoundBox(String label, float x, float y, float width, float height, int idx) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.idx = idx;
    }

    /**
     * Fills every field except boxCenter, which keeps its zero center.
     */
    public CharBoundBox(String label, float x, float y, float width, float height, int idx, int word_idx) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.idx = idx;
        this.word_idx = word_idx;
    }

    @NonNull
    @Override
    public CharBoundBox clone() {
        try {
            // Object.clone copies fields shallowly, so both copies share one boxCenter list, and
            // setBoxCenter on a clone also moves the original's center.
            return (CharBoundBox) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable. sneakyThrow rethrows the checked
            // exception without a throws clause, and the throw keyword only tells the compiler
            // that this branch ends.
            throw sneakyThrow(e);
        }
    }

    /**
     * 获取高度
     *
     * @return float
     */
    public float getHeight() {
        return height;
    }

    /**
     * 获取idx值
     *
     * @return idx
     */
    public int getIdx() {
        return idx;
    }

    /**
     * 获取label
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * 获取宽度
     *
     * @return width
     */
    public float getWidth() {
        return width;
    }

    /**
     * 获取word_idx
     *
     * @return wordIdx
     */
    public int getWordIdx() {
        return word_idx;
    }

    /**
     * 获取X坐标值
     *
     * @return float
     */
    public float getX() {
        return x;
    }

    /**
     * 获取Y
     *
     * @return float
     */
    public float getY() {
        return y;
    }

    /**
     * 设置BoxCenter
     *
     * @param x float
     * @param y float
     */
    public void setBoxCenter(float x, float y) {
        boxCenter.set(0, x);
        boxCenter.set(1, y);
    }

    /**
     * 设置高度
     *
     * @param height float
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 设置宽度
     *
     * @param width float
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 设置X
     *
     * @param x float
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * 设置Y
     *
     * @param y float
     */
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Prints word_idx under the name wordIdx and leaves boxCenter out.
        return StringBuilderFactory.start("CharBoundBox{label='").append(label).append('\'').append(", x=").append(x)
                .append(", y=").append(y).append(", width=").append(width).append(", height=").append(height)
                .append(", idx=").append(idx).append(", wordIdx=").append(word_idx).append('}').toString();
    }

    /**
     * 以非受检方式重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the caught exception propagates unchanged and
        // this method never returns normally.
        throw (T) thrown;
    }
}
