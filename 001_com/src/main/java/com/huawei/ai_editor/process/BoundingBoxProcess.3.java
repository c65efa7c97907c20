package com.huawei.ai_editor.process;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

// This file holds part of the BoundingBoxProcess class: the routines that split text boxes into
// sub-boxes, group paragraphs by line position, find edge boxes, merge groups and average scores.
// Members used here but declared elsewhere in the class:
//   private float pointToSegmentDistance(List<Float> line, List<Float> first, List<Float> second)
//   private static int compareFloats(Float a, Float b)
//   public List<Integer> indexesOf(List<Float> values, float threshold)
public class BoundingBoxProcess {

    private static final String TAG = "BoundingBoxProcess";
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private Gson gson = new Gson();
    public static int screenHeight = 1600;

    private static void segmentationByLine(List<List<Float>> processedLineRectsList, List<List<Float>> chunkRes) {
        //按行分割文本块
        Log.e(TAG, "segmentationByLine");
        for (int i = 0; i < processedLineRectsList.size(); i++) {
            List<Float> chunk = processedLineRectsList.get(i);
            float x0 = chunk.get(0) + (chunk.get(2) - chunk.get(0)) * 0.2f;
            float y0 = chunk.get(1) + (chunk.get(3) - chunk.get(1)) * 0.2f;
            float x1 = chunk.get(0) + (chunk.get(2) - chunk.get(0)) * 0.8f;
            float y1 = chunk.get(1) + (chunk.get(3) - chunk.get(1)) * 0.8f;

            float x2 = chunk.get(4) + (chunk.get(6) - chunk.get(4)) * 0.2f;
            float y2 = chunk.get(5) + (chunk.get(7) - chunk.get(5)) * 0.2f;
            float x3 = chunk.get(4) + (chunk.get(6) - chunk.get(4)) * 0.8f;
            float y3 = chunk.get(5) + (chunk.get(7) - chunk.get(5)) * 0.8f;
            chunkRes.add(
                    Arrays.asList(x0, y0, x1, y1, x2, y2, x3, y3));
        }
    }

    @NonNull
    private static Integer groupParagraphs(List<List<Float>> duanS, List<List<Float>> lineRectsList, List<List<Integer>> paras, List<List<Float>> wenBenChunks) {
        //获取每个文本块属于的段落索引
        Log.e(TAG, "segmentationByTimemillion");
        //根据y1排序
        Collections.sort(duanS, new Comparator<List<Float>>() {
            @Override
            public int compare(List<Float> o1, List<Float> o2) {
                // Sorts by element 9 ascending. The comparator never returns 0, so equal keys
                // still get an order and the sort contract is not kept for ties.
                return (o1.get(0 + 9) - o2.get(0 + 9)) >= 0 ? 1 : -1;
            }
        });
        //获取段落
        Log.e(TAG, "getAndProcessParaSet>>>>duanS: " + duanS);
        // -2 means the first-row centring check has not failed yet. -1 means it failed. Otherwise
        // it holds the element-8 index of the first row, and that value is returned.
        Integer index = -2;
        List<Integer> juTi = new ArrayList<>();
        int i = 0;
        while (i < duanS.size()) {
            if (i == 0) {
                //处理第一个段的居中问题
                List<Float> duan = duanS.get(0);
                // The first row's bottom-edge midpoint y comes from elements 5 and 7. If any later
                // row's top-edge midpoint (elements 1 and 3) is greater, the first row is not
                // treated as a lone centred line.
                Float avg = (duan.get(5) + duan.get(7)) / 2;
                //判断是否居中
                for (int k = 1; k < duanS.size(); k++) {
                    //以0为行遍历1行向后，假设居中，如果存在一处不居中那么假设不成立
                    List<Float> other = duanS.get(k);
                    Float avg2 = (other.get(1) + other.get(3)) / 2;
                    if (avg2 > avg) {
                        index = -1;
                        break;
                    }
                }
                //假设成立即居中即单行
                if (index == -2) {
                    //居中处理
                    index = duanS.get(0).get(8).intValue();
                    juTi = new ArrayList<>();
                    if (duanS.size() >= 2) {
                        juTi.add(duanS.get(1).get(8).intValue());
                    }
                    i += 1;
                } else {
                    juTi = new ArrayList<>();
                    juTi.add(duanS.get(0).get(8).intValue());
                }
            } else {
                //单独处理最后一个
                List<Float> lastTextLineRects = lineRectsList.get(juTi.get(juTi.size() - 1));
                List<Float> duan = duanS.get(i);
                GeometryFactory geometryFactory = new GeometryFactory();
                //获取坐标信息，求出最小距离，缩小范围后再求最小距离
                Coordinate[] coords1 = new Coordinate[]{
                        new Coordinate(lastTextLineRects.get(0), -lastTextLineRects.get(0 + 1)),
                        new Coordinate(lastTextLineRects.get(2), -lastTextLineRects.get(1 + 2)),
                        new Coordinate(lastTextLineRects.get(4), -lastTextLineRects.get(2 + 3)),
                        new Coordinate(lastTextLineRects.get(6), -lastTextLineRects.get(3 + 4)),
                        new Coordinate(lastTextLineRects.get(0), -lastTextLineRects.get(1))
                };
                Coordinate[] coords2 = new Coordinate[]{
                        new Coordinate(duan.get(0), -duan.get(0 + 1)),
                        new Coordinate(duan.get(2), -duan.get(1 + 2)),
                        new Coordinate(duan.get(4), -duan.get(2 + 3)),
                        new Coordinate(duan.get(6), -duan.get(3 + 4)),
                        new Coordinate(duan.get(0), -duan.get(1))
                };
                Polygon poly1 = geometryFactory.createPolygon(coords1);
                Polygon poly2 = geometryFactory.createPolygon(coords2);
                // The shortest distance between the two quadrilaterals is 0 when they touch or
                // overlap.
                float d = (float) poly1.distance(poly2);
                boolean x_inter = lastTextLineRects.get(4) >= duan.get(0) && lastTextLineRects.get(6) <= duan.get(2);//有交集
                boolean y_seq = duan.get(1) <= lastTextLineRects.get(1);
                boolean y_inter = lastTextLineRects.get(2 + 3) <= duan.get(1) && lastTextLineRects.get(1 + 2) >= duan.get(3 + 4);//y有交集
                boolean x_seq = duan.get(0) >= lastTextLineRects.get(0);
                Log.e(TAG, "getAndProcessParaSet>>>>x_inter: " + x_inter + ", y_seq: " + y_seq + ", y_inter: " + y_inter + ", x_seq: " + x_seq);
                //获取高
                Rectangle rect1 = BaseMethod.toRectangle(Arrays.asList(lastTextLineRects.get(0), lastTextLineRects.get(1), lastTextLineRects.get(2), lastTextLineRects.get(3), lastTextLineRects.get(4), lastTextLineRects.get(5), lastTextLineRects.get(6), lastTextLineRects.get(7)));
                Rectangle rect2 = BaseMethod.toRectangle(Arrays.asList(duan.get(0), duan.get(1), duan.get(2), duan.get(3), duan.get(4), duan.get(5), duan.get(6), duan.get(7)));
                // The smaller of the two heights sets the join tolerance. For example, heights 20
                // and 30 give a limit of 2*20=40, so the row joins only if d<40.
                float rectHeight = Math.min(rect1.height, rect2.height);
                //d<2*rectHeight 判断为同属一个段落
                Log.e(TAG, "getAndProcessParaSet>>>>distance: " + d + ", rectHeight: " + rectHeight + ", i: " + i);
                // A new paragraph starts unless the row is below with x overlap, or beside on the
                // right with y overlap, and d is also under twice the height. The else branch of
                // the inner test covers a y-overlapping row to the left.
                if (!(x_inter && y_seq) && !(y_inter && x_seq) || d >= rectHeight * 2) {
                    //不相交的特殊情况
                    if (!y_inter || x_seq || d >= rectHeight * 2) {
                        //无法加入带段落
                        paras.add(juTi);
                        juTi = new ArrayList<>();
                        juTi.add(duan.get(8).intValue());
                    } else {
                        //在x轴左侧
                        Integer k = 0;
                        while (k < juTi.size()) {
                            List<Float> juTi_rect = lineRectsList.get(juTi.get(k));
                            //y轴是否相交
                            boolean x_seq_tiaojian = duan.get(0) <= juTi_rect.get(0);//todo 这个是否应该相等？
                            boolean y_inter_tiaojian = juTi_rect.get(3 + 4) <= duan.get(1) && juTi_rect.get(1) >= duan.get(3 + 4);
                            if (x_seq_tiaojian && y_inter_tiaojian) {
                                juTi.add(k, duan.get(8).intValue());
                                break;
                            }
                            k += 1;
                        }
                    }
                } else {
                    //相交
                    juTi.add(duan.get(8).intValue());
                }
            }
            i += 1;
        }
        paras.add(juTi);
        Log.e(TAG, "getAndProcessParaSet>>>>result2: " + paras);
        //根据聚类索引获取矩形框，每个聚类返回一个矩形框
        for (int j = 0; j < paras.size(); j++) {
            // Integer.MAX_VALUE and MIN_VALUE are used as float sentinels, so any real coordinate
            // replaces them. A paragraph with no entries keeps these sentinels in its rectangle.
            float minX1 = Integer.MAX_VALUE;
            float minY1 = Integer.MAX_VALUE;
            float maxX1 = Integer.MIN_VALUE;
            float maxY1 = Integer.MIN_VALUE;
            float maxX2 = Integer.MIN_VALUE;
            float minY2 = Integer.MAX_VALUE;
            float minX2 = Integer.MAX_VALUE;
            float maxY2 = Integer.MIN_VALUE;
            for (int k = 0; k < paras.get(j).size(); k++) {
                List<Float> rect = lineRectsList.get(paras.get(j).get(k));
                minX1 = Math.min(minX1,rect.get(0));
                maxY1 = Math.max(maxY1,rect.get(1));
                maxX1 = Math.max(maxX1,rect.get(2));
                maxY2 = Math.max(maxY2,rect.get(3));
                maxX2 = Math.max(maxX2,rect.get(4));
                minY1 = Math.min(minY1,rect.get(5));
                minX2 = Math.min(minX2,rect.get(6));
                minY2 = Math.min(minY2,rect.get(7));
            }
            // The paragraph's bounding quadrilateral is built point by point from per-corner
            // extremes: x1,y1,...,x4,y4 in the same order as the inputs.
            List<Float> paraRect = Arrays.asList(minX1, maxY1, maxX1, maxY2,
                    maxX2, minY1, minX2, minY2);
            // Each edge is shrunk to its middle 60%, from 20% to 80%, the same as in
            // segmentationByLine. For example, x from 100 to 200 gives 120 to 180.
            float x0 = paraRect.get(0) + (paraRect.get(2) - paraRect.get(0)) * 0.2f;
            float y0 = paraRect.get(1) + (paraRect.get(3) - paraRect.get(1)) * 0.2f;
            float x1 = paraRect.get(0) + (paraRect.get(2) - paraRect.get(0)) * 0.8f;
            float y1 = paraRect.get(1) + (paraRect.get(3) - paraRect.get(1)) * 0.8f;

            float x2 = paraRect.get(4) + (paraRect.get(6) - paraRect.get(4)) * 0.2f;
            float y2 = paraRect.get(5) + (paraRect.get(7) - paraRect.get(5)) * 0.2f;
            float x3 = paraRect.get(4) + (paraRect.get(6) - paraRect.get(4)) * 0.8f;
            float y3 = paraRect.get(5) + (paraRect.get(7) - paraRect.get(5)) * 0.8f;
            wenBenChunks.add(Arrays.asList(x0, y0, x1, y1, x2, y2, x3, y3));
        }
        return index;
    }

    private List<Integer> findEdgeIndices(List<List<Float>> targetElements, List<List<Float>> edgeSegmentRectsList) {
        //获取连通域是否处于左边，右边或者整体居中
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < targetElements.size(); i++) {
            List<Float> res = targetElements.get(i);
            //判断
            float min_x = Integer.MAX_VALUE;
            float max_x = Integer.MIN_VALUE;
            for (int j = 0; j < edgeSegmentRectsList.size(); j++) {
                min_x = Math.min(min_x, edgeSegmentRectsList.get(j).get(0));
                max_x = Math.max(max_x, edgeSegmentRectsList.get(j).get(0));
            }
            // An element counts as an edge element if its left side is inside the range and 30% of
            // its width still fits before max_x, or the same holds mirrored on the right side.
            if ((res.get(0) > min_x && res.get(0) + (res.get(2) - res.get(0)) * 0.3 < max_x) ||
                    (res.get(2) < max_x && res.get(2) - (res.get(2) - res.get(0)) * 0.3 > min_x)) {
                indices.add(i);
            }
        }
        //如果没有检测到,说明是组件内居中
        if (indices.size() == 0) {
            //直接看距离两点的距离
            List<Float> edge1 = edgeSegmentRectsList.get(0);
            List<Float> edge2 = edgeSegmentRectsList.get(edgeSegmentRectsList.size() - 1);
            List<Float> distances = new ArrayList<>();
            for (int i = 0; i < targetElements.size(); i++) {
                List<Float> targetEleLeftPoint = Arrays.asList(targetElements.get(i).get(4), targetElements.get(i).get(5));
                List<Float> targetEleRightPoint = Arrays.asList(targetElements.get(i).get(6), targetElements.get(i).get(7));
                distances.add(pointToSegmentDistance(edge1, targetEleLeftPoint, targetEleRightPoint)
                        + pointToSegmentDistance(edge2, targetEleLeftPoint, targetEleRightPoint));
            }
            float minDistance = distances.stream().min(BoundingBoxProcess::compareFloats).get();
            // On a tie, the lowest index wins.
            Integer minDistanceIndex = indexesOf(distances, minDistance).get(0);
            indices.add(minDistanceIndex);
        }
        return indices;
    }

    private void mergeGroups(List<List<List<Float>>> groupedBoxesOld, List<List<Float>> targetElementsOld, List<List<Float>> targetElementsNew,
                             Integer groupIndex, List<Integer> indices, List<List<String>> groupedText,
                             List<String> groupedTextNew, List<List<Float>> textsBoxStyle, List<List<Float>> boxSegmentsStyle) {
        //判断范围,获取最小覆盖矩形,这里是平行线
        List<String> tempText = groupedText.get(groupIndex);
        //将数据全部加入到第一个中
        Integer ind = indices.get(0);
        for (int i = 1; i < indices.size(); i++) {
            Integer index = indices.get(i);
            groupedBoxesOld.get(ind).addAll(groupedBoxesOld.get(index));
            String text = tempText.get(ind);
            tempText.set(ind, text + tempText.get(index));
        }
        // The new elements are added to the merged group before its bounds are recomputed, so the
        // new cover includes them.
        groupedBoxesOld.get(ind).addAll(targetElementsNew);
        List<List<Float>> tempList = groupedBoxesOld.get(ind);
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float maxY = Integer.MIN_VALUE;
        // The cover rectangle uses only the first point (elements 0 and 1) of each box.
        for (int j = 0; j < tempList.size(); j++) {
            List<Float> elTlPo = tempList.get(j);
            minX = Math.min(minX, elTlPo.get(0));
            maxX = Math.max(maxX, elTlPo.get(0));
            maxY = Math.max(maxY, elTlPo.get(1));
            minY = Math.min(minY, elTlPo.get(1));
        }
        //获取最小覆盖矩形
        targetElementsOld.set(ind, Arrays.asList(minX, maxY, maxX, maxY, maxX, minY, minX, minY));
        //移除多余的连通域
        for (int j = indices.size() - 1; j > 0; j--) {
            Integer index = indices.get(j);
            if (index == null) {
                continue;
            }
            groupedBoxesOld.remove((int) index);
            targetElementsOld.remove((int) index);
            tempText.remove((int) index);
        }
        //获取分割线
        float max_x_ = Integer.MIN_VALUE;
        float max_y_ = Integer.MIN_VALUE;
        float min_x_ = Integer.MAX_VALUE;
        float min_y_ = Integer.MAX_VALUE;
        for (int j = 0; j < targetElementsOld.size(); j++) {
            List<Float> rect = targetElementsOld.get(j);
            min_x_ = Math.min(min_x_, rect.get(0));
            max_x_ = Math.max(max_x_, rect.get(2));
            max_y_ = Math.max(max_y_, rect.get(1));
            min_y_ = Math.min(min_y_, rect.get(5));
        }
        List<List<Float>> boxes = Arrays.asList(Arrays.asList(min_x_, max_y_, max_x_, max_y_, max_x_, min_y_, min_x_, min_y_));
        // Column splits fall at the midpoint between the previous box's right x and the next box's
        // left x. The first column starts at the first box's left x and the last ends at max_x_.
        // For example, boxes 0–40 and 60–100 split at 50.
        float beforeX = 0;
        for (int i = 0; i < targetElementsOld.size(); i++) {
            if (i == 0) {
                beforeX = targetElementsOld.get(i).get(0);
            } else if (i > 0 && i < targetElementsOld.size() - 1) {
                float thisX = (targetElementsOld.get(i - 1).get(2) + targetElementsOld.get(i).get(0)) / 2;
                boxSegmentsStyle.add(Arrays.asList(beforeX, max_y_, thisX, max_y_, thisX, min_y_, beforeX, min_y_));
                beforeX = thisX;
            }
            if (i == targetElementsOld.size() - 1) {
                if (i != 0) {
                    float thisX = (targetElementsOld.get(i - 1).get(2) + targetElementsOld.get(i).get(0)) / 2;
                    boxSegmentsStyle.add(Arrays.asList(beforeX, max_y_, thisX, max_y_, thisX, min_y_, beforeX, min_y_));
                    beforeX = thisX;
                }
                boxSegmentsStyle.add(Arrays.asList(beforeX, max_y_, max_x_, max_y_, max_x_, min_y_, beforeX, min_y_));
            }
        }
        groupedTextNew.addAll(tempText);
        // The same overall box is added twice.
        textsBoxStyle.addAll(boxes);
        textsBoxStyle.addAll(boxes);
    }

    /**
     * Returns 0 for an empty list so the division by len never sees zero.
     */
    private float averageScore(List<List<List<Float>>> targetElements) {
        int len = targetElements.size();
        if (len == 0) {
            return 0;
        }
        float sum = 0;
        for (int i = 0; i < targetElements.size(); i++) {
            sum = sum + BaseMethod.averageAngle(targetElements.get(i));
        }
        return sum / len;
    }

}
