/*
 * Draws the arc-arrow GraphicInfo as one Path. A quadratic curve runs from the start point through
 * the control point to the end point, and the paint point rows from the second row on follow as
 * separate polylines. Only buildFromInfoAndPaint is overridden, so the other PathBuilder methods
 * return empty.
 */
package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.ArcArrowGraphicInfo;

import java.util.Optional;

public class ArcArrowPathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromInfoAndPaint(GraphicInfo graphicInfo, PaintInfo paintInfo) {
        // Any other GraphicInfo subtype gives an empty result rather than a failed cast.
        if (!(graphicInfo instanceof ArcArrowGraphicInfo)) {
            return Optional.empty();
        }
        ArcArrowGraphicInfo arcArrowGraphicInfo = (ArcArrowGraphicInfo) graphicInfo;
        PointF startPoint = arcArrowGraphicInfo.getStartPoint();
        PointF controlPoint = arcArrowGraphicInfo.getControlPoint();
        PointF endPoint = arcArrowGraphicInfo.getEndPoint();
        Path path = new Path();
        path.moveTo(startPoint.getX(), startPoint.getY());
        path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
        // paintInfo must be non-null. genScaledGraphicPath checks this before it calls here.
        PointF[][] paintPointArray = paintInfo.getPaintPointArray();
        // Row 0 is skipped. Each later row starts its own subpath at its first point. With fewer
        // than two rows, only the curve is drawn.
        for (int row = 1; row < paintPointArray.length; row++) {
            for (int col = 0; col < paintPointArray[row].length; col++) {
                if (col == 0) {
                    path.moveTo(paintPointArray[row][col].getX(), paintPointArray[row][col].getY());
                } else {
                    path.lineTo(paintPointArray[row][col].getX(), paintPointArray[row][col].getY());
                }
            }
        }
        return Optional.of(path);
    }
}
