/*
 * Translates a GraphicInfo's graphic type number into another integer code through the switch in
 * graphicTypeCode. Types 2 and 3 are refined by the object's arrow flag, and type 5 by
 * GeometryUtil.classifyTriangle on the polygon's vertices. A result of 0 means no mapping.
 */
package com.huawei.graphicengine.type;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.graphic.info.ArcArrowGraphicInfo;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;
import com.huawei.graphicengine.graphic.info.StraightArrowGraphicInfo;

import com.huawei.graphicengine.encode.GeometryUtil;

public class GraphicTypeMapper {
    public static int arcArrowType(GraphicInfo g) {
        // Returns 0 when the object is not the expected subclass, even if getGraphicType returned
        // 3, and also when the flag is neither 0 nor 1.
        if (!(g instanceof ArcArrowGraphicInfo)) {
            return 0;
        }
        int arrowFlag = ((ArcArrowGraphicInfo) g).getArrowFlag();
        if (arrowFlag == 0) {
            return 18;
        }
        if (arrowFlag != 1) {
            return 0;
        }
        return 19;
    }

    public static int straightArrowType(GraphicInfo g) {
        if (!(g instanceof StraightArrowGraphicInfo)) {
            return 0;
        }
        int arrowFlag = ((StraightArrowGraphicInfo) g).getArrowFlag();
        if (arrowFlag == 0) {
            return 15;
        }
        if (arrowFlag != 1) {
            return 0;
        }
        return 16;
    }

    public static int graphicTypeCode(GraphicInfo g) {
        if (g == null) {
            return 0;
        }
        // Several inputs share a code: 7 and 14 both give 6, and 9 and 10 both give 2. Null and
        // unlisted types give 0.
        switch (g.getGraphicType()) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return straightArrowType(g);
            case 3:
                return arcArrowType(g);
            case 4:
                return 20;
            case 5:
                return polygonType(g);
            case 6:
                return 7;
            case 7:
            case 14:
                return 6;
            case 8:
                return 9;
            case 9:
            case 10:
                return 2;
            case 11:
                return 12;
            case 12:
                return 21;
            case 13:
                return 22;
            case 15:
                return 17;
            case 16:
                return 14;
            case 17:
                return 13;
            default:
                return 0;
        }
    }

    public static int polygonType(GraphicInfo g) {
        if (g instanceof PolygonGraphicInfo) {
            // A vertex array whose length is not 3 yields 0, the same as a non-polygon.
            return GeometryUtil.classifyTriangle(((PolygonGraphicInfo) g).getVertexPointArray());
        }
        return 0;
    }
}
