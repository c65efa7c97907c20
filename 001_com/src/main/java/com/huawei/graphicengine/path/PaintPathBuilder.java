/*
 * Draws every row of a PaintInfo's point array as its own open polyline in one Path. Only
 * buildFromPaint is overridden.
 */
package com.huawei.graphicengine.path;

import android.graphics.Path;

import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;

import java.util.Optional;

public class PaintPathBuilder implements PathBuilder {
    @Override // com.huawei.graphicengine.path.PathBuilder
    public Optional<Path> buildFromPaint(PaintInfo paintInfo) {
        if (paintInfo == null) {
            return Optional.empty();
        }
        Path path = new Path();
        PointF[][] paintPointArray = paintInfo.getPaintPointArray();
        for (int i = 0; i < paintPointArray.length; i++) {
            // Each row must hold at least one point, since index 0 is read without a check. A row
            // with only one point adds just a move.
            path.moveTo(paintPointArray[i][0].getX(), paintPointArray[i][0].getY());
            for (int i2 = 1; i2 < paintPointArray[i].length; i2++) {
                path.lineTo(paintPointArray[i][i2].getX(), paintPointArray[i][i2].getY());
            }
        }
        return Optional.of(path);
    }
}
