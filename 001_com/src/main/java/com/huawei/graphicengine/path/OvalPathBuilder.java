/*
 * Draws an oval GraphicInfo as a rotated ellipse. It builds the axis-aligned bounding rect from
 * the centre and the two radii, adds a clockwise oval, then rotates the path about the centre.
 * Only buildFromInfo is overridden.
 */
package com.huawei.graphicengine.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.OvalGraphicInfo;

import java.util.Optional;

public class OvalPathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromInfo(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OvalGraphicInfo)) {
            return Optional.empty();
        }
        OvalGraphicInfo ovalGraphicInfo = (OvalGraphicInfo) graphicInfo;
        float majorRadius = ovalGraphicInfo.getMajorRadius();
        float minorRadius = ovalGraphicInfo.getMinorRadius();
        PointF centerPoint = ovalGraphicInfo.getCenterPoint();
        // The major radius runs along x and the minor along y before rotation: centre (0,0), major
        // 20 and minor 10 give the rect (-20,-10,20,10).
        RectF rectF = new RectF(centerPoint.getX() - majorRadius, centerPoint.getY() - minorRadius, centerPoint.getX() + majorRadius, centerPoint.getY() + minorRadius);
        Path path = new Path();
        path.addOval(rectF, Path.Direction.CW);
        Matrix matrix = new Matrix();
        // The stored degree is negated, so a value of 30 turns the path by -30 degrees in
        // android's Matrix sense.
        matrix.setRotate(-ovalGraphicInfo.getRotateDegree(), centerPoint.getX(), centerPoint.getY());
        path.transform(matrix);
        return Optional.of(path);
    }
}
