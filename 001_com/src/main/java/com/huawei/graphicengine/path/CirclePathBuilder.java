/*
 * Adds one clockwise circle to a new Path, and returns an empty Optional for any other kind of
 * GraphicInfo.
 */
package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.CircleGraphicInfo;

import java.util.Optional;

/**
 * Path for type 9, built from the centre and radius alone with no paint data.
 */
public class CirclePathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromInfo(GraphicInfo graphicInfo) {
        // The instanceof test is also false for null, so a null info gives an empty Optional
        // instead of an exception.
        if (!(graphicInfo instanceof CircleGraphicInfo)) {
            return Optional.empty();
        }
        CircleGraphicInfo circleGraphicInfo = (CircleGraphicInfo) graphicInfo;
        PointF centerPoint = circleGraphicInfo.getCenterPoint();
        float radius = circleGraphicInfo.getRadius();
        Path path = new Path();
        // getCenterPoint must return a non-null point here, or this line throws.
        path.addCircle(centerPoint.getX(), centerPoint.getY(), radius, Path.Direction.CW);
        return Optional.of(path);
    }
}
