/*
 * Divides handwritten strokes among recognized character boxes, always handling strokes as indices
 * into one shared strokes list, which the methods read but never modify. groupStrokesByBox gives
 * each stroke to the single box its bounding rectangle touches, or else to the box nearest by
 * polygon distance, and returns one index list per box. refineStrokeGroups takes per-box index
 * lists of that shape and clusters boxes that share straddling strokes. It then re-divides each
 * cluster, either at empty columns of the x projection when a box's text holds a Latin letter, or
 * by splitting neighbouring boxes pairwise and settling conflicts by a vote.
 */
package com.huawei.associate.association;

import android.graphics.RectF;
import android.util.Pair;

import com.huawei.associate.StringBuilderFactory;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.MathUtil;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class DivideStroke {
    /**
     * Converts the box's x/y/width/height form into the left/top/right/bottom edges RectF uses;
     * e.g. x=10, y=5, width=20, height=8 gives (10, 5, 30, 13).
     */
    public static RectF boundBoxToRectF(CharBoundBox bbox) {
        float left = bbox.getX();
        float top = bbox.getY();
        float right = bbox.getX() + bbox.getWidth();
        float bottom = bbox.getY() + bbox.getHeight();
        return new RectF(left, top, right, bottom);
    }

    /**
     * Divides the strokes in indices between two neighbouring boxes and returns two index lists,
     * the first for the caller's r1 and the second for r2. r1r2ISR holds the integer extents of
     * the whole stroke group as {minX, maxX+1, minY, maxY+1}, which sets the bins of both
     * projections. Strokes touching the overlap go by the centroid of their ink, strokes touching
     * neither box go by nearest centre, and the rest go to the box they touch.
     */
    private static List<List<Integer>> splitStrokesByBoxes(RectF r1,
                                                           RectF r2,
                                                           String char1,
                                                           String char2,
                                                           List<Integer> indices,
                                                           int[] r1r2ISR,
                                                           List<Stroke> strokes) {

        int r1r2ISL = r1r2ISR[0];
        int r1r2ISR1 = r1r2ISR[1];
        int r1r2ISL1 = r1r2ISR[2];
        int r1r2ISR2 = r1r2ISR[3];

        // q is intersection of two boxes
        RectF q = new RectF(Math.max(r1.left, r2.left),
                Math.max(r1.top, r2.top),
                Math.min(r1.right, r2.right),
                Math.min(r1.bottom, r2.bottom));

        List<Integer> qIndexes = new ArrayList<Integer>(); // strokes are
        // contained in both box
        List<Integer> r1Indexes = new ArrayList<Integer>(); // strokes only
        // contained in box1
        List<Integer> r2Indexes = new ArrayList<Integer>(); // strokes only
        // contained in box2
        List<Integer> curSplitIndex = new ArrayList<Integer>(); // current
        // split
        // indexes
        List<Integer> noBoxIndex = new ArrayList<Integer>(); // no indexes
        // in box
        float ratio = Math.abs(r1.centerX() - r2.centerX());
        // Ratio is |dy| / |dx| of the two centres; Float.MIN_VALUE keeps the division defined when
        // the centres share an x, so a pure vertical offset gives a huge ratio and identical
        // centres give 0. Example: centres (10,10) and (12,30) give 20 / 2 = 10, so the layout is
        // vertical.
        ratio = Math.abs(r1.centerY() - r2.centerY()) / (ratio + Float.MIN_VALUE);

        // judge vertical or horizontal, 1 is vertical, 2 is horizontal, 0 otherwise;
        // leftRightChanged swaps the two boxes
        boolean leftRightChanged = false;
        int direction = 0;
        // After a possible swap, r1 is the box with the larger top in the vertical case and the
        // box with the smaller left in the horizontal case, which the midpoint tests below rely
        // on.
        if (ratio > 2) {
            direction = 1;
            if (r1.top < r2.top) {
                leftRightChanged = true;
            }
        } else if (ratio < 0.5) {
            direction = 2;
            if (r1.left > r2.left) {
                leftRightChanged = true;
            }
        }

        // The tests run in order q, r1, r2, so each stroke lands in exactly one list and r1Indexes
        // holds only strokes touching r1 but not the overlap; curSplitIndex keeps every stroke in
        // input order.
        for (Integer si : indices) {       // find strokes index of each box Q R1 R2

            RectF sRectF = boundBoxToRectF(strokeBoundingBox(strokes.get(si)));
            if (intersects(q, sRectF)) {
                qIndexes.add(si);
                curSplitIndex.add(si);
            } else if (intersects(r1, sRectF)) {
                r1Indexes.add(si);
                curSplitIndex.add(si);
            } else if (intersects(r2, sRectF)) {
                r2Indexes.add(si);
                curSplitIndex.add(si);
            } else {
                noBoxIndex.add(si);
                curSplitIndex.add(si);
            }
        }
        // whether all strokes of box1 were written before those of box2
        boolean splitLeftRight = (r1Indexes.size() > 0 && r2Indexes.size() > 0) &&
                        Collections.max(r1Indexes) < Collections.min(r2Indexes);
        // The box lists are swapped along with the boxes so each list stays with its box; the swap
        // is undone when the result is built.
        if (leftRightChanged) {
            RectF t = r1;
            r1 = r2;
            r2 = t;

            List<Integer> tmp = r1Indexes;
            r1Indexes = r2Indexes;
            r2Indexes = tmp;
        }

        // Each overlap stroke is placed by the centroid of its own ink: hp and vp count ink per
        // integer column and row over the group's extents.
        for (Integer si : qIndexes) {
            List<Stroke> sList = new ArrayList<Stroke>();
            sList.add(strokes.get(si));

            List<Integer> hp = horizontalProjection(sList, r1r2ISL, r1r2ISR1);
            List<Integer> vp = verticalProjection(sList, r1r2ISL1, r1r2ISR2);

            // 重心法找质心
            int a = 0;
            int b = 0;
            for (int k = 0; k < r1r2ISR1 - r1r2ISL; ++k) {
                a += hp.get(k) * k;
            }
            for (int k = 0; k < r1r2ISR1 - r1r2ISL; ++k) {
                b += hp.get(k);
            }
            // The centroid is the ink-weighted mean bin plus the range start; e.g. hp = [0, 2, 2]
            // with r1r2ISL = 10 gives a = 6, b = 4, qx = 11.5. A stroke with no counted ink has b
            // = 0, so qx falls back to r1r2ISL.
            float qx = (float) a / (b + Float.MIN_VALUE);
            qx += r1r2ISL;

            a = 0;
            b = 0;
            for (int k = 0; k < r1r2ISR2 - r1r2ISL1; ++k) {
                a += vp.get(k) * k;
            }
            for (int k = 0; k < r1r2ISR2 - r1r2ISL1; ++k) {
                b += vp.get(k);
            }
            float qy = (float) a / (b + Float.MIN_VALUE);
            qy += r1r2ISL1;

            if (direction == 1) { // up down
                // With a Latin letter on either side the split line is the middle of the overlap,
                // otherwise the mean of the two boxes' vertical midpoints; larger y goes to r1,
                // and a tie goes to r1 in the letter case and to r2 otherwise.
                if (containsLetter(char1) || containsLetter(char2)) {
                    if (qy >= (q.top + q.bottom) / 2.f) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                } else {
                    if (qy > (r1.top + r1.bottom + r2.top + r2.bottom) / 4.f) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                }
            } else if (direction == 2) { // left right
                // Smaller x goes to r1, the left box; a tie goes to r1 in the letter case and to
                // r2 otherwise.
                if (containsLetter(char1) || containsLetter(char2)) {
                    if (qx <= (q.left + q.right) / 2.f) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                } else {
                    if (qx < (r1.left + r1.right + r2.left + r2.right) / 4.f) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                }
            } else {
                // Diagonal layouts compare squared distances: with letters, to the overlap's
                // top-left versus bottom-right corner, otherwise to the two box centres; ties go
                // to r1.
                if (containsLetter(char1) || containsLetter(char2)) {
                    double d1 = Math.pow(qx - q.left, 2)
                            + Math.pow(qy - q.top, 2);
                    double d2 = Math.pow(qx - q.right, 2)
                            + Math.pow(qy - q.bottom, 2);
                    if (d1 <= d2) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                } else {
                    double d1 = Math.pow(qx - r1.centerX(), 2)
                            + Math.pow(qy - r1.centerY(), 2);
                    double d2 = Math.pow(qx - r2.centerX(), 2)
                            + Math.pow(qy - r2.centerY(), 2);
                    if (d1 <= d2) {
                        r1Indexes.add(si);
                    } else {
                        r2Indexes.add(si);
                    }
                }
            }
        }
        // Strokes touching neither box go to the box whose centre is nearer the centre of the
        // stroke's bounds; equal distances go to r2.
        if (!noBoxIndex.isEmpty()) {
            for (Integer si : noBoxIndex) {
                CharBoundBox box = strokeBoundingBox(strokes.get(si));
                float strokeCenterX = box.getX() + box.getWidth() / 2;
                float strokeCenterY = box.getY() + box.getHeight() / 2;

                float d1 = (float) Math.pow(
                        Math.pow(r1.centerX() - strokeCenterX, 2.0)
                                + Math.pow(r1.centerY() - strokeCenterY, 2.0),
                        0.5);
                float d2 = (float) Math.pow(
                        Math.pow(r2.centerX() - strokeCenterX, 2.0)
                                + Math.pow(r2.centerY() - strokeCenterY, 2.0),
                        0.5);
                if (d1 < d2) {
                    r1Indexes.add(si);
                } else {
                    r2Indexes.add(si);
                }
            }
        }
        // When every r1-only stroke had a lower index than every r2-only stroke, an overlap stroke
        // placed in r1 that comes after the first r2 member in input order and is numbered below
        // the largest r2 index moves to r2. Because si is an Integer, remove(Object) is chosen, so
        // the value is removed and not the element at that position.
        if (splitLeftRight) {
            boolean flag = false;
            for (Integer si : curSplitIndex) {
                if (r2Indexes.contains(si)) {
                    flag = true;
                }
                boolean case1 = (flag == true) && qIndexes.contains(si) && r1Indexes.contains(si) && si < Collections.max(r2Indexes);
                if (case1) {
                    r1Indexes.remove(si);
                    r2Indexes.add(si);
                }
            }
        }

        // Undoing the swap puts the list for the caller's r1 first.
        List<List<Integer>> result = new ArrayList<>();
        if (leftRightChanged) {
            result.add(r2Indexes);
            result.add(r1Indexes);
        } else {
            result.add(r1Indexes);
            result.add(r2Indexes);
        }
        return result;
    }

    /**
     * Builds a histogram over integer y rows imin to imax-1: each segment between consecutive
     * control points adds 1 to every row from its smaller to its larger truncated y, end excluded,
     * e.g. y 5 to 8 adds 1 to rows 5, 6, 7. A segment with equal truncated y adds its absolute x
     * change to that row instead. Every truncated y must lie in [imin, imax), since row j is
     * stored at j - imin without a range check.
     */
    private static List<Integer> verticalProjection(List<Stroke> strokeList,
                                                    int imin,
                                                    int imax) {
        List<Integer> vp = new ArrayList<Integer>();

        for (int i = 0; i < imax - imin; ++i) {
            vp.add(0);
        }

        for (Stroke stroke : strokeList) {
            List<Point> pts = stroke.getControlPoints();
            for (int i = 0; i < pts.size() - 1; ++i) {
                int x1 = (int) pts.get(i).getY();
                int x2 = (int) pts.get(i + 1).getY();

                if (x1 < x2) {
                    for (int j = x1; j < x2; ++j) {
                        vp.set(j - imin, vp.get(j - imin).intValue() + 1);
                    }
                } else if (x1 > x2) {
                    for (int j = x2; j < x1; ++j) {
                        vp.set(j - imin, vp.get(j - imin).intValue() + 1);
                    }
                } else {
                    float w = vp.get(x2 - imin).intValue();
                    vp.set(x2 - imin, (int) (w + Math.abs(pts.get(i + 1).getX() - pts.get(i).getX())));
                }
            }
        }
        return vp;
    }

    /**
     * Returns the position of the box with the smallest polygon distance to bbox; ties keep the
     * first, and an empty list gives 0.
     */
    private static Integer nearestBoxIndex(CharBoundBox bbox, List<CharBoundBox> boundingBoxes) {
        float mindist = Integer.MAX_VALUE;
        int mindistIndex = 0;
        for (int k = 0; k < boundingBoxes.size(); ++k) {
            float dist = MathUtil.polygonDistance(MathUtil.boxToPolygon(boundingBoxes.get(k)), MathUtil.boxToPolygon(bbox));
            if (dist < mindist) {
                mindist = dist;
                mindistIndex = k;
            }
        }
        return mindistIndex;
    }

    /**
     * Axis-aligned bounds of all control points; a stroke with no points keeps the start values
     * and so gets a negative width and height.
     */
    private static CharBoundBox strokeBoundingBox(Stroke stroke) {
        float xMin = Integer.MAX_VALUE;
        float xMax = -Integer.MAX_VALUE;
        float yMin = Integer.MAX_VALUE;
        float yMax = -Integer.MAX_VALUE;
        List<Point> pts = stroke.getControlPoints();
        for (int i = 0; i < pts.size(); ++i) {
            xMin = Math.min(pts.get(i).getX(), xMin);
            yMin = Math.min(pts.get(i).getY(), yMin);
            xMax = Math.max(pts.get(i).getX(), xMax);
            yMax = Math.max(pts.get(i).getY(), yMax);
        }
        CharBoundBox bbox = new CharBoundBox(xMin, yMin, xMax - xMin, yMax
                - yMin);
        return bbox;
    }

    /**
     * Same counting as verticalProjection but over integer x columns; a segment with equal
     * truncated x adds its absolute y change to that column.
     */
    private static List<Integer> horizontalProjection(List<Stroke> strokeList, int imin, int imax) {
        List<Integer> hp = new ArrayList<Integer>();

        for (int i = 0; i < imax - imin; ++i) {
            hp.add(0);
        }

        for (Stroke stroke : strokeList) {
            List<Point> pts = stroke.getControlPoints();
            for (int i = 0; i < pts.size() - 1; ++i) {
                int x1 = (int) pts.get(i).getX();
                int x2 = (int) pts.get(i + 1).getX();

                if (x1 < x2) {
                    for (int j = x1; j < x2; ++j) {
                        hp.set(j - imin, hp.get(j - imin).intValue() + 1);
                    }
                } else if (x1 > x2) {
                    for (int j = x2; j < x1; ++j) {
                        hp.set(j - imin, hp.get(j - imin).intValue() + 1);
                    }
                } else {
                    float w = hp.get(x2 - imin).intValue();
                    hp.set(x2 - imin, (int) (w + Math.abs(pts.get(i + 1).getY() - pts.get(i).getY())));
                }
            }
        }
        return hp;
    }

    /**
     * A stroke whose bounds touch exactly one box goes to that box; with no overlap or several, it
     * goes to the nearest of all boxes, not only the overlapping ones.
     */
    public static Integer findOverlappingBoxIndex(Stroke stroke, List<CharBoundBox> boundingBoxes) {
        CharBoundBox sbBox = strokeBoundingBox(stroke);

        List<Integer> overlappingIndexes = new ArrayList<Integer>();
        for (int k = 0; k < boundingBoxes.size(); ++k) {
            if (intersects(boundBoxToRectF(boundingBoxes.get(k)), boundBoxToRectF(sbBox))) {
                overlappingIndexes.add(k);
            }
        }

        if (overlappingIndexes.size() == 1) {
            return overlappingIndexes.get(0);
        } else {
            return nearestBoxIndex(sbBox, boundingBoxes);
        }
    }

    /**
     * Order follows indicesList, and a duplicate index yields the same stroke twice.
     */
    public static List<Stroke> selectStrokes(List<Integer> indicesList, List<Stroke> strokes) {
        List<Stroke> selected = new ArrayList<Stroke>();
        for (Integer i : indicesList) {
            selected.add(strokes.get(i.intValue()));
        }
        return selected;
    }

    public static List<List<Stroke>> selectStrokeGroups(
            List<List<Integer>> indicesGroup, List<Stroke> strokes) {
        List<List<Stroke>> strokeGroups = new ArrayList<List<Stroke>>();

        for (List<Integer> indicesList : indicesGroup) {
            strokeGroups.add(selectStrokes(indicesList, strokes));
        }

        return strokeGroups;
    }

    /**
     * Returns one list per box in box order, each holding its stroke indices in ascending order,
     * with every stroke in exactly one list. With no boxes and at least one stroke, the index 0
     * from nearestBoxIndex has no list and get throws IndexOutOfBoundsException. The stroke count
     * and elapsed milliseconds go to standard output.
     */
    public static List<List<Integer>> groupStrokesByBox(
            List<CharBoundBox> boundingBoxes, List<Stroke> strokes) {
        long startTime0 = System.currentTimeMillis();
        List<List<Integer>> groupedStrokeIndices = new ArrayList<>();
        for (int k = 0; k < boundingBoxes.size(); ++k) {
            groupedStrokeIndices.add(new ArrayList<Integer>());
        }
        System.out.println(strokes.size());
        for (int i = 0; i < strokes.size(); ++i) {
            int index = findOverlappingBoxIndex(strokes.get(i), boundingBoxes);
            groupedStrokeIndices.get(index).add(i);
        }
        System.out.println("processBoundingBoxResult>>>> initDivideStroke costTime_0: " + (System.currentTimeMillis() - startTime0));
        return groupedStrokeIndices;
    }

    /**
     * Only ASCII A-Z and a-z count; digits, punctuation and other scripts do not, and an empty
     * string gives false.
     */
    public static boolean containsLetter(String s) {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (('A' <= c && c <= 'Z') || 'a' <= c && c <= 'z') {
                return true;
            }
        }
        return false;
    }

    /**
     * RectF.intersects uses strict comparisons, so rectangles whose edges merely touch do not
     * count as intersecting.
     */
    public static boolean intersects(RectF r1, RectF r2) {
        // using RectF.intersects to decide whether two rectangles are intersect
        // or not
        return RectF.intersects(r1, r2);
    }

    /**
     * Splits the strokes in indices among the boxes listed in ids, taken as neighbours in list
     * order. Each adjacent pair is split by splitStrokesByBoxes and a box keeps only the strokes
     * both of its pairs gave it; a stroke claimed by no box or by several goes to the nearest box.
     * Returns one stroke list per id in ids order, or an empty list when ids has fewer than two
     * entries.
     */
    public static List<List<Stroke>> assignStrokesToBoxes(List<CharBoundBox> boundingBoxes, List<Integer> indices,
                                                          List<String> text, List<Integer> ids, List<Stroke> strokes) {

        int ibNum = ids.size();
        List<List<Stroke>> ans = new ArrayList<>();
        List<List<Integer>> splits = new ArrayList<>();
        List<Stroke> currentStrokes = selectStrokes(indices, strokes);

        float maxX = -Integer.MAX_VALUE;
        float minX = Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;
        for (Stroke stroke : currentStrokes) {

            List<Point> pts = stroke.getControlPoints();
            for (int i = 0; i < pts.size(); ++i) {
                minX = Math.min(minX, pts.get(i).getX());
                maxX = Math.max(maxX, pts.get(i).getX());
                minY = Math.min(minY, pts.get(i).getY());
                maxY = Math.max(maxY, pts.get(i).getY());
            }
        }
        // Integer extents of all strokes in indices, shared by every pair split so both
        // projections cover each stroke; intValue truncates toward zero, which for non-negative
        // coordinates is the floor.
        int[] r1r2ISR = new int[]{Float.valueOf(minX).intValue(), Float.valueOf(maxX).intValue() + 1, Float.valueOf(minY).intValue(), Float.valueOf(maxY).intValue() + 1};
        for (int i = 0; i < ibNum - 1; ++i) {
            int inds1 = ids.get(i);
            int inds2 = ids.get(i + 1);
            String char1 = text.get(inds1);
            String char2 = text.get(inds2);
            RectF r1 = boundBoxToRectF(boundingBoxes.get(inds1));
            RectF r2 = boundBoxToRectF(boundingBoxes.get(inds2));
            List<List<Integer>> splitGroupResult = splitStrokesByBoxes(r1, r2, char1, char2, indices, r1r2ISR, strokes);
            List<Integer> r1Indexes = splitGroupResult.get(0);
            List<Integer> r2Indexes = splitGroupResult.get(1);

            // splits ends with one list per id: the first pair adds its r1 and r2, and each later
            // pair narrows the previous r2 list to strokes also in its own r1, then adds its r2.
            // Example with ids a, b, c: splits holds a from (a,b), then b from (a,b) that is also
            // b from (b,c), then c from (b,c).
            if (i == 0) {
                splits.add(r1Indexes);
            }
            if (splits.size() > 1) {
                List<Integer> tmp = new ArrayList<>();
                for (Integer k : splits.get(splits.size() - 1)) {
                    if (r1Indexes.contains(k)) {
                        tmp.add(k);
                    }
                }
                splits.set(splits.size() - 1, tmp);
            }
            splits.add(r2Indexes);
        }

        List<CharBoundBox> ib = new ArrayList<>();
        for (Integer k : ids) {
            ib.add(boundingBoxes.get(k));
        }
        System.out.println(strokes.size());

        //投票： 对temp中每一个笔画，找它属于哪个框，split的时候，可能属于多个框，所以投票
        System.out.println(strokes.size());
        Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
        Map<Integer, List<Integer>> cvotes = new HashMap<Integer, List<Integer>>();
        // votes holds the positions of the splits that contain the stroke; zero votes or several
        // fall back to the nearest box in ib, whose positions line up with splits.
        for (Integer si : indices) {
            List<Integer> votes = new ArrayList<Integer>();
            for (int k = 0; k < splits.size(); ++k) {
                if (splits.get(k).contains(si)) {
                    votes.add(k);
                }
            }

            cvotes.put(si, votes);
            if (votes.size() == 1) {
                temp.put(si, votes.get(0));                 // unique assignment
            } else {
                int index = nearestBoxIndex(strokeBoundingBox(strokes.get(si)), ib);
                temp.put(si, index);
            }
        }

        // build results
        for (int k = 0; k < splits.size(); ++k) {
            ans.add(new ArrayList<Stroke>());
        }
        // Strokes are appended in the key order of the HashMap, not in the order of indices, and
        // duplicate indices collapse into one entry.
        for (Integer k : temp.keySet()) {
            ans.get(temp.get(k)).add(strokes.get(k));
        }

        return ans;
    }

    /**
     * Cuts the strokes in indices into at most candidates.size() groups at the widest empty x
     * columns of their projection; candidates supplies only that count. Empty groups are dropped,
     * so the result can be shorter than candidates.
     */
    public static List<List<Stroke>> splitByVerticalGaps(List<Integer> indices, List<Integer> candidates,
                                                         List<Stroke> strokes) {
        int ibNum = candidates.size();
        List<Stroke> currentStrokes = selectStrokes(indices, strokes);
        float maxX = -Integer.MAX_VALUE;
        float minX = Integer.MAX_VALUE;
        int k = 0;
        for (Stroke stroke : currentStrokes) {
            List<Point> pts = stroke.getControlPoints();
            for (int i = 0; i < pts.size(); ++i) {
                minX = Math.min(minX, pts.get(i).getX());
                maxX = Math.max(maxX, pts.get(i).getX());
            }
        }
        int imin = Float.valueOf(minX).intValue();
        int imax = Float.valueOf(maxX).intValue() + 1;

        List<Integer> hp = horizontalProjection(currentStrokes, imin, imax);

        // zeroPairs collects runs of empty columns as [start, end) relative to imin; a run
        // reaching the last column is closed at hp.size().
        List<Pair> zeroPairs = new ArrayList<Pair>();
        Integer left = null;
        for (k = 0; k < hp.size(); ++k) {
            float w = hp.get(k);
            if (w == 0 && left == null) {
                left = k;
            } else if (w != 0 && left != null) {
                zeroPairs.add(new Pair(left, k));
                left = null;
            }
        }
        if (left != null) {
            zeroPairs.add(new Pair(left, hp.size()));
        }
        // widest gaps first
        Collections.sort(zeroPairs, (p1, p2) -> (int) p2.second - (int) p2.first - (int) p1.second + (int) p1.first);
        List<Integer> cutX0 = new ArrayList<Integer>();
        for (Pair<Integer, Integer> p : zeroPairs) {
            cutX0.add(p.first);
        }
        // At most ibNum - 1 gap starts become cuts, fewer when there are fewer gaps. Example:
        // three candidates, gaps starting at 40, 12, 70 with widths 5, 2, 1 and imin = 100 keep 40
        // and 12, giving cuts 112, 140 and then imax.
        int k0 = ibNum - 1;
        if (cutX0.size() < k0) {
            k0 = zeroPairs.size();
        }
        // cutX is a view of cutX0, so shifting, sorting and appending imax change that range of
        // cutX0 in place.
        List<Integer> cutX = cutX0.subList(0, k0);
        for (k = 0; k < cutX.size(); ++k) {
            cutX.set(k, cutX.get(k) + imin);
        }
        Collections.sort(cutX);
        cutX.add(imax);
        List<List<Stroke>> ans = new ArrayList<>();

        // Group k takes strokes whose first control point x is strictly between the previous cut
        // (0 for the first group) and cut k; a stroke starting exactly on a cut joins no group.
        for (k = 0; k < cutX.size(); ++k) {
            List<Stroke> stk = new ArrayList<Stroke>();
            for (Stroke stroke : currentStrokes) {
                int prev = 0;
                if (k != 0) {
                    prev = cutX.get(k - 1);
                }
                if (prev < stroke.getControlPoints().get(0).getX() && stroke.getControlPoints().get(0).getX() < cutX.get(k)) {
                    stk.add(stroke);
                }
            }
            if (stk.size() > 0) {
                ans.add(stk);
            }
        }
        return ans;
    }

    /**
     * Reworks the per-box stroke lists in curIdGroup for the boxes named in indices. Boxes linked
     * by a stroke whose bounds touch two or more of them are merged into clusters; each cluster's
     * strokes are re-divided, and every non-empty result replaces that box's group. Boxes outside
     * any cluster keep their strokes from curIdGroup; textList, boundingBoxes and curIdGroup are
     * all indexed by box.
     */
    public static List<List<Stroke>> refineStrokeGroups(List<List<Integer>> curIdGroup, List<Integer> indices, List<CharBoundBox> boundingBoxes,
                                                        List<String> textList, List<Stroke> strokes) {

        List<List<Stroke>> refinedStrokeGroups = new ArrayList<>();
        // curIdGroup needs at least one list per bounding box for this copy.
        for (int k = 0; k < boundingBoxes.size(); ++k) {
            refinedStrokeGroups.add(selectStrokes(curIdGroup.get(k), strokes));
        }

        for (int index = 0; index < curIdGroup.size(); index++) {
            LogUtil.debug("DivideStroke", StringBuilderFactory.start("DivideStroke-init>>>>: ").append(textList.get(index))
                    .append(" size=").append(curIdGroup.get(index).size()).toString());
        }

        List<Integer> temp = new ArrayList<>();
        // Only strokes of boxes in indices are examined; a stroke grouped under any other box
        // never links boxes.
        for (Integer i : indices) {
            temp.addAll(curIdGroup.get(i));
        }

        Set<Integer> covered = new HashSet<>();
        List<List<Integer>> CoveredBoxList = new ArrayList<>();
        for (Integer si : temp) {
            CharBoundBox sbBox = strokeBoundingBox(strokes.get(si));
            Set<Integer> overlappingIndexes = new HashSet<Integer>();
            for (Integer i : indices) {
                RectF r1 = DivideStroke.boundBoxToRectF(boundingBoxes.get(i));
                RectF r2 = DivideStroke.boundBoxToRectF(sbBox);
                if (DivideStroke.intersects(r1, r2)) {
                    overlappingIndexes.add(i);
                }
            }

            // only strokes overlapping at least two boxes, one of them not yet covered

            if (overlappingIndexes.size() < 2) {
                continue;
            }
            Set<Integer> uncovered = new HashSet<Integer>(overlappingIndexes);
            uncovered.removeAll(covered);
            // A stroke whose boxes are all covered joins nothing, even when those boxes sit in
            // different clusters.
            if (uncovered.isEmpty()) {
                continue;
            }
            covered.addAll(overlappingIndexes);
            // Every existing cluster sharing a box with this stroke's boxes is removed and folded
            // in, so the new sorted cluster replaces them.
            if (CoveredBoxList.size() > 0) {
                for (ListIterator<List<Integer>> it = CoveredBoxList.listIterator(); it.hasNext(); ) {
                    List<Integer> b1 = it.next();
                    Set<Integer> inter = new HashSet<Integer>(b1);
                    inter.retainAll(overlappingIndexes);
                    if (inter.size() != 0) {
                        overlappingIndexes.addAll(b1);
                        it.remove();
                    }
                }
            }
            List<Integer> tmpBox = new ArrayList<>(overlappingIndexes);
            Collections.sort(tmpBox);
            CoveredBoxList.add(tmpBox);
        }

        // Orders clusters by their box indices compared element by element, with a shorter list
        // first when it is a prefix of the other.
        Collections.sort(CoveredBoxList, (o1, o2) -> {
            int flag;
            for (flag = 0; flag < Math.min(o1.size(), o2.size()); flag++) {
                int p = o1.get(flag);
                int q = o2.get(flag);
                if (p != q) {
                    return p - q;
                }
            }
            return Integer.compare(o1.size(), o2.size());
        });

        // idGroup[m] concatenates the stroke indices of every box in cluster m, in the cluster's
        // box order.
        List<List<Integer>> idGroup = new ArrayList<>();
        for (List<Integer> BoxIdList : CoveredBoxList) {
            List<Integer> tmpIndexList = new ArrayList<>();
            for (Integer BoxIds : BoxIdList) {
                tmpIndexList.addAll(curIdGroup.get(BoxIds));
            }
            idGroup.add(tmpIndexList);
        }

        // A cluster with any Latin letter is first cut at vertical gaps; if that does not give
        // exactly one group per box, or if no box has a letter, the pairwise split is used.
        for (int m = 0; m < CoveredBoxList.size(); ++m) {

            Set<Integer> s = new HashSet<>();
            for (Integer j : CoveredBoxList.get(m)) {
                if (containsLetter(textList.get(j))) {
                    s.add(1);
                } else {
                    s.add(0);
                }
            }

            List<List<Stroke>> stkGroup0 = null;
            if (s.contains(1)) {
                stkGroup0 = DivideStroke.splitByVerticalGaps(idGroup.get(m), CoveredBoxList.get(m), strokes);
                if (stkGroup0.size() != CoveredBoxList.get(m).size()) {
                    stkGroup0 = assignStrokesToBoxes(boundingBoxes, idGroup.get(m), textList, CoveredBoxList.get(m), strokes);
                }
            } else {
                stkGroup0 = assignStrokesToBoxes(boundingBoxes, idGroup.get(m), textList, CoveredBoxList.get(m), strokes);
            }

            // Group k belongs to box CoveredBoxList[m][k]; an empty group leaves that box's
            // earlier strokes in place.
            for (int k = 0; k < CoveredBoxList.get(m).size(); ++k) {
                if (stkGroup0.get(k).size() > 0) {
                    refinedStrokeGroups.set(CoveredBoxList.get(m).get(k), stkGroup0.get(k));
                }
            }
        }
        // Logs each box's text with the size of its group in curIdGroup.
        for (int index = 0; index < refinedStrokeGroups.size(); index++) {
            LogUtil.info("DivideStroke", StringBuilderFactory.start("DivideStroke-updated>>>>: ").append(textList.get(index))
                    .append(" size=").append(curIdGroup.get(index).size()).toString());
        }
        return refinedStrokeGroups;
    }
}
