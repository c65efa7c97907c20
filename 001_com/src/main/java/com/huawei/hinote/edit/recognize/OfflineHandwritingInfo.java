/*
 * Turns a page of stored strokes into the flat point arrays a recognizer reads. The constructor
 * filters the given list once. It removes strokes that StrokeRecognitionsFilter excludes, strokes
 * with no control points, strokes with a misplaced move and strokes over 3000 points. It also
 * repairs missing start and end actions and keeps at most 20000 strokes. While filtering it sums
 * pointCount over the kept strokes; getPointSize returns that sum, so callers size their arrays
 * from it before getPointStatus concatenates every kept stroke's points in order.
 */
package com.huawei.hinote.edit.recognize;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 离线笔迹信息类
 */
public class OfflineHandwritingInfo extends HandwritingInfo {
    private static final String TAG = "OfflineHandwritingInfo";
    /**
     * Per-stroke point limit, checked after repair, and page-wide stroke limit, applied after all
     * per-stroke filtering.
     */
    private static final int STROKE_SIZE_LIMIT = 3000;
    private static final int STROKE_COUNT_LIMIT = 20000;

    private final List<Stroke> strokes;
    /**
     * Sum of control points over the kept strokes; it must equal the number of points
     * getPointStatus gathers, because checkParamsValid requires arrays of exactly this length.
     */
    private int pointCount;

    public OfflineHandwritingInfo(@NonNull List<Stroke> listStrokes) {
        // Filtering removes strokes through the list's own iterator, so the caller's list is
        // modified and must support removal.
        this.strokes = filterStrokes(listStrokes);
    }

    /**
     * Round-trips the point through Gson JSON so the repaired copy is a separate object; changing
     * its action leaves the original point untouched.
     */
    private Point copyPoint(Point originPoint) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(originPoint), Point.class);
    }

    private List<Stroke> filterStrokes(List<Stroke> originList) {
        // A null list yields an empty list and pointCount stays 0, so checkParamsValid later
        // rejects every call.
        if (originList == null) {
            return CollectionUtils.newEmptyArrayList();
        }

        Iterator<Stroke> iterator = originList.iterator();
        while (iterator.hasNext()) {
            Stroke stroke = iterator.next();
            if (StrokeRecognitionsFilter.shouldBeExcluded(stroke)) {
                Logger.warn(TAG, "stroke is filtered due to pen type");
                iterator.remove();
                continue;
            }
            List<Point> singleStrokePoints = stroke.getControlPoints();
            if (CollectionUtils.isEmpty(singleStrokePoints)) {
                Logger.warn(TAG, "control points of stroke is null or empty, continue.");
                iterator.remove();
                continue;
            }


            // repairPoint collects the stroke's points plus any inserted down or up copy; repairs
            // only add points, so it is longer than the original exactly when a repair happened.
            List<Point> repairPoint = new ArrayList<>();

            // A true result means the stroke was already removed because of a misplaced move, so
            // the end repair and the limit check are skipped for it.
            if (fixStrokeStart(iterator, stroke, repairPoint, singleStrokePoints.iterator())) {
                continue;
            }
            // 保证最后一个是up
            fixStrokeEnd(singleStrokePoints, repairPoint);
            // 修复后的点数量不同时，用修复后的点替换控制点
            replaceControlPoints(singleStrokePoints, repairPoint);
            // 丢弃超过点数限制的stroke
            checkStrokePointLimit(iterator, singleStrokePoints);
        }

        //如果该页面的总笔迹数量超过20000，那么将超过限制的部分丢弃
        if (originList.size() > STROKE_COUNT_LIMIT) {
            Logger.warnFormat(TAG, "The total number of strokes exceeds the limit, and the parts exceeding the limit will be "
                    + "discarded. Size {0}", originList.size());
            // Points from strokes beyond the limit are taken out of pointCount, so the count
            // matches the points getPointStatus copies.
            for (Stroke dropped : originList.subList(STROKE_COUNT_LIMIT, originList.size())) {
                pointCount -= dropped.getControlPoints().size();
            }
            return originList.subList(0, STROKE_COUNT_LIMIT);
        }
        return originList;
    }

    private static String actionName(Point it) {
        return MotionEvent.actionToString(it.getActionId());
    }

    private static String actionNameAfter(Point it) {
        return MotionEvent.actionToString(it.getActionId());
    }

    private void replaceControlPoints(List<Point> oldPoints, List<Point> newPoints) {
        // Comparing sizes is enough to detect a repair because the start and end fixes only insert
        // points; for example, MOVE, MOVE becomes DOWN, MOVE, MOVE, UP, growing from 2 to 4.
        if (newPoints.size() != oldPoints.size()) {
            Logger.info(TAG, "There are errors in stroke, before size {0}, after {1}", oldPoints.size(),
                    newPoints.size());
            Logger.debug(TAG, "before: {0}",
                    oldPoints.stream().map(OfflineHandwritingInfo::actionName).collect(Collectors.joining(",")));
            Logger.debug(TAG, "after: {0}",
                    newPoints.stream().map(OfflineHandwritingInfo::actionNameAfter).collect(Collectors.joining(",")));
            // The repaired sequence is written into the same list object that the later limit
            // check measures.
            oldPoints.clear();
            oldPoints.addAll(newPoints);
        }
    }

    private void fixStrokeEnd(List<Point> singleStrokePoints, List<Point> repairPoint) {
        Point end = singleStrokePoints.get(singleStrokePoints.size() - 1);
        // The up point copies the last point's coordinates and is appended after it, so the stroke
        // ends with ACTION_UP.
        if (end.getActionId() != MotionEvent.ACTION_UP) {
            Logger.warn(TAG, "last point of stroke is not action up, will be fixed.");
            Point newUpPoint = copyPoint(end);
            newUpPoint.setActionId(MotionEvent.ACTION_UP);
            repairPoint.add(newUpPoint);
        }
    }

    private boolean fixStrokeStart(Iterator<Stroke> iterator, Stroke stroke, List<Point> repairPoint,
                                   Iterator<Point> pointIterator) {
        Point lastPoint = null;
        while (pointIterator.hasNext()) {
            Point point = pointIterator.next();
            int currAction = point.getActionId();
            // For the first point a down copy is inserted before it when needed, but lastPoint
            // becomes the original point, so a stroke starting MOVE, MOVE still passes the move
            // rule below.
            if (lastPoint == null) {
                // 保证第一个节点是down
                if (currAction != MotionEvent.ACTION_DOWN) {
                    Logger.warnFormat(TAG, "first point of stroke is not down, will do fix. action: {0}",
                            MotionEvent.actionToString(currAction));
                    Point newDownPoint = copyPoint(point);
                    newDownPoint.setActionId(MotionEvent.ACTION_DOWN);
                    repairPoint.add(newDownPoint);
                }
                repairPoint.add(point);
            } else {
                int lastAction = lastPoint.getActionId();
                if (currAction == MotionEvent.ACTION_MOVE) {
                    // move必须在down或者move后面
                    if (lastAction != MotionEvent.ACTION_DOWN && lastAction != MotionEvent.ACTION_MOVE) {
                        Logger.warnFormat(TAG, "before move is not action down or move, stroke {0} is dropped. PreAction: {1}",
                                stroke.getStartTime(), MotionEvent.actionToString(lastAction));
                        iterator.remove();
                        return true;
                    }
                    repairPoint.add(point);
                } else {
                    // 非move操作
                    repairPoint.add(point);
                }
            }
            lastPoint = point;
        }
        return false;
    }

    private void checkStrokePointLimit(Iterator<Stroke> iterator, List<Point> singleStrokePoints) {
        //如果该笔迹的点数超过3000个那么将该笔迹直接丢弃
        if (singleStrokePoints.size() > STROKE_SIZE_LIMIT) {
            Logger.warnFormat(TAG, "The number of points in the current stroke exceeds the upper limit of each stroke. Size "
                    + "{0}", singleStrokePoints.size());
            iterator.remove();
            return;
        }
        // Only strokes that pass every check are counted, and they are counted after repair, so
        // inserted down and up points are included.
        pointCount += singleStrokePoints.size();
    }

    @Override
    public int getPointSize() {
        return pointCount;
    }


    private float[] toFloatArray(List<Float> pointX) {
        float[] result = new float[pointX.size()];
        for (int i = 0; i < pointX.size(); i++) {
            // A null coordinate becomes Float.NaN instead of failing on unboxing.
            result[i] = (pointX.get(i) != null) ? (pointX.get(i)) : Float.NaN;
        }
        return result;
    }

    @Override
    public boolean getPointStatus(float[] pointsX, float[] pointsY, int[] Actions) {
        if (!checkParamsValid(pointsX, pointsY, Actions)) {
            Logger.warn(TAG, "getPointStatus param invalid, the length of all parameter arrays must be equal to result "
                    + "of getPointSize");
            return false;
        }

        List<Float> singlePageCombinedX = new ArrayList<>();
        List<Float> singlePageCombinedY = new ArrayList<>();
        List<Integer> singlePageCombinedActions = new ArrayList<>();
        for (int i = 0; i < strokes.size(); i++) {
            Stroke stroke = strokes.get(i);
            stroke.getControlPoints().forEach(point -> addPointValues(singlePageCombinedX, singlePageCombinedY,
                singlePageCombinedActions, point));
        }
        float[] pageXFloatArray = toFloatArray(singlePageCombinedX);
        float[] pageYFloatArray = toFloatArray(singlePageCombinedY);
        int[] pageActionIntArray = singlePageCombinedActions.stream().mapToInt(x -> x).toArray();

        // Copies exactly the caller's array length, which checkParamsValid has tied to pointCount,
        // so the arrays receive every kept point in stroke order.
        System.arraycopy(pageXFloatArray, 0, pointsX, 0, pointsX.length);
        System.arraycopy(pageYFloatArray, 0, pointsY, 0, pointsY.length);
        System.arraycopy(pageActionIntArray, 0, Actions, 0, Actions.length);
        return true;
    }

    private static void addPointValues(List<Float> singlePageCombinedX, List<Float> singlePageCombinedY,
                                       List<Integer> singlePageCombinedActions, Point point) {
        singlePageCombinedX.add(point.getX());
        singlePageCombinedY.add(point.getY());
        singlePageCombinedActions.add(point.getActionId());
    }
}
