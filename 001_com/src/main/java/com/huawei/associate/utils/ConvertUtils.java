/*
 * Static helpers for recognition geometry: converting CharBoundBox to RectF, reshaping arrays and
 * lists, computing bounding boxes of rectangles, points and strokes, and reading one text line's
 * labels and word indices from a PointContainer. Line lookups take that line's boxes from
 * getGroupedBoxes and, where strokes matter, the stroke group at each box's word index. Array
 * rectangles use the order {x, y, width, height}.
 */
package com.huawei.associate.utils;

import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.reflect.TypeToken;
import com.huawei.associate.PointContainer;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * ConvertUtils
 *
 */
public class ConvertUtils {
    /**
     * CharBoundBox转RectF
     *
     * @param toConvert 输入
     * @return RectF
     */
    public static RectF toRectF(CharBoundBox toConvert) {
        // x and y become left and top; for example, box (10, 20, width 5, height 8) gives
        // RectF(10, 20, 15, 28).
        return new RectF(
                toConvert.getX(),
                toConvert.getY(),
                toConvert.getX() + toConvert.getWidth(),
                toConvert.getY() + toConvert.getHeight());
    }

    /**
     * 转意方法
     *
     * @param nestedArray 输入
     * @return List<List < List < Double>>>
     */
    public static List<List<List<Double>>> toNestedList(double[][][] nestedArray) {
        // Builds new lists at every level and keeps the shape; for example, {{{1, 2}}} becomes
        // [[[1.0, 2.0]]].
        List<List<List<Double>>> nestedList = new ArrayList<>();
        for (int i = 0; i < nestedArray.length; i++) {
            double[][] doubles = nestedArray[i];
            List<List<Double>> nestedListx = new ArrayList<>();
            for (int j = 0; j < doubles.length; j++) {
                nestedListx.add(Arrays.stream(doubles[j]).boxed().collect(Collectors.toList()));
            }
            nestedList.add(nestedListx);
        }
        return nestedList;
    }

    /**
     * 展平
     *
     * @param nestedUuids 输入
     * @return List<UUID>
     */
    public static List<UUID> flattenUuids(List<List<UUID>> nestedUuids) {
        // Concatenates the inner lists in order; for example, [[a, b], [c]] becomes [a, b, c].
        return nestedUuids.stream().flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * 获取BoundingRect
     *
     * @param rects 输入
     * @return double[]
     */
    public static double[] getBoundingRect(double[][] rects) {
        // Rows are {x, y, width, height}, and at least one row is required because row 0 seeds the
        // extremes. For example, {0, 0, 2, 2} and {1, 3, 4, 1} give right edge max(2, 5) = 5 and
        // bottom max(2, 4) = 4, so the result is {0, 0, 5, 4}.
        double minX = rects[0][0];
        double maxX = rects[0][0] + rects[0][2];
        double minY = rects[0][1];
        double maxY = rects[0][1] + rects[0][3];
        for (int i = 1; i < rects.length; i++) {
            maxX = Math.max(maxX, rects[i][0] + rects[i][2]);
            minX = Math.min(minX, rects[i][0]);
            maxY = Math.max(maxY, rects[i][1] + rects[i][3]);
            minY = Math.min(minY, rects[i][1]);
        }
        return new double[]{minX, minY, maxX - minX, maxY - minY};
    }

    /**
     * 获取美丽文模块内容
     *
     * @param lineIndex 行号
     * @param container 容器
     * @return List<String>
     */
    public static List<String> getBeautyLabels(int lineIndex, PointContainer container) {
        List<String> labels = new ArrayList<>();
        List<CharBoundBox> boxes = container.getGroupedBoxes().get(lineIndex);
        // Walks the line's boxes from last to first, collecting labels while every stroke of the
        // box's word is slow, and stops at the first word with a fast stroke. For example, boxes
        // A, B, C where only B has a fast stroke yield [C].
        for (int i = boxes.size() - 1; i > -1; i--) {
            CharBoundBox box = boxes.get(i);
            List<Stroke> wordStrokes = container.getStrokeGroups().get(box.getWordIdx());
            if (isAllSlowStrokes(wordStrokes)) {
                labels.add(box.getLabel());
                LogUtil.debug("BeautyManager", box.getLabel() + "isHandWritten");
            } else {
                LogUtil.debug("BeautyManager", box.getLabel() + "isBeauty");
                break;
            }
        }
        // Restores the boxes' order after the backward walk.
        Collections.reverse(labels);
        return labels;
    }

    /**
     * 获取WordIndices
     *
     * @param lineIndex 行号
     * @param container 容器
     * @return List<Integer>
     */
    public static List<Integer> getWordIndices(int lineIndex, PointContainer container) {
        // Adds one entry per box in line order; boxes that share a word give repeated indices.
        List<Integer> indices = new ArrayList<>();
        List<CharBoundBox> boxes = container.getGroupedBoxes().get(lineIndex);
        for (int i = 0; i < boxes.size(); i++) {
            indices.add(boxes.get(i).getWordIdx());
        }
        return indices;
    }

    /**
     * 获取Labels
     *
     * @param lineIndex 行号
     * @param container 容器
     * @return List<String>
     */
    public static List<String> getLabels(int lineIndex, PointContainer container) {
        List<String> labels = new ArrayList<>();
        List<CharBoundBox> boxes = container.getGroupedBoxes().get(lineIndex);
        for (int i = 0; i < boxes.size(); i++) {
            labels.add(boxes.get(i).getLabel());
        }
        return labels;
    }

    /**
     * Streams and Optional need API 24. Each inner list becomes one box spanning its smallest x
     * and y and its largest right and bottom edges, and an empty list gives (0, 0, 0, 0). For
     * example, (0, 0, 10, 10) and (12, 2, 5, 10) merge to (0, 0, 17, 12).
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<CharBoundBox> mergeLineBoxes(List<List<CharBoundBox>> wordBoxList) {
        List<CharBoundBox> resultList = new ArrayList<>();
        List<CharBoundBox> resultListTest = new ArrayList<>();
        for (int i = 0; i < wordBoxList.size(); i++) {
            List<CharBoundBox> charBoxList = wordBoxList.get(i);
            //查找左边界x
            Optional<CharBoundBox> leftBox = charBoxList.stream().min((h1, h2) -> compareX(h1, h2));
            float leftX;
            if (leftBox.isPresent()) {
                leftX = leftBox.get().getX();
            } else {
                leftX = 0;
            }
            //查找上边界y
            Optional<CharBoundBox> topBox = charBoxList.stream().min((h1, h2) -> compareY(h1, h2));
            float topY;
            if (topBox.isPresent()) {
                topY = topBox.get().getY();
            } else {
                topY = 0;
            }
            //遍历取所有字符box右下x,y
            List<Float> rightXList = new ArrayList<>();
            List<Float> rightYList = new ArrayList<>();
            for (int j = 0; j < charBoxList.size(); j++) {
                CharBoundBox charBox = charBoxList.get(j);
                float rightXTemp = charBox.getX() + charBox.getWidth();
                float rightYTemp = charBox.getY() + charBox.getHeight();
                rightXList.add(rightXTemp);
                rightYList.add(rightYTemp);
            }
            //查找右下x
            Optional<Float> rightXBox = rightXList.stream().max((h1, h2) -> compareFloatX(h1, h2));
            float rightX;
            if (rightXBox.isPresent()) {
                rightX = rightXBox.get();
            } else {
                rightX = 0;
            }
            //查找右下y
            Optional<Float> rightYBox = rightYList.stream().max((h1, h2) -> compareFloatY(h1, h2));
            float rightY;
            if (rightYBox.isPresent()) {
                rightY = rightYBox.get();
            } else {
                rightY = 0;
            }
            //新建行box并存入结果集
            CharBoundBox temp = new CharBoundBox(leftX, topY, rightX - leftX, rightY - topY);
            resultList.add(temp);
        }
        return resultList;
    }

    /**
     * 查找空间拼音属于哪一个文本行区域
     *
     * @param pinyinClass 输入
     * @param container   容器
     * @return Integer
     */
    public static Integer findPinyinIndex(PinyinClass pinyinClass, PointContainer container) {
        // Returns the first line whose rectangle covers at least 80% of the pinyin box's own area,
        // or -1 when none does.
        List<CharBoundBox> lineBoxList = container.getTextLineBoxes();
        Integer index = -1;
        for (int i = 0; i < lineBoxList.size(); i++) {
            RectF lineRect = ConvertUtils.toRectF(lineBoxList.get(i));
            RectF pinyinRect = ConvertUtils.toRectF(pinyinClass.box);
            if (isMostlyOverlapping(pinyinRect, lineRect)) {
                return i;
            }
        }
        return index;
    }

    /**
     * strokeToBox
     *
     * @param stroke stroke
     * @return CharBoundBox
     */
    public static CharBoundBox strokeToBox(Stroke stroke) {
        // Takes the min and max over the control points, starting from the int limits; for
        // example, points (1, 5) and (4, 2) give (1, 2, width 3, height 3). With no points the
        // start values remain, and width and height come out negative.
        List<Point> points = stroke.getControlPoints();
        float minX = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxY = Integer.MIN_VALUE;
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            minX = Math.min(p.getX(), minX);
            minY = Math.min(p.getY(), minY);
            maxX = Math.max(p.getX(), maxX);
            maxY = Math.max(p.getY(), maxY);
        }
        return new CharBoundBox(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * getPointsBounds
     *
     * @param points points
     * @return double[]
     */
    public static double[] getPointsBounds(double[][] points) {
        // Unlike getPointsRect, the second value is the largest y, and height is the largest minus
        // the smallest y. For example, points (0, 0) and (2, 3) give {0, 3, 2, 3} here but {0, 0,
        // 2, 3} from getPointsRect. Null or empty input gives all zeros.
        if (null == points || points.length <= 0) {
            return new double[]{0, 0, 0, 0};
        }
        double[] point0 = points[0];
        double left = point0[0];
        double bottom = point0[1];
        double right = point0[0];
        double top = point0[1];
        for (int i = 0; i < points.length; i++) {
            double[] point = points[i];
            double x = point[0];
            double y = point[1];
            if (left > x) {
                left = x;
            }
            if (right < x) {
                right = x;
            }
            if (bottom > y) {
                bottom = y;
            }
            if (top < y) {
                top = y;
            }
        }
        return new double[]{left, top, right - left, top - bottom};
    }

    /**
     * 获取点集数组的bounding
     *
     * @param points 点集数组
     * @return double[]
     */
    public static double[] getPointsRect(double[][] points) {
        // Here the second value is the smallest y, matching toRectF's top-left convention; null or
        // empty input gives all zeros.
        if (null == points || points.length <= 0) {
            return new double[]{0, 0, 0, 0};
        }
        double[] point0 = points[0];
        double left = point0[0];
        double top = point0[1];
        double right = point0[0];
        double bottom = point0[1];
        for (int i = 0; i < points.length; i++) {
            double[] point = points[i];
            double x = point[0];
            double y = point[1];
            if (left > x) {
                left = x;
            }
            if (right < x) {
                right = x;
            }
            if (top > y) {
                top = y;
            }
            if (bottom < y) {
                bottom = y;
            }
        }
        return new double[]{left, top, right - left, bottom - top};
    }

    /**
     * isAllSlowStrokes
     *
     * @param strokes strokes
     * @return boolean
     */
    public static boolean isAllSlowStrokes(List<Stroke> strokes) {
        // A stroke counts as slow when its last control point's speed is at most 0.2; for example,
        // a speed of 0.25 gives a positive difference and returns false. An empty list returns
        // true, and a stroke with no points throws because index -1 is read.
        for (Stroke stroke : strokes) {
            List<Point> p = stroke.getControlPoints();
            Point last = p.get(p.size() - 1);
            float diff = last.getSpeed() - 0.2F;
            if (diff > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * isPunctuation
     *
     * @param ch ch
     * @return boolean
     */
    public static boolean isPunctuation(char ch) {
        // Compiles the pattern on each call and tests the single character against ASCII and
        // full-width symbols plus whitespace. A plain space counts as punctuation; letters and
        // digits do not.
        String pun = String.valueOf(ch);
        Pattern p = Pattern.compile("[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t");
        Matcher m = p.matcher(pun);
        return m.find();
    }

    /**
     * Returns 1 when h1 lies farther right and -1 otherwise, including ties; it is used only to
     * pick a minimum, where tied boxes share the same x anyway.
     */
    private static int compareX(CharBoundBox h1, CharBoundBox h2) {
        return h1.getX() - h2.getX() > 0 ? 1 : -1;
    }

    private static int compareY(CharBoundBox h1, CharBoundBox h2) {
        return h1.getY() - h2.getY() > 0 ? 1 : -1;
    }

    /**
     * Uses the same 1 or -1 scheme for the right and bottom edge values passed to max.
     */
    private static int compareFloatX(Float h1, Float h2) {
        return h1 - h2 > 0 ? 1 : -1;
    }

    private static int compareFloatY(Float h1, Float h2) {
        return h1 - h2 > 0 ? 1 : -1;
    }

    /**
     * 判断两个矩形的重叠面积
     *
     * @param base 输入
     * @param rect 输入
     * @return boolean
     */
    public static boolean isMostlyOverlapping(RectF base, RectF rect) {
        // When the rectangles do not meet, setIntersect leaves the new RectF empty, so the area is
        // 0. The ratio divides by base's area only, so the test is not symmetric: a 10 by 10 base
        // overlapped over 10 by 8 gives 0.8 and passes. A zero-area base gives NaN, and the method
        // returns false.
        RectF intersection = new RectF();
        intersection.setIntersect(base, rect);
        float intersectionArea = intersection.width() * intersection.height();

        float baseArea = base.width() * base.height();

        return (intersectionArea / baseArea) >= 0.8F;
    }

    /**
     * getStrokesBoundingBox
     *
     * @param strokes strokes
     * @return CharBoundBox
     */
    public static CharBoundBox getStrokesBoundingBox(List<Stroke> strokes) {
        // Unites the boxes that strokeToBox gives for each stroke. Math.abs keeps width and height
        // non-negative, even when the list is empty and the int limits remain.
        float minX = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxY = Integer.MIN_VALUE;
        for (int i = 0; i < strokes.size(); i++) {
            CharBoundBox charBoundBox = ConvertUtils.strokeToBox(strokes.get(i));
            minX = Math.min(charBoundBox.getX(), minX);
            minY = Math.min(charBoundBox.getY(), minY);
            maxX = Math.max(charBoundBox.getX() + charBoundBox.getWidth(), maxX);
            maxY = Math.max(charBoundBox.getY() + charBoundBox.getHeight(), maxY);
        }
        return new CharBoundBox(minX, minY, Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    /**
     * Subclassing TypeToken keeps the List<Stroke> type argument at runtime, which Gson needs in
     * order to read a generic list.
     */
    static class StrokeListTypeToken extends TypeToken<List<Stroke>> {
        public StrokeListTypeToken() {
        }
    }
}
