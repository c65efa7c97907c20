/*
 * Computes a stroke's bounding rectangle, widened by half the pen width on every side so the box
 * covers the drawn line's thickness. Two helpers give the largest and smallest value of a float
 * list.
 */
package com.huawei.stylus.baseengine.track;

import android.eink.view.edit.HWPoint;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class MenuDataListBuilder {

    /**
     * An empty list returns 0 instead of an empty Optional; findMin below does the same.
     */
    public static float findMax(List<Float> floats) {
        Optional<Float> maxOptional = floats.stream().max((o1, o2) -> o1.compareTo(o2));
        if (!maxOptional.isPresent()) {
            return 0;
        }

        return maxOptional.get();
    }

    public static float findMin(List<Float> floats) {
        Optional<Float> maxOptional = floats.stream().min((o1, o2) -> o1.compareTo(o2));
        if (!maxOptional.isPresent()) {
            return 0;
        }

        return maxOptional.get();
    }

    /**
     * A null list gives an empty RectF, and an empty list gives a box around the origin because
     * both helpers return 0. Example: points (10,20) and (30,5) with width 4 give (8, 3, 32, 22).
     */
    public static RectF buildRect(final List<HWPoint> hwPointList, float penWidth) {
        if (hwPointList == null) {
            EngineLog.warn("BoundUtil", "hwPointList is null");
            return new RectF();
        }

        float xMin = findMin(hwPointList.stream().map(p -> p.x).collect(Collectors.toList()));
        float yMin = findMin(hwPointList.stream().map(p -> p.y).collect(Collectors.toList()));

        float xMax = findMax(hwPointList.stream().map(p -> p.x).collect(Collectors.toList()));
        float yMax = findMax(hwPointList.stream().map(p -> p.y).collect(Collectors.toList()));

        return new RectF(xMin - penWidth / 2, yMin - penWidth / 2, xMax + penWidth / 2, yMax + penWidth / 2);
    }
}
