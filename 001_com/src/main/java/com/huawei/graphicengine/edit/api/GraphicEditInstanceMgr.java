/*
 * Dispatches recognition to GraphicRecognizer by the number of strokes. graphicType is passed only
 * for the one-stroke case, since three and five strokes are always read as arrows.
 */
package com.huawei.graphicengine.edit.api;

import com.huawei.graphicengine.api.ConnectionPoint;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

import com.huawei.graphicengine.edit.recognize.GraphicRecognizer;

import java.util.List;

/**
 * Turns the strokes of a shape into its GraphicInfo: one stroke is the shape of the given type,
 * three strokes a single arrow, five strokes a double arrow.
 */
public class GraphicEditInstanceMgr {
    public static GraphicInfo recognize(PointF[][] points, List<ConnectionPoint> connectionPoints, int graphicType) {
        // A null stroke array counts as zero strokes, so it reaches the invalid result instead of
        // throwing.
        int strokeCount = points == null ? 0 : points.length;
        switch (strokeCount) {
            case 1:
                return GraphicRecognizer.recognizeOneStroke(points, connectionPoints, graphicType);
            case 3:
                return GraphicRecognizer.recognizeThreeStrokes(points, connectionPoints);
            case 5:
                return GraphicRecognizer.recognizeFiveStrokes(points, connectionPoints);
            // Any other count, such as 0, 2 or 4 strokes, returns
            // GraphicRecognizer.invalidGraphic() rather than null.
            default:
                return GraphicRecognizer.invalidGraphic();
        }
    }
}
