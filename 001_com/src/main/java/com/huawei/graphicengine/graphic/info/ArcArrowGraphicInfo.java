/*
 * Adds only the head placement to the arc points it inherits.
 */
package com.huawei.graphicengine.graphic.info;

/**
 * Curved arrow: an arc whose arrowFlag 0 puts the head at the end, 1 at the start, 2 at both.
 */
public class ArcArrowGraphicInfo extends ArcGraphicInfo {
    /**
     * An int field defaults to 0, so until it is set the head sits at the end point.
     */
    private int arrowFlag;

    public ArcArrowGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public int getArrowFlag() {
        return arrowFlag;
    }

    public void setArrowFlag(int arrowFlag) {
        this.arrowFlag = arrowFlag;
    }
}
