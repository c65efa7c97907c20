package com.huawei.ai_editor.process;

import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public class BoundingBoxProcess {
    private List<List<List<Float>>> boxGroup = new ArrayList<>();
    private List<List<List<List<Float>>>> xduan = new ArrayList<>();
    private List<List<List<List<Float>>>> xlines = new ArrayList<>();
    private List<List<List<List<Float>>>> xpars = new ArrayList<>();
    private List<List<List<List<Float>>>> xmerge = new ArrayList<>();
    private List<List<Integer>> xsmerge = new ArrayList<>();
    private List<List<Integer>> xsplit = new ArrayList<>();
    private List<List<List<Float>>> xrect = new ArrayList<>();
    private List<List<List<Float>>> xboxs = new ArrayList<>();
    //特殊符号的字符编码
    private List<Integer> sym = Arrays.asList(35, 36, 9633, 9651, 9671, 9675, 9678, 8251, 8719, 916, 8545,
            8546, 8547, 8549, 8550, 8551, 8552, 8756, 8757, 8759, 9734, 164, 65284);
    public static int width = 2560;
    public static int index;
    private boolean enabled = true;

    /**
     * 逆仿射变换，函数功能，将几何空间中四点框坐标通过逆仿射变换换算到图像坐标系中
     *
     * @param oboxes :list,几何空间中四点坐标
     * @param params :list,仿射变换参数，
     *               params[0]:逆仿射变换角度；
     *               params[1]:逆仿射变换中心点坐标；
     * @return :list,换算到图像空间坐标系坐标；
     **/
    public List<List<Float>> transform_boxes(List<List<Float>> oboxes, List<Object> params) {
        System.currentTimeMillis();
        //一维展开写入列表
        List<List<Float>> boxx = new ArrayList<>();
        for (int i = 0; i < oboxes.size(); i++) {
            // Each box must hold at least 8 floats (x,y for four corners); only the first 8 are
            // read and any extra value is dropped.
            boxx.add(oboxes.get(i).subList(0, 2));
            boxx.add(oboxes.get(i).subList(2, 4));
            boxx.add(oboxes.get(i).subList(4, 6));
            boxx.add(oboxes.get(i).subList(6, 8));
        }
        float angle = (float) params.get(0);
        // A negative angle is moved into 0..360 so it matches the range that rotation is
        // normalised to below.
        if (angle < 0) {
            angle += 360;
        }
        List<Float> center = (List<Float>) params.get(1);
        List<List<Float>> Box = new ArrayList<>();
        List<Float> oBox = new ArrayList<>();
        float idx = 0.0f;
        for (int i = 0; i < boxx.size(); i++) {
            // Each point is turned into polar form around the origin (radius and angle in
            // degrees), rotated by params[0], then shifted by the centre. Example: point (3,4)
            // gives dists 5 and rotation about 53.13; with angle 90 it lands near (-4,3) before
            // the centre is added.
            float dists = (float) Math.pow((float) (Math.pow(boxx.get(i).get(0), 2) + Math.pow(boxx.get(i).get(1), 2)), 0.5);
            float rotation = (float) (Math.atan2(boxx.get(i).get(1), boxx.get(i).get(0)) / Math.PI * 180);
            if (rotation < 0) {
                rotation += 360;
            }
            double radians = (rotation + angle) / 180.0f * Math.PI;
            float x = (float) (Math.cos(radians) * dists);
            float y = (float) (dists * Math.sin(radians));
            List<Float> point = new ArrayList<>();
            point.add(x + center.get(0));
            point.add(y + center.get(1));
            oBox.addAll(point);
            //每四个点组成一个四点框
            if (idx == 3.0f) {
                Box.add(oBox);
                oBox = new ArrayList<>();
                idx = -1.0f;
            }
            idx += 1.0f;
        }
        System.currentTimeMillis();
        return Box;
    }

    /**
     * 索引查询函数，函数功能，将列表中元素索引进行统计，找出特定元素对应的索引
     *
     * @param line  :list,输入相应统计量
     * @param value :int,特定元素
     * @return
     **/
    public List<Integer> indexesOf(List<Integer> line, int value) {
        List<Integer> duanIndex = new ArrayList<>();
        for (int i = 0; i < line.size(); i++) {
            if (line.get(i) == value) {
                duanIndex.add(i);
            }
        }
        return duanIndex;
    }

    /**
     * 同行合并函数，函数功能，对输入同行的四点框坐标进行合并合成一个四点框坐标，同时删除合并的句子
     **/
    public void mergeBoxGroup(List<List<List<Float>>> bboxGroup, List<List<Float>> boxes, List<List<Float>> uprj,
                              int p, List<Integer> mergeIndex, List<List<String>> ocrOut,
                              List<String> outs, List<List<Float>> boxG, List<List<Float>> uprj1) {
        //合并重叠框
        List<String> ocrOutmerge = ocrOut.get(p);
        // The first index in mergeIndex is the survivor that absorbs every other listed group and
        // its text, so mergeIndex must hold at least one entry.
        int k = mergeIndex.get(0);
        for (int i = 1; i < mergeIndex.size(); i++) {
            int ms = mergeIndex.get(i);
            bboxGroup.get(k).addAll(bboxGroup.get(ms));
            ocrOutmerge.set(k, ocrOutmerge.get(k) + ocrOutmerge.get(ms));
        }
        //合并添加本次四点框坐标
        bboxGroup.get(k).addAll(uprj);
        //计算合并框对应的闭合四点框坐标
        float x1 = 2147483647.0f;
        float x2 = -2147483647.0f;
        float y1 = 2147483647.0f;
        float y2 = -2147483647.0f;
        List<List<Float>> line_boxes = bboxGroup.get(k);
        for (int i = 0; i < line_boxes.size(); i++) {
            x1 = Math.min(x1, line_boxes.get(i).get(0));
            x2 = Math.max(x2, line_boxes.get(i).get(0));
            y1 = Math.min(y1, line_boxes.get(i).get(1));
            y2 = Math.max(y2, line_boxes.get(i).get(1));
        }
        // The enclosing box is stored as (x1,y2),(x2,y2),(x2,y1),(x1,y1), the same corner order
        // that the later reads of indices 0, 1, 2 and 5 rely on.
        boxes.set(k, Arrays.asList(x1, y2, x2, y2, x2, y1, x1, y1));
        // Removal runs from the end back to position 1 so earlier indices stay valid while later
        // ones are removed; this assumes mergeIndex is sorted ascending, and the survivor at
        // position 0 is kept.
        for (int i = mergeIndex.size() - 1; i > 0; i--) {
            int mdels = mergeIndex.get(i);
            bboxGroup.remove(mdels);
            boxes.remove(mdels);
            ocrOutmerge.remove(mdels);
        }
        x1 = 2147483647.0f;
        x2 = -2147483647.0f;
        y1 = 2147483647.0f;
        y2 = -2147483647.0f;
        float dvli;
        float dv;
        // After the merge, the union of all remaining boxes in the line becomes the single line
        // box uprjM; an empty boxes list leaves the sentinel extremes in place.
        for (int i = 0; i < boxes.size(); i++) {
            dv = boxes.get(i).get(0);
            dvli = boxes.get(i).get(2);
            x1 = Math.min(x1, dv);
            x2 = Math.max(x2, dvli);
            dv = boxes.get(i).get(1);
            y2 = Math.max(y2, dv);
            dv = boxes.get(i).get(5);
            y1 = Math.min(y1, dv);
        }
        List<List<Float>> uprjM = Arrays.asList(Arrays.asList(x1, y2, x2, y2, x2, y1, x1, y1));
        //相邻框之间取中线切分
        float bs = 0;
        // Each box is cut at the midpoint between the previous box's right edge and its own left
        // edge. Example: a right edge at 100 and a next left edge at 120 give a cut at 110. The
        // first slice starts at box 0's left edge and the last slice ends at the overall x2, so
        // uprj1 gets one slice per box.
        for (int i = 0; i < boxes.size(); i++) {
            if (i == 0) {
                bs = boxes.get(i).get(0);
            } else if (i > 0 && i < boxes.size() - 1) {
                dvli = boxes.get(i - 1).get(2);
                dv = boxes.get(i).get(0);
                float bRight = (dv + dvli) / 2;
                uprj1.add(Arrays.asList(bs, y2, bRight, y2, bRight, y1, bs, y1));
                bs = bRight;
            }
            if (i == boxes.size() - 1) {
                if (i != 0) {
                    dvli = boxes.get(i - 1).get(2);
                    dv = boxes.get(i).get(0);
                    float bRight = (dv + dvli) / 2;
                    uprj1.add(Arrays.asList(bs, y2, bRight, y2, bRight, y1, bs, y1));
                    bs = bRight;
                }
                uprj1.add(Arrays.asList(bs, y2, x2, y2, x2, y1, bs, y1));
            }
        }
        outs.addAll(ocrOutmerge);
        boxG.addAll(uprjM);
    }

    /**
     * @param list1 ：list,单框列表；
     *              功能描述：查找与list1长度相同且首元素相同的子列表，将其索引存入一个新的列表；
     * @return list3:索引列表；
     **/
    public List<Integer> findMatchingIndexes(List<List<Integer>> list2, List<Integer> list1) {
        List<Integer> list3 = new ArrayList<>();
        if (list1 == null || list1.size() == 0) {
            return list3;
        }
        for (int i = 0; i < list2.size(); i++) {
            List<Integer> sublist = list2.get(i);
            // Only the size and the first element are compared; the other elements may differ and
            // still count as a match.
            if (sublist.size() == list1.size() && Objects.equals(sublist.get(0), list1.get(0))) {
                list3.add(i);
            }
        }
        return list3;
    }

    public List<List<List<Float>>> alignBoxesToTrend(List<List<List<Float>>> ppboxes, List<String> results) {
        //1)获取每个单框中心
        List<List<Float>> zxs = new ArrayList<>();
        for (List<List<Float>> xlines_piece : ppboxes) {
            // Despite the names, x1/y1 hold the max/min of x and x2/y2 the max/min of y; the
            // sentinels are set to match, so each midpoint below is the box's centre.
            float y1 = 2147483647.0f;
            float y2 = 2147483647.0f;
            float x1 = -2147483647.0f;
            float x2 = -2147483647.0f;
            for (List<Float> position : xlines_piece) {
                x1 = Math.max(x1, position.get(0));
                y1 = Math.min(y1, position.get(0));
                x2 = Math.max(x2, position.get(1));
                y2 = Math.min(y2, position.get(1));
            }
            List<Float> xzx = new ArrayList<>();
            xzx.add((x1 + y1) / 2);
            xzx.add((x2 + y2) / 2);
            zxs.add(xzx);
        }
        //2) 基于中心点求单框线性趋势
        List<Float> xzxs = new ArrayList<>();
        List<Float> yzxs = new ArrayList<>();
        for (int idx = 0; idx < zxs.size(); idx++) {
            List<Float> zx = zxs.get(idx);
            xzxs.add(zx.get(0));
            yzxs.add(zx.get(1));
        }
        //设置线性模型
        SimpleRegression simpleRegression = new SimpleRegression();
        for (int i = 0; i < xzxs.size(); i++) {
            simpleRegression.addData(xzxs.get(i), yzxs.get(i));
        }
        List<Float> yztrend = new ArrayList<>();
        for (int i = 0; i < xzxs.size(); i++) {
            //预测值
            yztrend.add((float) simpleRegression.predict(xzxs.get(i)));
        }

        //3) 计算每个box与线性趋势差异
        List<Float> diff_trend = new ArrayList<>();
        for (int i = 0; i < yztrend.size(); i++) {
            diff_trend.add(Math.abs(yzxs.get(i) - yztrend.get(i)));
        }

        //4) 筛选异常框
        float mean_value = MathUtil.mean(diff_trend);
        List<Integer> idx_abnorm = new ArrayList<>();
        for (int i = 0; i < diff_trend.size(); i++) {
            if (diff_trend.get(i) > mean_value * 1.5) {
                idx_abnorm.add(i);
            }
        }

        //5) 根据趋势线条件进行异常框修正
        for (int idx : idx_abnorm) {
            //跳过标点符号
            if (isPunctuation(results.get(idx).charAt(0)) ||
                    isCjkPunctuation(results.get(idx).charAt(0))) {
                continue;
            }
            //计算单框调整位置
            //实际值大于趋势值时向下修正，否则向上修正
            float dis, ls;
            // The box is moved only by the part of its offset that goes past the 1.5×mean
            // threshold, towards the trend line. Example: with mean 2 and diff 5, it moves by 2
            // units. The boxes are changed in place, and the same list is returned.
            if (yzxs.get(idx) > yztrend.get(idx)) {
                dis = diff_trend.get(idx) - 1.5f * mean_value;
                ls = -dis;
            } else {
                dis = diff_trend.get(idx) - 1.5f * mean_value;
                ls = dis;
            }
            //校正单框坐标
            for (List<Float> position : ppboxes.get(idx)) {
                float per = position.get(1) + ls;
                position.set(1, per);
            }
        }

        return ppboxes;
    }

    /**
     * Both boxes need at least 8 floats. The left-edge points of bbox1 (0/1 and 6/7) are measured
     * against bbox2's right edge, and its right-edge points (2/3 and 4/5) against bbox2's left
     * edge.
     */
    public List<Float> minEdgeDistance(List<Float> bbox1, List<Float> bbox2) {
        //计算box1的左右边，box2的左右边
        List<List<Float>> bbox1_xs = Arrays.asList(Arrays.asList(bbox1.get(0), bbox1.get(1), 0.0f),
                Arrays.asList(bbox1.get(6), bbox1.get(7), 0.0f));
        List<List<Float>> bbox1_ys = Arrays.asList(Arrays.asList(bbox1.get(2), bbox1.get(3), 0.0f),
                Arrays.asList(bbox1.get(4), bbox1.get(5), 0.0f));

        List<List<Float>> bbox2_xs = Arrays.asList(Arrays.asList(bbox2.get(0), bbox2.get(1)),
                Arrays.asList(bbox2.get(6), bbox2.get(7)));
        List<List<Float>> bbox2_ys = Arrays.asList(Arrays.asList(bbox2.get(2), bbox2.get(3)),
                Arrays.asList(bbox2.get(4), bbox2.get(5)));

        float dis1 = pointToSegmentDistance(bbox1_xs.get(0), bbox2_ys.get(0), bbox2_ys.get(1));
        float dis2 = pointToSegmentDistance(bbox1_xs.get(1), bbox2_ys.get(0), bbox2_ys.get(1));
        float dis3 = pointToSegmentDistance(bbox1_ys.get(0), bbox2_xs.get(0), bbox2_xs.get(1));
        float dis4 = pointToSegmentDistance(bbox1_ys.get(1), bbox2_xs.get(0), bbox2_xs.get(1));

        LogUtil.d("BoundingBoxProcess", "dis1:" + dis1 + ",dis2:" + dis2 + ",dis3:" + dis3 + ",dis4:" + dis4);
        //四个距离最短距离
        float distance = Math.min(Math.min(dis1, dis2), Math.min(dis3, dis4));
        //插入标识
        boolean isPo = !(distance == dis1 || distance == dis2);

        //格式化输出
        int pos = isPo ? 0 : 1;
        return Arrays.asList(distance, (float) pos);
    }

    public float coincideRatio(List<Float> box0, List<Float> box) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Polygon box0P = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(box0.get(0), box0.get(1)),
                new Coordinate(box0.get(2), box0.get(3)),
                new Coordinate(box0.get(4), box0.get(5)),
                new Coordinate(box0.get(6), box0.get(7)),
                new Coordinate(box0.get(0), box0.get(1))
        });
        Polygon boxP = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(box.get(0), box.get(1)),
                new Coordinate(box.get(2), box.get(3)),
                new Coordinate(box.get(4), box.get(5)),
                new Coordinate(box.get(6), box.get(7)),
                new Coordinate(box.get(0), box.get(1))
        });
        float area = (float) box0P.intersection(boxP).getArea();
        float box1Area = (float) box0P.getArea();
        // The score is the overlap area divided by box0's area, so it is not symmetric. If box0
        // has zero area, the perimeter length inside box is used instead, which can still be 0/0
        // and give NaN.
        if (box0P.getArea() != 0) {

            return area / box1Area;
        } else {
            //面积为0时按线段长度计算
            LinearRing box0R = geometryFactory.createLinearRing(new Coordinate[]{
                    new Coordinate(box0.get(0), box0.get(1)),
                    new Coordinate(box0.get(2), box0.get(3)),
                    new Coordinate(box0.get(4), box0.get(5)),
                    new Coordinate(box0.get(6), box0.get(7)),
                    new Coordinate(box0.get(0), box0.get(1))});
            area = (float) box0R.intersection(boxP).getLength();
            box1Area = (float) box0R.getLength();
            LogUtil.e("BoundingBoxProcess", "cal_coincide: area:" + area + ",box1_area:" + box1Area);
            return area / box1Area;
        }
    }

    public boolean isBoxContained(List<Float> box0, List<Float> box) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Polygon box0P = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(box0.get(0), box0.get(1)),
                new Coordinate(box0.get(2), box0.get(3)),
                new Coordinate(box0.get(4), box0.get(5)),
                new Coordinate(box0.get(6), box0.get(7)),
                new Coordinate(box0.get(0), box0.get(1))
        });
        Polygon boxP = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(box.get(0), box.get(1)),
                new Coordinate(box.get(2), box.get(3)),
                new Coordinate(box.get(4), box.get(5)),
                new Coordinate(box.get(6), box.get(7)),
                new Coordinate(box.get(0), box.get(1))
        });
        return box0P.contains(boxP);
    }

    public boolean containsPoint(List<Float> point, float x, float y) {
        // This guard accepts a size of 7, in which case get(7) throws and the catch turns that
        // into false.
        if (point == null || point.size() < 7) {
            return false;
        }
        try {
            GeometryFactory geometryFactory = new GeometryFactory();
            Polygon boxP = geometryFactory.createPolygon(new Coordinate[]{
                    new Coordinate(point.get(0), point.get(1)),
                    new Coordinate(point.get(2), point.get(3)),
                    new Coordinate(point.get(4), point.get(5)),
                    new Coordinate(point.get(6), point.get(7)),
                    new Coordinate(point.get(0), point.get(1))
            });
            Point pointP = geometryFactory.createPoint(new Coordinate(x, y));
            return boxP.contains(pointP);
        } catch (Exception e) {
            LogUtil.e("BoundingBoxProcess", "cal_contain_point e:" + e);
        }
        return false;
    }

    public void reset() {
        boxGroup.clear();
        xduan.clear();
        xlines.clear();
        xpars.clear();
        xmerge.clear();
        xsmerge.clear();
        xsplit.clear();
        xrect.clear();
        xboxs.clear();
    }

    public float estimateRotationAngle(List<List<Float>> boxCenters, List<String> outs, float angle) {
        float rotationAngle;
        if (boxCenters.size() > 0) {
            // The punctuation filter walks backwards so removals don't shift the indices still to
            // be checked. It assumes outs lines up with boxCenters and has no empty strings.
            for (int i = outs.size() - 1; i > -1; i -= 1) {
                if (isCjkPunctuation(outs.get(i).charAt(0)) || isPunctuation(outs.get(i).charAt(0))) {
                    boxCenters.remove(i);
                }
            }
        }
        if (boxCenters.size() == 1 || boxCenters.size() == 0) {
            //400表示未给定角度
            if (angle == 400.0f) {
                return 0;
            }
            return angle;
        }
        List<Float> x = new ArrayList<>();
        float cx;
        float cy;
        SimpleRegression linearReg = new SimpleRegression();
        for (List<Float> bp : boxCenters) {
            // Three layouts are handled: 6 values are read as x, y, width and height, giving the
            // centre; 8 or 9 values are read as corners, giving the midpoint of corners 0 and 2;
            // any other size is placed at (0,0).
            if (bp.size() == 6) {
                cx = bp.get(0) + bp.get(2) / 2;
                cy = bp.get(1) + bp.get(3) / 2;
            } else if (bp.size() == 9 || bp.size() == 8) {
                cx = (bp.get(0) + bp.get(4)) / 2;
                cy = (bp.get(1) + bp.get(5)) / 2;
            } else {
                cx = 0;
                cy = 0;
            }
            x.add(cx);
            linearReg.addData(cx, cy);
        }
        List<Float> y = new ArrayList<>();
        for (int i = 0; i < x.size(); i++) {
            y.add((float) linearReg.predict(x.get(i)));
        }
        // The angle is taken from the fitted line between the first and last centres and returned
        // in degrees in the range (-180,180].
        rotationAngle = (float) (Math.atan2(y.get(y.size() - 1) - y.get(0), x.get(x.size() - 1) - x.get(0)) / Math.PI * 180);
        return rotationAngle;
    }
}
