/*
 * Builds an android Path for a single quadratic curve from an ArcGraphicInfo. Any other info type
 * gets an empty Optional instead of a path.
 */
package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.ArcGraphicInfo;

import java.util.Optional;

/**
 * Path for type 16, the parabola: one quadratic curve from the info alone, with no paint data.
 */
public class SegmentPathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromInfo(GraphicInfo graphicInfo) {
        // instanceof is false for null, so a null info also gives an empty result. An
        // ArcArrowGraphicInfo passes, since it extends ArcGraphicInfo.
        if (!(graphicInfo instanceof ArcGraphicInfo)) {
            return Optional.empty();
        }
        ArcGraphicInfo arcGraphicInfo = (ArcGraphicInfo) graphicInfo;
        PointF startPoint = arcGraphicInfo.getStartPoint();
        PointF controlPoint = arcGraphicInfo.getControlPoint();
        PointF endPoint = arcGraphicInfo.getEndPoint();
        Path path = new Path();
        // All three points must be set: a null point throws here rather than giving an empty
        // result.
        path.moveTo(startPoint.getX(), startPoint.getY());
        path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
        return Optional.of(path);
    }
}
