package com.huawei.ai_editor.process;

import com.google.gson.Gson;
import com.huawei.ai_editor.utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Merges detached point groups and edge lines into the tables they overlap or touch. Every table
 * carries a transform of the form [angle, [dx, dy]]. Work happens in the table's rotated frame,
 * and results are mapped back to image coordinates.
 */
public class BoundingBoxProcess {
    private Gson gson = new Gson();
    public static int maxWidth = 2560;
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<Integer> symbolCodePoints = Arrays.asList(35, 36, 9633, 9651, 9671, 9675, 9678, 8251, 8719, 916, 8545, 8546, 8547, 8549, 8550, 8551, 8552, 8756, 8757,
            8759, 9734, 164, 65284);
    private boolean enabled = true;

    // Merges point groups and edge lines into the tables they overlap, then rebuilds the
    // points, boxes, texts and transforms of every table that was touched.
    public void mergeBoundingBoxes(List<List<List<Float>>> allLines,
                                   List<List<Float>> boundingBoxes,
                                   List<List<List<Float>>> tiltedLines,
                                   List<List<List<Float>>> columns,
                                   List<List<Float>> rows,
                                   List<Float> rowSpans,
                                   List<List<List<List<Float>>>> matchedRows,
                                   List<List<List<Float>>> tiltedRows,
                                   List<List<List<Float>>> columnBoundingBoxes1D,
                                   List<List<List<Float>>> columnMmuResults,
                                   List<List<String>> columnResults,
                                   List<List<Object>> transformMatrices) {
        List<List<Integer>> mergeIndexTable = new ArrayList<>();
        List<List<Integer>> mergeKeyTable = new ArrayList<>();
        List<List<List<Float>>> mergeCollectList = new ArrayList<>();
        List<Integer> mergeList = new ArrayList<>();
        for (int i = 0; i < allLines.size(); i++) {
            List<List<Float>> group = allLines.get(i);
            List<Integer> mergeKeyList = new ArrayList<>();
            // The sentinels assume coordinates stay within ±10000. A group with no usable point
            // leaves min above max, which gives an inverted rectangle.
            float x0Min = 10000f;
            float x0Max = -10000f;
            float y0Min = 10000f;
            float y0Max = -10000f;
            for (int k = 0; k < group.size(); k++) {
                List<Float> box = group.get(k);
                if (box == null || box.size() < 2) {
                    continue;
                }
                float centerX = box.get(0);
                float centerY = box.get(1);
                x0Min = Math.min(x0Min, centerX);
                x0Max = Math.max(x0Max, centerX);
                y0Min = Math.min(y0Min, centerY);
                y0Max = Math.max(y0Max, centerY);
            }
            // The rectangle is eight floats, clockwise from (xMin, yMax): top-left, top-right,
            // bottom-right, bottom-left.
            List<Float> polygon = Arrays.asList(x0Min, y0Max, x0Max, y0Max, x0Max, y0Min, x0Min, y0Min);
            for (int j = 0; j < columnMmuResults.size(); j++) {
                float overlapRatio = coincideRatio(columnMmuResults.get(j).get(0), polygon);
                // Written as a negation so that a NaN ratio is skipped as well as zero.
                if (!(overlapRatio > 0)) {
                    continue;
                }
                List<Integer> overlapIndex = new ArrayList<>();
                for (int k = 0; k < tiltedRows.get(j).size(); k++) {
                    overlapRatio = coincideRatio(tiltedRows.get(j).get(k), polygon);
                    // A row counts as covered only when more than 80% of it coincides with the
                    // group's rectangle.
                    if (overlapRatio > 0.8) {
                        overlapIndex.add(k);
                    }
                }
                // If every row of the table is covered and the group has not attached anywhere
                // yet, the group is moved out as standalone rather than merged.
                if (overlapIndex.size() == tiltedRows.get(j).size() && mergeKeyList.isEmpty()) {
                    mergeList.add(i);
                    break;
                }
                if (overlapIndex.size() <= 0) {
                    continue;
                }
                if (mergeKeyList.size() == 0) {
                    List<List<List<Float>>> minRectList = new ArrayList<>();
                    minRectList.add(group);
                    minRectList = BaseMethod.rotatePoints(minRectList, transformMatrices.get(j));
                    List<List<Float>> rotatePointsGroup = minRectList.get(0);
                    // contains compares by list equality, so this finds earlier entries registered
                    // for the same table j.
                    if (mergeIndexTable.contains(Arrays.asList(j))) {
                        List<Integer> mergeT = findMatchingIndexes(mergeIndexTable, Arrays.asList(j));
                        List<Integer> overlapMergeSubscript = new ArrayList<>();
                        for (Integer t : mergeT) {
                            List<Integer> s = mergeKeyTable.get(t);
                            Collection<Integer> lines = CollectionUtils.retainAll(s, overlapIndex);
                            if (lines.size() > 0) {
                                List<List<List<Float>>> list = new ArrayList<>();
                                list.add(mergeCollectList.get(mergeT.get(0)));
                                list = BaseMethod.rotatePoints(list, transformMatrices.get(j));
                                rotatePointsGroup.addAll(list.get(0));
                                List<Integer> merged = new ArrayList<>();
                                merged.addAll(s);
                                merged.addAll(overlapIndex);
                                // Takes the union of row indexes, with duplicates removed and the
                                // result sorted ascending.
                                overlapIndex = new ArrayList<>(new HashSet<>(merged));
                                Collections.sort(overlapIndex);
                                overlapMergeSubscript.add(t);
                            }
                        }
                        if (overlapMergeSubscript.size() > 0) {
                            // Entries are removed from the last recorded position backwards, so
                            // the three parallel lists stay aligned.
                            for (int m = overlapMergeSubscript.size() - 1; m >= 0; m--) {
                                mergeCollectList.remove((int) overlapMergeSubscript.get(m));
                                mergeIndexTable.remove((int) overlapMergeSubscript.get(m));
                                mergeKeyTable.remove((int) overlapMergeSubscript.get(m));
                            }
                        }
                    }
                    mergeIndexTable.add(Arrays.asList(j));
                    mergeKeyTable.add(new ArrayList<>(overlapIndex));
                    // Undoes the rotation by rotating by the negated angle about the origin. Lines
                    // 120-121 then add the offset back, so the merged points end up in image
                    // coordinates again.
                    List<List<Float>> overlapMergePoint = BaseMethod.rotatePoints(Arrays.asList(rotatePointsGroup), Arrays.asList((Float) transformMatrices.get(j).get(0) * -1, Arrays.asList(0f, 0f))).get(0);
                    for (int l = 0; l < overlapMergePoint.size(); l++) {
                        List<Float> pointList = overlapMergePoint.get(l);
                        if (pointList != null && pointList.size() >= 2) {
                            float x = pointList.get(0) + ((List<Float>) transformMatrices.get(j).get(1)).get(0);
                            float y = pointList.get(1) + ((List<Float>) transformMatrices.get(j).get(1)).get(1);
                            pointList.set(0, x);
                            pointList.set(1, y);
                        }
                    }
                    mergeCollectList.add(overlapMergePoint);
                    mergeKeyList.add(j);
                    group = overlapMergePoint;
                    continue;
                }
                // This group already attached to an earlier table, and now a second table also
                // matches. The entry just registered is dropped, and the group is handled as a
                // standalone group instead.
                mergeIndexTable.remove(mergeIndexTable.size() - 1);
                mergeKeyTable.remove(mergeKeyTable.size() - 1);
                mergeCollectList.remove(mergeCollectList.size() - 1);
                mergeList.add(i);
                break;
            }
            if (mergeKeyList.size() == 0 && mergeList.indexOf(i) == -1) {
                mergeList.add(i);
            }
        }
        int mergeListSize = mergeList.size();
        if (mergeListSize > 0) {
            // mergeList holds ascending group indexes. Removing from the end keeps the indexes
            // still to be removed valid.
            for (int k = mergeListSize - 1; k >= 0; k--) {
                int mk = mergeList.get(k);
                List<List<Float>> box = allLines.get(mk);
                // Standalone groups are appended to rows, columns and rowSpans, and removed from
                // allLines.
                rows.addAll(box);
                columns.add(box);
                rowSpans.addAll(box.stream().map(point -> getLastFloat(point)).collect(Collectors.toList()));
                allLines.remove(mk);
            }
            // boundingBoxes is rebuilt from the groups that remain.
            boundingBoxes.clear();
            for (int m = 0; m < allLines.size(); m++) {
                boundingBoxes.addAll(allLines.get(m));
            }
        }

        // Packs the three parallel lists into one record each, so they can be reordered together
        // and then unpacked.
        List<List<Object>> mergeList2 = new ArrayList<>();
        for (int i = 0; i < mergeIndexTable.size(); i++) {
            List<Integer> key = mergeIndexTable.get(i);
            List<Object> item = new ArrayList<>();
            item.add(key.stream().collect(Collectors.toList()));
            item.add(mergeKeyTable.get(i).stream().collect(Collectors.toList()));
            item.add(mergeCollectList.get(i).stream().collect(Collectors.toList()));
            mergeList2.add(item);
        }
        mergeList2.stream().sorted((x, y) -> BoundingBoxProcess.compareByFirstFloat((List<Object>) x, (List<Object>) y));
        Collections.reverse(mergeList2);
        mergeKeyTable.clear();
        mergeIndexTable.clear();
        mergeCollectList.clear();
        for (int i = 0; i < mergeList2.size(); i++) {
            List<Object> items = mergeList2.get(i);
            mergeIndexTable.add((List<Integer>) items.get(0));
            mergeKeyTable.add((List<Integer>) items.get(1));
            mergeCollectList.add((List<List<Float>>) items.get(2));
        }

        // Rebuilds each table that received merged points. Rows are moved into the table frame,
        // regrouped, and then moved back.
        for (int i = 0; i < mergeIndexTable.size(); i++) {
            int index = mergeIndexTable.get(i).get(0);
            List<List<List<Float>>> points = matchedRows.get(index);
            List<List<List<Float>>> rotatePoints = BaseMethod.rotatePoints(points, Arrays.asList(transformMatrices.get(index).get(0), transformMatrices.get(index).get(1)));
            List<List<List<Float>>> rect = BaseMethod.rotatePoints(Arrays.asList(mergeCollectList.get(i)), transformMatrices.get(index));
            List<List<Float>> polygon = tiltedRows.get(index);
            // Subtracts the table offset from every x,y pair of each row polygon. If the offset is
            // not a list, the loop stops and the polygons are left unshifted.
            for (int k = 0; k < polygon.size(); k++) {
                List<Float> p = polygon.get(k);
                Object offset = transformMatrices.get(index).get(1);
                if (!(offset instanceof List)) {
                    break;
                }
                int pointSize = p.size();
                int pointNum = pointSize / 2;
                for (int pIndex = 0; pIndex < pointNum; pIndex++) {
                    p.set(pIndex * 2, p.get(pIndex * 2) - ((List<Float>) offset).get(0));
                    p.set(pIndex * 2 + 1, p.get(pIndex * 2 + 1) - ((List<Float>) offset).get(1));
                }
            }
            // 恢复角度
            polygon = transformBoxes(polygon, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
            List<String> rectText = new ArrayList<>();
            List<List<Float>> outRect1 = new ArrayList<>();
            List<List<Float>> outRect2 = new ArrayList<>();
            List<List<Float>> allPoints = rect.get(0);
            List<Integer> indexes = mergeKeyTable.get(i);
            mergeBoxGroup(rotatePoints, polygon, allPoints, index, indexes, columnResults, rectText, outRect1, outRect2);

            // Maps the regrouped points back: the rotation is undone first, and then the offset is
            // added.
            List<List<List<Float>>> pointAngle = BaseMethod.rotatePoints(rotatePoints, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
            for (int m = 0; m < pointAngle.size(); m++) {
                List<List<Float>> p = pointAngle.get(m);
                Object offset = transformMatrices.get(index).get(1);
                if (!(offset instanceof List)) {
                    continue;
                }
                for (int n = 0; n < p.size(); n++) {
                    List<Float> p1 = p.get(n);
                    p1.set(0, p1.get(0) + ((List<Float>) offset).get(0));
                    p1.set(1, p1.get(1) + ((List<Float>) offset).get(1));
                }
            }

            polygon = transformBoxes(polygon, transformMatrices.get(index));
            outRect2 = transformBoxes(outRect2, transformMatrices.get(index));
            outRect1 = transformBoxes(outRect1, transformMatrices.get(index));

            // A copy is passed so the angle estimate cannot alter the polygon that is stored.
            List<List<Float>> clonePolygon = FileUtil.deepCopy(polygon);
            float shearAngle = estimateRotationAngle(clonePolygon, rectText, 400);

            // Every per-table list is written at the same index, which keeps them aligned.
            matchedRows.set(index, pointAngle);
            tiltedRows.set(index, polygon);
            columnBoundingBoxes1D.set(index, outRect2);
            columnMmuResults.set(index, outRect1);
            columnResults.set(index, rectText);

            // The new transform keeps the re-estimated angle. Its offset is the midpoint of corner
            // 1 (floats 0,1) and corner 3 (floats 4,5) of the first outer box. For example,
            // corners (0,0) and (100,50) give (50,25). An empty outRect1 throws here.
            transformMatrices.set(index, Arrays.asList(shearAngle, Arrays.asList((outRect1.get(0).get(0) + outRect1.get(0).get(4)) / 2, (outRect1.get(0).get(1) + outRect1.get(0).get(5)) / 2)));

        }

        // Attach each edge line to the table whose side is nearest to its end points
        List<List<Integer>> tableKeyTableIndex = new ArrayList<>();
        List<Integer> tableKeyTableKey = new ArrayList<>();
        List<List<List<List<Float>>>> tableTiltedLines = new ArrayList<>();
        for (int i = 0; i < tiltedLines.size(); i++) {
            List<List<Float>> edges = tiltedLines.get(i);
            List<Float> point1 = edges.get(0);
            List<Float> point2 = edges.get(edges.size() - 1);
            List<Float> distances = new ArrayList<>();
            for (int j = 0; j < columnMmuResults.size(); j++) {
                // The distance is measured to the segment between the third and fourth corners
                // (floats 4-7) of the table's first box. Both end points of the line count toward
                // it.
                List<Float> point3 = Arrays.asList(columnMmuResults.get(j).get(0).get(4), columnMmuResults.get(j).get(0).get(5));
                List<Float> point4 = Arrays.asList(columnMmuResults.get(j).get(0).get(6), columnMmuResults.get(j).get(0).get(7));
                float distanceStart = pointToSegmentDistance(point1, point3, point4);
                float distanceEnd = pointToSegmentDistance(point2, point3, point4);
                float allDistance = distanceStart + distanceEnd;
                distances.add(allDistance);
            }

            // get() throws when there is no table at all.
            float min1 = distances.stream().min((a, b) -> BoundingBoxProcess.compareFloatDiff(a, b)).get();
            List<Integer> minRectIndex = indexesOf(distances, min1);
            // On equal distances, the first table wins.
            int minIndex = minRectIndex.get(0);

            List<List<List<Float>>> tableKeyTableRotation = BaseMethod.rotatePoints(Arrays.asList(edges), transformMatrices.get(minIndex));
            List<List<Float>> tableKeyTableRotationData = tableKeyTableRotation.get(0);


            // Works on a copy so tiltedRows is not shifted in place.
            List<List<Float>> tableKeyTableRotationXy = FileUtil.deepCopy(tiltedRows.get(minIndex));
            for (int m = 0; m < tableKeyTableRotationXy.size(); m++) {
                List<Float> n = tableKeyTableRotationXy.get(m);
                int pointSize = n.size();
                int pointNum = pointSize / 2;
                Object offset = transformMatrices.get(minIndex).get(1);
                if (!(offset instanceof List)) {
                    break;
                }
                for (int m1 = 0; m1 < pointNum; m1++) {
                    n.set(m1 * 2, n.get(m1 * 2) - ((List<Float>) offset).get(0));
                    n.set(m1 * 2 + 1, n.get(m1 * 2 + 1) - ((List<Float>) offset).get(1));
                }
            }
            tableKeyTableRotationXy = transformBoxes(tableKeyTableRotationXy, Arrays.asList((Float) transformMatrices.get(minIndex).get(0) * -1, Arrays.asList(0f, 0f)));
            List<Integer> keyIndex = findEdgeIndices(tableKeyTableRotationXy, tableKeyTableRotationData);
            // A line that meets no row edge of its nearest table is dropped.
            if (keyIndex.size() == 0) {
                continue;
            }

            // If lines already attached to this table share any edge index with this one, they are
            // folded into it. Their entries are then removed from the end backwards.
            if (tableKeyTableIndex.size() > 0 && tableKeyTableKey.contains(minRectIndex.get(0))) {
                List<Integer> tableKeyTableKeyIndex = indexesOfKey(tableKeyTableKey, minRectIndex.get(0));
                List<Integer> mergeKeyTableRemove = new ArrayList<>();
                for (int marginIndex : tableKeyTableKeyIndex) {
                    List<Integer> mergeKeyTableX = tableKeyTableIndex.get(marginIndex);
                    Collection<Integer> mergeKeyTableIntersection = CollectionUtils.retainAll(mergeKeyTableX, keyIndex);
                    if (mergeKeyTableIntersection.size() > 0) {
                        List<List<List<Float>>> mergeKeyTableRotationTemp = BaseMethod.rotatePoints(tableTiltedLines.get(tableKeyTableKeyIndex.get(0)), transformMatrices.get(minRectIndex.get(0)));
                        List<List<Float>> mergeKeyTableRotationTempData = mergeKeyTableRotationTemp.get(0);
                        tableKeyTableRotationData.addAll(mergeKeyTableRotationTempData);
                        List<Integer> merged = new ArrayList<>();
                        merged.addAll(mergeKeyTableX);
                        merged.addAll(keyIndex);
                        keyIndex = new ArrayList<>(new HashSet<>(merged));
                        Collections.sort(keyIndex);
                        mergeKeyTableRemove.add(marginIndex);
                    }
                }
                if (mergeKeyTableRemove.size() > 0) {
                    for (int m = mergeKeyTableRemove.size() - 1; m >= 0; m--) {
                        tableTiltedLines.remove((int) mergeKeyTableRemove.get(m));
                        tableKeyTableKey.remove((int) mergeKeyTableRemove.get(m));
                        tableKeyTableIndex.remove((int) mergeKeyTableRemove.get(m));
                    }
                }
            }

            // Returns the collected line points to image coordinates, in the same order as the
            // group merge: rotation undone first, then the offset added.
            List<List<List<Float>>> tableKeyTableRrotation = BaseMethod.rotatePoints(Arrays.asList(tableKeyTableRotationData), Arrays.asList((Float) transformMatrices.get(minIndex).get(0) * -1, Arrays.asList(0f, 0f)));

            List<List<Float>> tableRotationData1 = tableKeyTableRrotation.get(0);
            for (int m = 0; m < tableRotationData1.size(); m++) {
                List<Float> n = tableRotationData1.get(m);
                Object offset = transformMatrices.get(minIndex).get(1);
                if (!(offset instanceof List)) {
                    continue;
                }
                n.set(0, n.get(0) + ((List<Float>) offset).get(0));
                n.set(1, n.get(1) + ((List<Float>) offset).get(1));
            }

            tableTiltedLines.add(tableKeyTableRrotation);
            tableKeyTableKey.add(minRectIndex.get(0));
            tableKeyTableIndex.add(keyIndex);
        }

        List<List<Object>> mergeKeyTable3 = new ArrayList<>();
        for (int i = 0; i < tableKeyTableKey.size(); i++) {
            List<Object> item = new ArrayList<>();
            item.add(tableKeyTableKey.get(i));
            item.add(tableKeyTableIndex.get(i));
            item.add(tableTiltedLines.get(i));
            mergeKeyTable3.add(item);
        }
        // Records are sorted by table key and then reversed, so the three lists are unpacked again
        // in that order.
        mergeKeyTable3.sort((x, y) -> compareByKey((List) x, (List) y));
        Collections.reverse(mergeKeyTable3);
        tableKeyTableIndex.clear();
        tableKeyTableKey.clear();
        tableTiltedLines.clear();

        for (int i = 0; i < mergeKeyTable3.size(); i++) {
            List<Object> items = mergeKeyTable3.get(i);
            tableKeyTableKey.add((int) items.get(0));
            tableKeyTableIndex.add((List<Integer>) items.get(1));
            tableTiltedLines.add((List<List<List<Float>>>) items.get(2));
        }

        // Rebuilds each table that received edge lines, following the same steps as the group
        // merge above.
        for (int i = 0; i < tableKeyTableKey.size(); i++) {
            int index = (int) tableKeyTableKey.get(i);
            List<List<List<Float>>> point = matchedRows.get(index);
            List<List<List<Float>>> mergeKeyTable101 = BaseMethod.rotatePoints(point, Arrays.asList(transformMatrices.get(index).get(0), transformMatrices.get(index).get(1)));
            List<List<List<Float>>> mergeKeyTable102 = BaseMethod.rotatePoints(tableTiltedLines.get(i), transformMatrices.get(index));
            List<List<Float>> mergeKeyTable103 = FileUtil.deepCopy(tiltedRows.get(index));
            for (int mm = 0; mm < mergeKeyTable103.size(); mm++) {
                List<Float> mergeKeyTable2Data0 = mergeKeyTable103.get(mm);
                Object mergeKeyTable2Data1 = transformMatrices.get(index).get(1);
                if (!(mergeKeyTable2Data1 instanceof List)) {
                    continue;
                }
                int pointNum = mergeKeyTable2Data0.size() / 2;
                for (int mi = 0; mi < pointNum; mi++) {
                    mergeKeyTable2Data0.set(mi * 2, mergeKeyTable2Data0.get(mi * 2) - ((List<Float>) mergeKeyTable2Data1).get(0));
                    mergeKeyTable2Data0.set(mi * 2 + 1, mergeKeyTable2Data0.get(mi * 2 + 1) - ((List<Float>) mergeKeyTable2Data1).get(1));
                }
            }
            mergeKeyTable103 = transformBoxes(mergeKeyTable103, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
            List<String> mergeKeyTable104 = new ArrayList<>();
            List<List<Float>> mergeKeyTable105 = new ArrayList<>();
            List<List<Float>> mergeKeyTable106 = new ArrayList<>();

            List<List<Float>> mergeKeyTable107 = mergeKeyTable102.get(0);
            List<Integer> mergeKeyTable108 = tableKeyTableIndex.get(i);
            mergeGroups(mergeKeyTable101, mergeKeyTable103, mergeKeyTable107, index, mergeKeyTable108, columnResults, mergeKeyTable104, mergeKeyTable105, mergeKeyTable106);

            mergeKeyTable101 = BaseMethod.rotatePoints(mergeKeyTable101, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
            for (int mergeKeyTable109 = 0; mergeKeyTable109 < mergeKeyTable101.size(); mergeKeyTable109++) {
                List<List<Float>> mergeKeyTable107Data1 = mergeKeyTable101.get(mergeKeyTable109);
                for (int j = 0; j < mergeKeyTable107Data1.size(); j++) {
                    List<Float> x = mergeKeyTable107Data1.get(j);
                    Object y0 = transformMatrices.get(index).get(1);
                    if (!(y0 instanceof List)) {
                        continue;
                    }
                    x.set(0, x.get(0) + ((List<Float>) y0).get(0));
                    x.set(1, x.get(1) + ((List<Float>) y0).get(1));
                }
            }

            mergeKeyTable103 = transformBoxes(mergeKeyTable103, transformMatrices.get(index));
            mergeKeyTable106 = transformBoxes(mergeKeyTable106, transformMatrices.get(index));
            mergeKeyTable105 = transformBoxes(mergeKeyTable105, transformMatrices.get(index));
            List<List<Float>> mergeKeyTable110 = FileUtil.deepCopy(mergeKeyTable103);
            float shearAngle = estimateRotationAngle(mergeKeyTable110, mergeKeyTable104, 400);

            matchedRows.set(index, mergeKeyTable101);
            tiltedRows.set(index, mergeKeyTable103);
            columnBoundingBoxes1D.set(index, mergeKeyTable106);
            columnMmuResults.set(index, mergeKeyTable105);
            columnResults.set(index, mergeKeyTable104);
            // Same rule as above: the offset becomes the midpoint of corners 1 and 3 of the first
            // outer box.
            transformMatrices.set(index, Arrays.asList(shearAngle, Arrays.asList((mergeKeyTable105.get(0).get(0) + mergeKeyTable105.get(0).get(4)) / 2,
                    (mergeKeyTable105.get(0).get(1) + mergeKeyTable105.get(0).get(5)) / 2)));
        }
    }
}
