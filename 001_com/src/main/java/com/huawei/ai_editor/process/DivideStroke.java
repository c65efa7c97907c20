/*
 * Splits handwritten strokes, each a list of [x, y] points, among recognised character boxes.
 * groupStrokesByBox first gives every stroke to a single box. divideStrokeGroups then finds boxes
 * that are joined by strokes touching more than one of them, and re-divides each joined stroke
 * set. It uses empty-column gaps (findGapSegments) when a character is an ASCII letter, and
 * otherwise pairwise decisions between neighbouring boxes (splitStrokesIntoGroups calling
 * splitStrokesBetween). Strokes and boxes travel as indexes into originTouchPoint and charBox, and
 * strokeBounds and boxToRectF convert between stroke points, CharBoundBox and RectF.
 */
package com.huawei.ai_editor.process;

import android.graphics.RectF;
import android.util.Pair;

import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Strokes divide arithmetic process class.
public class DivideStroke {
    /**
     * Builds a RectF with top = y + height and bottom = y. For a box from strokeBounds, whose
     * height is minY - maxY, this gives top = minY and bottom = maxY; for example, y spanning
     * 5..12 gives y = 12, height = -7, so top 5 and bottom 12.
     */
    public static RectF boxToRectF(CharBoundBox box) {
        return new RectF(box.getX(), box.getY() + box.getHeight(), box.getX() +
            box.getWidth(), box.getY());
    }

    /**
     * Decides for each stroke in splitStrokeIds whether it belongs to box1 or box2, and returns
     * [box1 strokes, box2 strokes] in the caller's box order. targetStrokeBound is [minX, maxX,
     * minY, maxY) of the whole stroke group and sets the range of the projection histograms, so
     * every truncated point coordinate of these strokes must fall inside it.
     */
    private static List<List<Integer>> splitStrokesBetween(RectF box1RectF, RectF box2RectF,
        String str1, String str2, List<Integer> splitStrokeIds, int[]
        targetStrokeBound, List<List<List<Float>>> originTouchPoint) {
        int minX = targetStrokeBound[0];
        int maxX = targetStrokeBound[1];
        int minY = targetStrokeBound[2];
        int maxY = targetStrokeBound[3];
        // Intersection of the two boxes; strokes touching it are the ambiguous ones that are later
        // placed by their centroid.
        RectF overlapBoxRectF = new RectF(Math.max(box1RectF.left, box2RectF.left),
            Math.max(box1RectF.top, box2RectF.top), Math.min(box1RectF.right,
            box2RectF.right), Math.min(box1RectF.bottom, box2RectF.bottom));
        List<Integer> overlapList = new ArrayList<>();
        List<Integer> cnnList = new ArrayList<>();
        List<Integer> box2List = new ArrayList<>();
        List<Integer> unionList = new ArrayList<>();
        List<Integer> haveNoUnion = new ArrayList<>();
        // centerDistanceY is the ratio of vertical to horizontal centre offset, and
        // Float.MIN_VALUE keeps the division finite when both centres share an x. Centres 10 apart
        // in x and 30 in y give 3.0, above 2, so mode 1 (stacked). Centres 40 apart in x and 10 in
        // y give 0.25, so mode 2 (side by side). Ratios from 0.5 to 2 keep mode 0 (diagonal).
        float centerDistanceX = Math.abs(box1RectF.centerX() - box2RectF.centerX());
        float centerDistanceY = Math.abs(box1RectF.centerY() - box2RectF.centerY()) /
            (centerDistanceX + Float.MIN_VALUE);
        int splitMode = 0;
        int swapFlag = 0;
        // The swap makes box1 the box with the larger top in mode 1, and the box with the smaller
        // left in mode 2; mode 0 never swaps.
        if (centerDistanceY > 2) {
            splitMode = 1;
            if (box1RectF.top < box2RectF.top) {
                swapFlag = 1;
            }
        } else if (centerDistanceY < 0.5) {
            splitMode = 2;
            if (box1RectF.left > box2RectF.left) {
                swapFlag = 1;
            }
        }
        // Each stroke lands in exactly one of overlap, box1-only, box2-only or neither, tested in
        // that order, so a stroke touching the overlap is never counted as box1-only. unionList
        // keeps every id in input order. RectF.intersects uses strict comparisons, so edges that
        // only touch do not count.
        for (Integer id : splitStrokeIds) {
            RectF currRectF = boxToRectF(strokeBounds(originTouchPoint.get(id)));
            if (RectF.intersects(overlapBoxRectF, currRectF)) {
                overlapList.add(id);
                unionList.add(id);
            } else if (RectF.intersects(box1RectF, currRectF)) {
                cnnList.add(id);
                unionList.add(id);
            } else if (RectF.intersects(box2RectF, currRectF)) {
                box2List.add(id);
                unionList.add(id);
            } else {
                haveNoUnion.add(id);
                unionList.add(id);
            }
        }
        // Computed on the unswapped lists: true when every box1-only id is below every box2-only
        // id. For example, cnnList [0,1] and box2List [3,4] give true, while an empty list on
        // either side gives false.
        boolean needReshuffle = cnnList.size() > 0 && box2List.size() > 0
            && Collections.max(cnnList) < Collections.min(box2List);
        // After the swap, box1RectF and cnnList refer to the box that the mode's rule puts first,
        // so the tests below can send the larger-y side (mode 1) or smaller-x side (mode 2) to
        // cnnList.
        if (swapFlag != 0) {
            RectF tempRect = box1RectF;
            box1RectF = box2RectF;
            box2RectF = tempRect;
            List<Integer> tempList = box2List;
            box2List = cnnList;
            cnnList = tempList;
        }
        // Each overlapping stroke is placed by the length-weighted centroid of its points, taken
        // from histograms spanning the whole group's range.
        for (Integer id : overlapList) {
            List<List<List<Float>>> tempControlPointInit = new ArrayList<>();
            tempControlPointInit.add(originTouchPoint.get(id));
            List<Integer> x1 = projectX(tempControlPointInit, minX, maxX);
            List<Integer> y1 = projectY(tempControlPointInit, minY, maxY);
            // meanX1 is the histogram-weighted mean column plus minX. Counts of 1 at column 2 and
            // 3 at column 4 give (2 + 12) / 4 = 3.5, so meanX1 = minX + 3.5. A stroke with no
            // length, such as a single point, has an all-zero histogram and gets exactly minX.
            int sumX1 = 0;
            for (int m = 0; m < maxX - minX; m++) {
                sumX1 += x1.get(m) * m;
            }
            int sumXBottom1 = 0;
            for (int m = 0; m < maxX - minX; m++) {
                sumXBottom1 += x1.get(m);
            }
            float meanX1 = sumX1 / (sumXBottom1 + Float.MIN_VALUE);
            meanX1 += minX;
            // Same weighted mean along rows, offset by minY.
            int sumY1 = 0;
            for (int m = 0; m < maxY - minY; m++) {
                sumY1 += y1.get(m) * m;
            }
            int sumYBottom1 = 0;
            for (int m = 0; m < maxY - minY; m++) {
                sumYBottom1 += y1.get(m);
            }
            float meanY1 = sumY1 / (sumYBottom1 + Float.MIN_VALUE);
            meanY1 += minY;
            // Mode 1 with a letter splits at the overlap's vertical middle, with ties going to
            // cnnList. Without a letter it splits at the mean of both boxes' vertical centres,
            // with ties going to box2List.
            if (splitMode == 1) {
                if (containsLetter(str1) || containsLetter(str2)) {
                    float yCenter = (overlapBoxRectF.top + overlapBoxRectF.bottom) / 2.0f;
                    if (meanY1 >= yCenter) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                } else {
                    float yCenterLoc = (box1RectF.top + box1RectF.bottom + box2RectF.top +
                        box2RectF.bottom) / 4.0f;
                    if (meanY1 > yCenterLoc) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                }
            } else if (splitMode == 2) {
                // Mode 2 applies the same rule along x, sending the smaller-x side to cnnList.
                if (containsLetter(str1) || containsLetter(str2)) {
                    float xCenter = (overlapBoxRectF.left + overlapBoxRectF.right) / 2.0f;
                    if (meanX1 <= xCenter) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                } else {
                    float xCenterLoc = (box1RectF.left + box1RectF.right + box2RectF.left +
                        box2RectF.right) / 4.0f;
                    if (meanX1 < xCenterLoc) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                }
            } else {
                // Mode 0 with a letter compares squared distances to the overlap's (left, top) and
                // (right, bottom) corners. Without a letter it compares squared distances to the
                // two box centres. Ties go to cnnList in both cases.
                if (containsLetter(str1) || containsLetter(str2)) {
                    double distance1 = Math.pow(meanX1 - overlapBoxRectF.left, 2);
                    distance1 += Math.pow(meanY1 - overlapBoxRectF.top, 2);
                    double distance2 = Math.pow(meanX1 - overlapBoxRectF.right, 2);
                    distance2 += Math.pow(meanY1 - overlapBoxRectF.bottom, 2);
                    if (distance1 <= distance2) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                } else {
                    double distance1 = Math.pow(meanX1 - box1RectF.centerX(), 2);
                    distance1 += Math.pow(meanY1 - box1RectF.centerY(), 2);
                    double distance2 = Math.pow(meanX1 - box2RectF.centerX(), 2);
                    distance2 += Math.pow(meanY1 - box2RectF.centerY(), 2);
                    if (distance1 <= distance2) {
                        cnnList.add(id);
                    } else {
                        box2List.add(id);
                    }
                }
            }
        }
        // Strokes touching neither box go to the box whose centre is nearer to the centre of the
        // stroke's bounds, with ties going to box2List.
        if (!haveNoUnion.isEmpty()) {
            for (Integer id : haveNoUnion) {
                CharBoundBox box = strokeBounds(originTouchPoint.get(id));
                // With the non-positive height from strokeBounds, y + height / 2 is the vertical
                // midpoint between maxY and minY.
                float x = box.getX() + box.getWidth() / (float) 2;
                float y = box.getY() + box.getHeight() / (float) 2;
                float dis1 = (float) Math.pow(Math.pow(box1RectF.centerX() - x, 2) +
                    Math.pow(box1RectF.centerY() - y, 2), 0.5);
                float dis2 = (float) Math.pow(Math.pow(box2RectF.centerX() - x, 2) +
                    Math.pow(box2RectF.centerY() - y, 2), 0.5);
                if (dis1 < dis2) {
                    cnnList.add(id);
                } else {
                    box2List.add(id);
                }
            }
        }
        // Walks all strokes in input order. Once a stroke in box2List has been seen, any later
        // overlap stroke sitting in cnnList whose id is below the largest box2List id moves to
        // box2List. For example, with box2List [5,7] and overlap stroke 6 in cnnList, 6 is seen
        // after 5 and moves because 6 < 7.
        if (needReshuffle) {
            boolean flag = false;
            for (Integer id : unionList) {
                if (box2List.contains(id)) {
                    flag = true;
                }
                if (flag) {
                    if (overlapList.contains(id)) {
                        if (cnnList.contains(id)) {
                            if (id < Collections.max(box2List)) {
                                // id is an Integer, so this is remove(Object) and removes the
                                // value, not a position.
                                cnnList.remove(id);
                                box2List.add(id);
                            }
                        }
                    }
                }
            }
        }
        List<List<Integer>> strokesList = new ArrayList<>();
        // Undoes the swap so that index 0 always holds the caller's box1 strokes and index 1 the
        // box2 strokes.
        if (swapFlag != 0) {
            strokesList.add(box2List);
            strokesList.add(cnnList);
        } else {
            strokesList.add(cnnList);
            strokesList.add(box2List);
        }
        return strokesList;
    }

    // Histogram of how much stroke length falls on each row between minY and maxY.
    private static List<Integer> projectY(List<List<List<Float>>> points, int minY, int maxY) {
        // Rows cover [minY, maxY). Each segment between consecutive points adds 1 to every row
        // from the lower truncated y up to, but not including, the higher one. A flat segment
        // instead adds its x length, truncated, to its single row. For example, y going from 3.7
        // to 6.2 adds 1 to rows 3, 4 and 5. Indexes are idx - minY, so every truncated y must lie
        // in range.
        List<Integer> resultY = new ArrayList<>();
        for (int n = 0; n < maxY - minY; n++) {
            resultY.add(0);
        }
        for (List<List<Float>> point : points) {
            int pointIdx = 0;
            while (pointIdx < point.size() - 1) {
                int fromY = point.get(pointIdx).get(1).intValue();
                int toY = point.get(pointIdx + 1).get(1).intValue();
                int idx;
                if (fromY < toY) {
                    for (idx = fromY; idx < toY; idx++) {
                        resultY.set(idx - minY, resultY.get(idx - minY) + 1);
                    }
                } else if (fromY > toY) {
                    for (idx = toY; idx < fromY; idx++) {
                        resultY.set(idx - minY, resultY.get(idx - minY) + 1);
                    }
                } else {
                    float xDiff = Math.abs(point.get(pointIdx + 1).get(0) - point.get(pointIdx).get(0));
                    resultY.set(toY - minY, (int) (resultY.get(toY - minY) + xDiff));
                }
                pointIdx += 1;
            }
        }
        return resultY;
    }

    /**
     * Returns the index of the box at the smallest polygonDistance from the given box. Ties keep
     * the earlier index, and an empty list returns 0.
     */
    private static Integer nearestBoxIndex(CharBoundBox controlPointInit, List<CharBoundBox> boxes) {
        // Starts at Integer.MAX_VALUE so that the first real distance replaces it.
        float minDistance = Integer.MAX_VALUE;
        int minIdx = 0;
        for (int idx = 0; idx < boxes.size(); idx++) {
            float currDistance = BoundingBoxProcess.polygonDistance(BaseMethod.boxToPoints(boxes.get(idx)),
                BaseMethod.boxToPoints(controlPointInit));
            if (currDistance < minDistance) {
                minIdx = idx;
                minDistance = currDistance;
            }
        }
        return minIdx;
    }

    /**
     * Returns minX as x, maxY as y, width maxX - minX and height minY - maxY, which is zero or
     * negative; boxToRectF relies on that sign to produce top = minY. An empty stroke leaves the
     * starting extremes in place.
     */
    private static CharBoundBox strokeBounds(List<List<Float>> stroke) {
        float maxX = -(float) Integer.MAX_VALUE;
        float minX = (float) Integer.MAX_VALUE;
        float maxY = -(float) Integer.MAX_VALUE;
        float minY = (float) Integer.MAX_VALUE;
        for (int i = 0; i < stroke.size(); i++) {
            List<Float> point = stroke.get(i);
            float x = point.get(0).floatValue();
            float y = point.get(1).floatValue();
            minX = Math.min(x, minX);
            minY = Math.min(y, minY);
            maxX = Math.max(x, maxX);
            maxY = Math.max(y, maxY);
        }
        float startY = maxY;
        float height = minY - maxY;
        float width = maxX - minX;
        return new CharBoundBox(minX, startY, width, height);
    }

    // Histogram of how much stroke length falls on each column between minX and maxX.
    private static List<Integer> projectX(List<List<List<Float>>> points, int minX, int maxX) {
        // Same as projectY along x: columns cover [minX, maxX), each crossed column adds 1, and a
        // vertical segment adds its y length to its single column.
        List<Integer> resultX = new ArrayList<>();
        for (int n = 0; n < maxX - minX; n++) {
            resultX.add(0);
        }
        for (List<List<Float>> point : points) {
            int pointIdx = 0;
            while (pointIdx < point.size() - 1) {
                int fromX = point.get(pointIdx).get(0).intValue();
                int toX = point.get(pointIdx + 1).get(0).intValue();
                int idx;
                if (fromX < toX) {
                    for (idx = fromX; idx < toX; idx++) {
                        resultX.set(idx - minX, resultX.get(idx - minX) + 1);
                    }
                } else if (fromX > toX) {
                    for (idx = toX; idx < fromX; idx++) {
                        resultX.set(idx - minX, resultX.get(idx - minX) + 1);
                    }
                } else {
                    float yDiff = Math.abs(point.get(pointIdx + 1).get(1) - point.get(pointIdx).get(1));
                    resultX.set(toX - minX, (int) (resultX.get(toX - minX) + yDiff));
                }
                pointIdx += 1;
            }
        }
        return resultX;
    }

    /**
     * A stroke goes to the only box its bounds strictly intersect. With no intersecting box, or
     * with several, it falls back to the nearest box by polygonDistance among all boxes, not only
     * the intersecting ones.
     */
    public static Integer findBoxIndex(List<List<Float>> stroke, List<CharBoundBox> charBox) {
        int targetId = 0;
        CharBoundBox controlPointInit = DivideStroke.strokeBounds(stroke);
        RectF controlRectF = DivideStroke.boxToRectF(controlPointInit);
        List<Integer> bestInitIds = new ArrayList<>();
        for (int idx = 0; idx < charBox.size(); idx++) {
            RectF currRectF = DivideStroke.boxToRectF(charBox.get(idx));
            if (DivideStroke.isIntersecting(currRectF, controlRectF)) {
                bestInitIds.add(idx);
            }
        }
        if (bestInitIds.size() == 1) {
            targetId = bestInitIds.get(0);
        } else {
            targetId = DivideStroke.nearestBoxIndex(controlPointInit, charBox);
        }
        return targetId;
    }

    public static List<List<List<Float>>> selectStrokes(List<Integer> currStroke,
        List<List<List<Float>>> originTouchPoint) {
        // Gathers the strokes named by index in currStroke's order; a repeated index yields the
        // same stroke twice.
        List<List<List<Float>>> currControlPoint = new ArrayList<>();
        for (Integer strokeNum : currStroke) {
            currControlPoint.add(originTouchPoint.get(strokeNum));
        }
        return currControlPoint;
    }

    public static List<List<List<List<Float>>>> selectStrokeGroups(List<List<Integer>> splitStroke,
        List<List<List<Float>>> originTouchPoint) {
        // One stroke list per index group, in the same order as splitStroke.
        List<List<List<List<Float>>>> controlPointInit = new ArrayList<>();
        for (List<Integer> currStroke : splitStroke) {
            controlPointInit.add(selectStrokes(currStroke, originTouchPoint));
        }
        return controlPointInit;
    }

    public static List<List<Integer>> groupStrokesByBox(List<CharBoundBox> charBox,
        List<List<List<Float>>> originTouchPoint) {
        // Every stroke is given to exactly one box, so the lists partition the stroke indexes and
        // each list is ascending. charBox must be non-empty when strokes exist, because
        // findBoxIndex then returns 0 into an empty groupIndex.
        long costTime0 = System.currentTimeMillis();
        List<List<Integer>> groupIndex = new ArrayList<>();
        for (int idx = 0; idx < charBox.size(); idx++) {
            groupIndex.add(new ArrayList<>());
        }
        LogUtil.debug("DivideStroke", "originTouchPoint.size():" + originTouchPoint.size());
        for (int strokeNum = 0; strokeNum < originTouchPoint.size(); strokeNum++) {
            List<List<Float>> tempPoints = originTouchPoint.get(strokeNum);
            int tempBoxIds = DivideStroke.findBoxIndex(tempPoints, charBox);
            groupIndex.get(tempBoxIds).add(strokeNum);
        }
        long costTime1 = System.currentTimeMillis();
        LogUtil.debug("processBoundingBoxResult", ">>>> initDivideStroke costTime_0: " + (costTime1 - costTime0));
        return groupIndex;
    }

    /**
     * Only ASCII A-Z and a-z count; digits, punctuation, other scripts and an empty string return
     * false.
     */
    public static boolean containsLetter(String str) {
        for (int i = 0; i < str.length(); i++) {
            char char1 = str.charAt(i);
            if (('A' <= char1 && char1 <= 'Z') || ('a' <= char1 && char1 <= 'z')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Comparator that orders longer spans first: (2,5) against (10,18) gives 8 - 3 = 5, so (10,18)
     * sorts first.
     */
    private static int compareSpanLength(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
        return (b.second - b.first) - (a.second - a.first);
    }

    /**
     * Lexicographic order of index lists, where a prefix sorts before its extension: [1,4] before
     * [1,4,6] before [2].
     */
    private static int compareIndexLists(List<Integer> arr1, List<Integer> arr2) {
        int len = Math.min(arr1.size(), arr2.size());
        for (int i = 0; i < len; i++) {
            int diff = arr1.get(i).compareTo(arr2.get(i));
            if (diff != 0) {
                return diff;
            }
        }
        return Integer.compare(arr1.size(), arr2.size());
    }

    public static boolean isIntersecting(RectF rect1, RectF rect2) {
        return RectF.intersects(rect1, rect2);
    }

    /**
     * Splits the strokes of a group of boxes, taken in splitBox order, into one list per box. Each
     * adjacent pair is decided by splitStrokesBetween, so a middle box keeps a stroke only if both
     * neighbouring decisions give it to that box. The method needs at least two boxes;
     * divideStrokeGroups only passes groups of two or more.
     */
    public static List<List<List<List<Float>>>> splitStrokesIntoGroups(List<CharBoundBox> charBox,
        List<Integer> splitStroke, List<String> strOfChar, List<Integer> splitBox,
        List<List<List<Float>>> originTouchPoint) {
        int splitSize = splitBox.size();
        List<List<List<Float>>> currControlPoint = selectStrokes(splitStroke, originTouchPoint);
        float minX = (float) Integer.MAX_VALUE;
        float maxX = -(float) Integer.MAX_VALUE;
        float minY = (float) Integer.MAX_VALUE;
        float maxY = -(float) Integer.MAX_VALUE;
        for (List<List<Float>> currStroke : currControlPoint) {
            for (int idx = 0; idx < currStroke.size(); idx++) {
                minX = Math.min(minX, currStroke.get(idx).get(0));
                maxX = Math.max(maxX, currStroke.get(idx).get(0));
                minY = Math.min(minY, currStroke.get(idx).get(1));
                maxY = Math.max(maxY, currStroke.get(idx).get(1));
            }
        }
        // [minX, maxX + 1, minY, maxY + 1] from truncated values. Truncation never decreases as
        // coordinates grow, so every truncated point of the group indexes inside the histograms.
        int[] originStrokeBound = new int[]{Float.valueOf(minX).intValue(), Float.valueOf(maxX)
            .intValue() + 1, Float.valueOf(minY).intValue(), Float.valueOf(maxY).intValue() + 1};
        List<List<Integer>> splitStrokeIdList = new ArrayList<>();
        for (int n = 0; n < splitSize - 1; n++) {
            int boxNum1 = splitBox.get(n);
            int boxNum2 = splitBox.get(n + 1);
            String str1 = strOfChar.get(boxNum1);
            String str2 = strOfChar.get(boxNum2);
            RectF box1RectF = boxToRectF(charBox.get(boxNum1));
            RectF box2RectF = boxToRectF(charBox.get(boxNum2));
            List<List<Integer>> splitStrokePoint = splitStrokesBetween(box1RectF, box2RectF, str1,
                str2, splitStroke, originStrokeBound, originTouchPoint);
            List<Integer> splitStrokeIdList1 = splitStrokePoint.get(0);
            List<Integer> splitStrokeIdList2 = splitStrokePoint.get(1);
            // The first pair also supplies the list of the first box.
            if (n == 0) {
                splitStrokeIdList.add(splitStrokeIdList1);
            }
            // From the second pair on, the last list (box n, from the previous pair) is cut down
            // to the ids that this pair also gives to box n.
            if (splitStrokeIdList.size() > 1) {
                List<Integer> tempSplitStrokeIdList = new ArrayList<>();
                List<Integer> previousList = splitStrokeIdList.get(splitStrokeIdList.size() - 1);
                for (Integer id : previousList) {
                    if (splitStrokeIdList1.contains(id)) {
                        tempSplitStrokeIdList.add(id);
                    }
                }
                splitStrokeIdList.set(splitStrokeIdList.size() - 1, tempSplitStrokeIdList);
            }
            // Box n + 1's list is appended, leaving one list per splitBox entry after the loop.
            splitStrokeIdList.add(splitStrokeIdList2);
        }
        List<CharBoundBox> orderedCharBox = new ArrayList<>();
        for (Integer id : splitBox) {
            orderedCharBox.add(charBox.get(id));
        }
        LogUtil.debug("DivideStroke", "originTouchPoint.size():" + originTouchPoint.size());
        HashMap<Integer, Integer> boxStrokeNumList = new HashMap<>();
        HashMap<Integer, List<Integer>> allBoxes = new HashMap<>();
        // A stroke found in exactly one list keeps that position. A stroke found in none or
        // several goes to the nearest box in splitBox order.
        for (Integer currentstrokeNum : splitStroke) {
            List<Integer> tempIds = new ArrayList<>();
            for (int stroke = 0; stroke < splitStrokeIdList.size(); stroke++) {
                if (splitStrokeIdList.get(stroke).contains(currentstrokeNum)) {
                    tempIds.add(stroke);
                }
            }
            allBoxes.put(currentstrokeNum, tempIds);
            if (tempIds.size() == 1) {
                boxStrokeNumList.put(currentstrokeNum, tempIds.get(0));
            } else {
                CharBoundBox currControlPoint_I = strokeBounds(originTouchPoint.get(currentstrokeNum));
                Integer index = nearestBoxIndex(currControlPoint_I, orderedCharBox);
                boxStrokeNumList.put(currentstrokeNum, index);
            }
        }
        List<List<List<List<Float>>>> splitStrokeFinal = new ArrayList<>();
        for (int n = 0; n < splitStrokeIdList.size(); n++) {
            splitStrokeFinal.add(new ArrayList<>());
        }
        // Strokes are added in the map's key order, which need not match splitStroke's order, and
        // a stroke index repeated in splitStroke appears only once.
        for (Integer id : boxStrokeNumList.keySet()) {
            splitStrokeFinal.get(boxStrokeNumList.get(id)).add(originTouchPoint.get(id));
        }
        return splitStrokeFinal;
    }

    /**
     * Cuts a group's strokes at empty columns of their x projection into at most splitBox.size()
     * parts, placing each stroke by its first point. Only non-empty parts are returned, so the
     * count can differ from the number of boxes.
     */
    public static List<List<List<List<Float>>>> findGapSegments(List<Integer> splitStroke,
        List<Integer> splitBox, List<List<List<Float>>> originTouchPoint) {
        int splitSize = splitBox.size();
        List<List<List<Float>>> currControlPoint = selectStrokes(splitStroke, originTouchPoint);
        float minX = (float) Integer.MAX_VALUE;
        float maxX = -(float) Integer.MAX_VALUE;
        for (List<List<Float>> stroke : currControlPoint) {
            for (int idx = 0; idx < stroke.size(); idx++) {
                minX = Math.min(minX, stroke.get(idx).get(0));
                maxX = Math.max(maxX, stroke.get(idx).get(0));
            }
        }
        int min = Float.valueOf(minX).intValue();
        int max = Float.valueOf(maxX).intValue() + 1;
        List<Integer> resultX = projectX(currControlPoint, min, max);
        // Runs of empty columns, as [start, end) pairs.
        List<Pair<Integer, Integer>> gapSegments = new ArrayList<>();
        Integer gapStart = null;
        // Example: histogram [2,0,0,3,0,1] yields the gaps [1,3) and [4,5). A run still open at
        // the end closes at resultX.size().
        for (int i = 0; i < resultX.size(); i++) {
            int value = resultX.get(i);
            if (value == 0 && gapStart == null) {
                gapStart = i;
            } else if (value != 0 && gapStart != null) {
                gapSegments.add(new Pair<>(gapStart, i));
                gapStart = null;
            }
        }
        if (gapStart != null) {
            gapSegments.add(new Pair<>(gapStart, resultX.size()));
        }
        // List.sort is stable, so gaps of equal length keep their left-to-right order.
        gapSegments.sort((a, b) -> compareSpanLength(a, b));
        List<Integer> gapStartList = new ArrayList<>();
        for (Pair<Integer, Integer> segment : gapSegments) {
            gapStartList.add(segment.first);
        }
        // Keeps the starts of the splitSize - 1 longest gaps, or all of them if there are fewer,
        // and shifts them to absolute x. Adding max through the subList view inserts it right
        // after the kept entries. With the example above and splitSize 2, gaps become [min + 1,
        // max].
        int listLength = splitSize - 1;
        List<Integer> gaps = gapStartList;
        if (gapStartList.size() > splitSize - 1) {
            gaps = gapStartList.subList(0, listLength);
        } else {
            gaps = gapStartList.subList(0, gapSegments.size());
        }
        for (int i = 0; i < gaps.size(); i++) {
            gaps.set(i, gaps.get(i) + min);
        }
        gaps.add(max);
        List<List<List<List<Float>>>> splitStrokePoint = new ArrayList<>();
        // Part i takes the strokes whose first x lies strictly between the previous boundary (0
        // for the first part) and gaps[i]. Boundaries are used in list order, which follows gap
        // length rather than x, and empty parts are dropped.
        for (int i = 0; i < gaps.size(); i++) {
            final List<List<List<Float>>> strokePoint = new ArrayList<>();
            for (List<List<Float>> strokeList : currControlPoint) {
                int temp = 0;
                if (i == 0) {
                    temp = 0;
                } else {
                    temp = gaps.get(i - 1);
                }
                if (temp < strokeList.get(0).get(0) && strokeList.get(0).get(0) < gaps.get(i)) {
                    strokePoint.add(strokeList);
                }
            }
            if (strokePoint.size() > 0) {
                splitStrokePoint.add(strokePoint);
            }
        }
        return splitStrokePoint;
    }

    /**
     * Starts from the per-box grouping in groupStrokeIndex and rewrites the stroke lists of boxes
     * that share strokes. pageStrokeList holds box ids, and groupStrokeIndex needs an entry for
     * every charBox index. Returns one stroke list per box.
     */
    public static List<List<List<List<Float>>>> divideStrokeGroups(List<List<Integer>> groupStrokeIndex,
        List<Integer> pageStrokeList, List<CharBoundBox> charBox, List<String> strOfChar,
        List<List<List<Float>>> originTouchPoint) {
        List<List<List<List<Float>>>> splitBoxStroke = new ArrayList<>();
        for (int n = 0; n < charBox.size(); n++) {
            // Each box starts with the strokes groupStrokesByBox gave it; boxes outside every
            // merged group keep these.
            splitBoxStroke.add(selectStrokes(groupStrokeIndex.get(n), originTouchPoint));
        }
        for (int n = 0; n < groupStrokeIndex.size(); n++) {
            LogUtil.debug("DivideStroke-init>>>>: ", strOfChar.get(n) + " size=" +
                groupStrokeIndex.get(n).size());
        }
        List<List<Integer>> splitStroke = new ArrayList<>();
        List<Integer> splitStroke_i = new ArrayList<>();
        // okStroke holds the box ids already placed in some group.
        Set<Integer> okStroke = new HashSet<>();
        for (Integer boxID : pageStrokeList) {
            splitStroke_i.addAll(groupStrokeIndex.get(boxID));
        }
        // Merge boxes that share a stroke into connected groups.
        for (Integer strokeNum : splitStroke_i) {
            // For each stroke, collects the page boxes that its bounds strictly intersect.
            List<List<Float>> temp = originTouchPoint.get(strokeNum);
            CharBoundBox currControlPoint_I = strokeBounds(temp);
            Set<Integer> tempBoxIds = new HashSet<>();
            for (int pageID : pageStrokeList) {
                CharBoundBox charBoundBox = charBox.get(pageID);
                RectF currRectF = boxToRectF(charBoundBox);
                RectF tempRectF = boxToRectF(currControlPoint_I);
                if (isIntersecting(currRectF, tempRectF)) {
                    tempBoxIds.add(pageID);
                }
            }
            // A stroke touching two or more boxes forms a group only when at least one of those
            // boxes is not yet grouped. Every existing group sharing a box with it is removed and
            // absorbed, which keeps groups disjoint. For example, groups [1,2] and [4,5] plus a
            // stroke touching 2, 3 and 4 give the single group [1,2,3,4,5].
            if (tempBoxIds.size() >= 2) {
                Set<Integer> tempList = new HashSet<>(tempBoxIds);
                tempList.removeAll(okStroke);
                if (tempList.size() >= 1) {
                    okStroke.addAll(tempBoxIds);
                    if (splitStroke.size() > 0) {
                        Iterator<List<Integer>> listIterator = splitStroke.listIterator();
                        while (listIterator.hasNext()) {
                            List<Integer> nextList = listIterator.next();
                            Set<Integer> nextSet = new HashSet<>(nextList);
                            tempList.clear();
                            tempList.addAll(nextSet);
                            tempList.retainAll(tempBoxIds);
                            if (tempList.size() != 0) {
                                tempBoxIds.addAll(nextSet);
                                listIterator.remove();
                            }
                        }
                    }
                    ArrayList<Integer> tempBoxIds_List = new ArrayList<>(tempBoxIds);
                    Collections.sort(tempBoxIds_List);
                    splitStroke.add(tempBoxIds_List);
                }
            }
        }
        // Groups end up ordered by their smallest box id, and each group's ids are already
        // ascending.
        Collections.sort(splitStroke, (a, b) -> compareIndexLists(a, b));
        // Each group's strokes, concatenated box by box in ascending box id.
        List<List<Integer>> splitStrokeStr = new ArrayList<>();
        for (List<Integer> integers : splitStroke) {
            List<Integer> temp = new ArrayList<>();
            for (Integer boxId : integers) {
                temp.addAll(groupStrokeIndex.get(boxId));
            }
            splitStrokeStr.add(temp);
        }
        // A group with any ASCII letter first tries the gap split and keeps it only when it yields
        // exactly one part per box. Otherwise, and for groups without letters, the pairwise split
        // is used.
        for (int n = 0; n < splitStroke.size(); n++) {
            Set<Integer> charCont = new HashSet<>();
            for (Integer boxId : splitStroke.get(n)) {
                if (containsLetter(strOfChar.get(boxId))) {
                    charCont.add(1);
                } else {
                    charCont.add(0);
                }
            }
            List<List<List<List<Float>>>> tempSplitStroke;
            if (charCont.contains(1)) {
                tempSplitStroke = findGapSegments(splitStrokeStr.get(n), splitStroke.get(n),
                    originTouchPoint);
                if (tempSplitStroke.size() != splitStroke.get(n).size()) {
                    tempSplitStroke = splitStrokesIntoGroups(charBox, splitStrokeStr.get(n),
                        strOfChar, splitStroke.get(n), originTouchPoint);
                }
            } else {
                tempSplitStroke = splitStrokesIntoGroups(charBox, splitStrokeStr.get(n),
                    strOfChar, splitStroke.get(n), originTouchPoint);
            }
            // Part n1 goes to the n1-th box of the sorted group; an empty part leaves that box's
            // initial strokes in place.
            for (int n1 = 0; n1 < splitStroke.get(n).size(); n1++) {
                if (tempSplitStroke.get(n1).size() > 0) {
                    splitBoxStroke.set(splitStroke.get(n).get(n1), tempSplitStroke.get(n1));
                }
            }
        }
        for (int n = 0; n < splitBoxStroke.size(); n++) {
            LogUtil.debug("DivideStroke-updated", ">>>>: " + strOfChar.get(n) + " size=" +
                groupStrokeIndex.get(n).size());
        }
        return splitBoxStroke;
    }
}
