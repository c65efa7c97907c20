/*
 * Immutable pair of a ratio and an item count, neither of which can be negative.
 */
package com.huawei.hinote.rescenter.columnsystem.option;

/**
 * 各个组件的布局数量，和占比
 *
 */
public class CountOption {
    /**
     * 占比
     */
    private final float ratio;
    /**
     * 数量
     */
    private final int count;

    /**
     * Negative inputs are clamped to zero, so (-0.5f, -2) becomes (0, 0).
     */
    public CountOption(float ratio, int count) {
        this.ratio = Math.max(0, ratio);
        this.count = Math.max(0, count);
    }

    public int getCount() {
        return count;
    }

    public float getRatio() {
        return ratio;
    }
}
