/*
 * Holds the JSON description of a stretchable sticker: its sticker id, name, horizontal and
 * vertical split ratio arrays, and a stretched distance for each axis. fastjson2 maps the JSON
 * keys horizontalSplitRatio and verticalSplitRatio onto the differently named split fields.
 * Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.huawei.hinote.edit.resource.model;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Data;

@Data
@NotObfuscationPointCut
public class StretchableItem {
    @JSONField(name = "stickerId")
    private String stickerId;

    /**
     * The constructor stores the array reference it is given, not a copy, so the caller and this
     * object share the same array.
     */
    @JSONField(name = "horizontalSplitRatio")
    private double[] horizontalSplits;

    @JSONField(name = "verticalSplitRatio")
    private double[] verticalSplits;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "horizontalStretchedDistance")
    private int horizontalStretchedDistance;

    @JSONField(name = "verticalStretchedDistance")
    private int verticalStretchedDistance;

    public StretchableItem(String stickerId, double[] horizontalSplits, double[] verticalSplits, String name, int horizontalStretchedDistance, int verticalStretchedDistance) {
        this.stickerId = stickerId;
        this.horizontalSplits = horizontalSplits;
        this.verticalSplits = verticalSplits;
        this.name = name;
        this.horizontalStretchedDistance = horizontalStretchedDistance;
        this.verticalStretchedDistance = verticalStretchedDistance;
    }

    public StretchableItem() {
    }
}
