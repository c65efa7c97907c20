/*
 * Immutable set of four list gaps, fixed at construction and read through Lombok getters.
 */
package com.huawei.hinote.rescenter.columnsystem.option;

import lombok.Getter;

/**
 * 列表间距：首尾间距、侧边间距、条目间距与行间距
 */
@Getter
public class SizeOption {
    /**
     * Shared instance with every gap, the line gap included, at zero.
     */
    public static final SizeOption DEFAULT = new SizeOption(0, 0, 0);

    private final float endGap;

    private final float sideGap;

    private final float commonGap;

    private final float lineGap;

    /**
     * The line gap takes the common gap, so new SizeOption(8, 4, 6) has a lineGap of 6.
     */
    public SizeOption(float endGap, float sideGap, float commonGap) {
        this(endGap, sideGap, commonGap, commonGap);
    }

    public SizeOption(float endGap, float sideGap, float commonGap, float lineGap) {
        this.endGap = endGap;
        this.sideGap = sideGap;
        this.commonGap = commonGap;
        this.lineGap = lineGap;
    }
}
