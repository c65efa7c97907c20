package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.ArcArrowGraphicInfo;

import java.util.Optional;

/**
 * Path for types 3 and 4: the quadratic curve comes from the info, and the heads come from the
 * paint points.
 */
public class ArcArrowPathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromInfoAndPaint(GraphicInfo graphicInfo, PaintInfo paintInfo) {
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
        PointF[][] paintPointArray = paintInfo.getPaintPointArray();
        // Row 0 is skipped because the curve above already draws the shaft; each later row is one
        // polyline.
        for (int i2 = 1; i2 < paintPointArray.length; i2++) {
            for (int i3 = 0; i3 < paintPointArray[i2].length; i3++) {
                if (i3 == 0) {
                    path.moveTo(paintPointArray[i2][i3].getX(), paintPointArray[i2][i3].getY());
                } else {
                    path.lineTo(paintPointArray[i2][i3].getX(), paintPointArray[i2][i3].getY());
                }
            }
        }
        return Optional.of(path);
    }
}
