/*
 * Flattens a list of pen strokes into parallel x, y and status arrays for online handwriting
 * recognition. getPointSize counts the points that will be copied, so a caller can size the
 * arrays, and getPointStatus then fills them using the same per-stroke filters, so the count and
 * the writes agree. Both skip strokes that the recognition filter excludes, strokes with fewer
 * than two control points and strokes with more than 3000.
 */
package com.huawei.hinote.edit.recognize.pad;

import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.recognize.OnlineHandwritingInfo;
import com.huawei.hinote.edit.recognize.StrokeRecognitionsFilter;

import java.util.List;

public class PadHandwritingInfo extends OnlineHandwritingInfo<Stroke> {
    private static final String TAG = "PadHandwritingInfo";

    public PadHandwritingInfo(List<Stroke> points) {
        super(points);
    }

    @Override
    public int getPointSize() {
        // A missing or empty stroke list, or one with more than 20000 strokes, counts as zero
        // points, so the caller has nothing to allocate.
        if (CollectionUtils.isEmpty(points) || points.size() > 20000) {
            Logger.logWarnWithTag(TAG, "stroke size too large or empty. ");
            return 0;
        }
        int cacheSize = 0;
        for (Stroke stroke : points) {
            if (StrokeRecognitionsFilter.shouldBeExcluded(stroke)) {
                Logger.logDebugFormatted(TAG, "getPointStatus: filter mark pen and lighter pen.");
                continue;
            }
            List<Point> controlPoints = stroke.getControlPoints();
            if (CollectionUtils.isEmpty(controlPoints)) {
                continue;
            }
            // Keep these limits in step with getPointStatus; if the count here differed from what
            // is written there, the arrays would be sized wrongly for the data.
            if (controlPoints.size() < 2) {
                Logger.logWarnWithTag(TAG, "point size is too low");
                continue;
            }

            if (controlPoints.size() > 3000) {
                Logger.logWarnWithTag(TAG, "point size too large.");
                continue;
            }

            cacheSize += controlPoints.size();
        }
        Logger.logInfoFormatted(TAG, "getPointSize: {0}", cacheSize);
        return cacheSize;
    }

    @Override
    public boolean getPointStatus(float[] x, float[] y, int[] status) {
        // The arrays are expected to hold at least getPointSize() entries, because index runs
        // across all kept strokes rather than restarting for each stroke.
        if (!checkParamsValid(x, y, status)) {
            Logger.logWarnWithTag(TAG, "getPointStatus: params is invalid");
            return false;
        }

        int index = 0;
        for (Stroke stroke : points) {
            if (StrokeRecognitionsFilter.shouldBeExcluded(stroke)) {
                Logger.logDebugFormatted(TAG, "getPointStatus: filter mark pen and " +
                    "lighter pen.");
                continue;
            }

            List<Point> controlPoints = stroke.getControlPoints();
            if (CollectionUtils.isEmpty(controlPoints)) {
                continue;
            }
            if (controlPoints.size() < 2) {
                Logger.logWarnWithTag(TAG, "point size is too low");
                continue;
            }

            if (controlPoints.size() > 3000) {
                continue;
            }

            // pointIndex restarts for each stroke, so a three-point stroke yields statuses 0, 2, 1
            // and a two-point stroke yields 0, 1; single-point strokes never reach this loop
            // because of the check above.
            int pointIndex = 0;
            for (Point point : controlPoints) {
                x[index] = point.getX();
                y[index] = point.getY();
                // 0: first point, 1: last point, 2: middle point
                if (pointIndex == 0) {
                    status[index] = 0;
                } else if (pointIndex == stroke.getControlPoints().size() - 1) {
                    status[index] = 1;
                } else {
                    status[index] = 2;
                }
                pointIndex++;
                index++;
            }
        }
        Logger.logInfoFormatted(TAG, "getPointStatus: success");
        return true;
    }
}
