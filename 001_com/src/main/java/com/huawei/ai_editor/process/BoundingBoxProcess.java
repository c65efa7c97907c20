package com.huawei.ai_editor.process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.utils.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

public class BoundingBoxProcess{
    public static int maxWidth =2560;
    public static int counter = 0;
    public static int screenHeight =1600;


    private List<List<List<Float>>> boxGroups = new ArrayList<>();
    private List<List<List<List<Float>>>> frameBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> lineBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> blockBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<List<Integer>> groupIndexes = new ArrayList<>();
    private List<List<Integer>> duanIndexLists = new ArrayList<>();
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private List<List<List<Float>>> boundingBoxes = new ArrayList<>();

    private List<String> symbolStrings = Arrays.asList(
            "\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465", "\u2466", "\u2467", "\u2468", "\u2469",
            "\u2605", "\u2606", "\u25a0", "\u25a1", "\u2611", "\u2612", "\u2192", "\u2197", "\u221a", "\u00d7",
            "\u273f", "\u2740", "\u263c", "\u266b", "\u266c","甲","乙","丙","丁","戊","己","庚","辛","壬","癸"
                    ,"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥","一","二","三","四","五","六","七","八","九","十",
            "I","V","X","L","C","D","M"
    );
    private List<Integer> symbolCodePoints = Arrays.asList(
            35, 36, 9633, 9651, 9671, 9675, 9678, 8251, 8719, 916,
            8545, 8546, 8547, 8549, 8550, 8551, 8552, 8756, 8757, 8759, 9734, 164, 65284
    );

   private boolean enabled = true;
    /**
     * Maps progress in [0, 1] onto a circular ease-in-out curve; outside that range the square
     * root goes negative and the result is NaN. For example, 0.25 gives scaled 0.5, 1 - sqrt(0.75)
     * ≈ 0.134 and result ≈ 0.067, while 0.5 gives exactly 0.5.
     */
    public static float easeInOutCircle(float progress) {
        double result;
        float scaled = progress * 2.0F;

        if (scaled < 1.0F) {
            // progress<0.5：y = -(sqrt(1 - x²) - 1)
            result = -(Math.sqrt(1.0F - (scaled * scaled)) - 1.0);
        } else {
            // progress>=0.5：y = sqrt(1 - (x-2)²) + 1
            float shifted = scaled - 2.0F;
            result = Math.sqrt(1.0F - (shifted * shifted)) + 1.0;
        }

        // 最终结果乘以0.5，并强制转换为float类型
        return (float)(result * 0.5);
    }
    private Gson gson = new Gson();
    /**
     * Each list must hold at least eight floats, read as four x,y corners in order. Overlapping or
     * touching boxes give a distance of 0.
     */
    public static float polygonDistance(List<Float> list1, List<Float> list2) {
        GeometryFactory geometryFactory = new GeometryFactory();

        // 将列表中的点转换为Coordinate数组
        Coordinate[] coords1 = new Coordinate[]{
                new Coordinate(list1.get(0), -list1.get(1)),
                new Coordinate(list1.get(2), -list1.get(3)),
                new Coordinate(list1.get(4), -list1.get(5)),
                new Coordinate(list1.get(6), -list1.get(7)),
                new Coordinate(list1.get(0), -list1.get(1)) // 闭合点
        };

        // The ring repeats its first point because JTS requires a closed shell before it will
        // build a polygon.
        Coordinate[] coords2 = new Coordinate[]{
                new Coordinate(list2.get(0), -list2.get(1)),
                new Coordinate(list2.get(2), -list2.get(3)),
                new Coordinate(list2.get(4), -list2.get(5)),
                new Coordinate(list2.get(6), -list2.get(7)),
                new Coordinate(list2.get(0), -list2.get(1)) // 闭合点
        };

        // 创建多边形
        var polygon1 = geometryFactory.createPolygon(coords1);
        var polygon2 = geometryFactory.createPolygon(coords2);

        // 计算距离
        double distance = polygon1.distance(polygon2);

        return (float) distance;
    }

    private PointContainer pointContainer = PointContainer.getInstance();
    /**
     * Returns at most the first three labels of the row. An index past the end or an empty row
     * yields a new empty list, not null.
     */
    private List<String> getLeadingStrings(List<List<String>> inputList, int index) {
        if (inputList.size() <= index) {
            return new ArrayList<>();
        }
        List<String> sublist = inputList.get(index);
        if (sublist.size() < 1) {
            return new ArrayList<>();
        }
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < Math.min(3, sublist.size()); i++) {
            resultList.add(sublist.get(i));
        }
        return resultList;
    }

    /**
     * Index 2 of each character is the line-end flag, and only a value of exactly 1.0 closes a
     * segment. Characters after the last flagged one are not added to any segment.
     */
    private List<List<List<Float>>> splitByLineEnd(List<List<Float>> characters) {


        List<List<List<Float>>> segments = new ArrayList<>();
        List<List<Float>> currentSegment = new ArrayList<>();

        for (int i = 0; i < characters.size(); i++) {
            List<Float> character = characters.get(i);
            float lineEndFlag = character.get(2);
            // Each character is copied, so the segments never share lists with the input.
            currentSegment.add(new ArrayList<>(character));

            if (lineEndFlag == 1.0F) {
                segments.add(currentSegment);
                currentSegment = new ArrayList<>();
            }
        }

        return segments;
    }


    /**
     * Each entry is read in the order bottom, top, left, right, which is the argument order of
     * CharBoundBox.
     */
    private List<CharBoundBox> toCharBoxes(List<List<Float>> charList) {
        List<CharBoundBox> boxes = new ArrayList<>();
        for (int i = 0; i < charList.size(); i++) {
            List<Float> charData = charList.get(i);
            float bottom = charData.get(0);
            float top = charData.get(1);
            float left = charData.get(2);
            float right = charData.get(3);
            boxes.add(new CharBoundBox(bottom, top, left, right));
        }
        return boxes;
    }


    /**
     * pointList must have at least three elements, because index 2 is read even though its value
     * is discarded.
     */
    private float pointToSegmentDistance(List<Float> pointList, List<Float> startPoint, List<Float> endPoint) {
        float px = pointList.get(0);
        float py = pointList.get(1);
        pointList.get(2).floatValue();
        float x1 = startPoint.get(0);
        float y1 = startPoint.get(1);
        float x2 = endPoint.get(0);
        float y2 = endPoint.get(1);

        // If start and end are the same point, the segment length is 0 and the distance falls back
        // to point-to-point, which avoids dividing by zero.
        double segmentLength = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

        double distance;
        if (segmentLength == 0) {
            distance = Math.sqrt(Math.pow(px - x1, 2) + Math.pow(py - y1, 2));
        } else {
            // t is the projection of the point onto the line, scaled so that 0 is the start and 1
            // is the end. It is clamped to the nearer endpoint outside that range. For point (1,1)
            // on segment (0,0)-(2,0), t = 0.5, the projection is (1,0) and the distance is 1.
            float t = (float) (((px - x1) * (x2 - x1) + (py - y1) * (y2 - y1)) / Math.pow(segmentLength, 2));
            if (t <= 0) {
                distance = Math.sqrt(Math.pow(px - x1, 2) + Math.pow(py - y1, 2));
            } else if (t >= 1) {
                distance = Math.sqrt(Math.pow(px - x2, 2) + Math.pow(py - y2, 2));
            } else if (0 < t && t < 1) {
                float projectX = x1 + t * (x2 - x1);
                float projectY = y1 + t * (y2 - y1);
                distance = Math.sqrt(Math.pow(px - projectX, 2) + Math.pow(py - projectY, 2));
            } else {
                distance = 0;
            }
        }

        return (float) distance;
    }

    /**
     * Compares labels position by position only. It needs two equal positions, or one when the
     * shorter list has a single item. An empty list always gives false.
     */
    private boolean hasMatchingItems(List<String> list1, List<String> list2) {
        int minLength = Math.min(list1.size(), list2.size());
        int matches = 0;
        for (int i = 0; i < minLength; i++) {
            if (TextUtils.equals(list1.get(i), list2.get(i))) {
                matches++;
                if (matches >= Math.min(2, minLength)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only cased letters count, so CJK ideographs and digits return false.
     */
    public static boolean isLetter(char c) {
        return Character.isLowerCase(c) || Character.isUpperCase(c);
    }

    public static boolean isCjkPunctuation(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return (block == Character.UnicodeBlock.GENERAL_PUNCTUATION) ||
                (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) ||
                (block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) ||
                (block == Character.UnicodeBlock.VERTICAL_FORMS);
    }



    /**
     * With Java's default flags, \p{Punct} matches ASCII punctuation only. Full-width marks are
     * covered by isCjkPunctuation instead.
     */
    public static boolean isPunctuation(char c) {
        String s = String.valueOf(c);
        Pattern pattern = Pattern.compile("[\\p{Punct}]"); // 正则匹配标点符号
        return pattern.matcher(s).find();
    }

    /**
     * True when the first char is a digit, or when the whole string equals one of the listed
     * symbols. The code points are cast to char, so each one becomes a single-char string.
     */
    private boolean isDigitOrSymbol(String str) {
        List<String> allSymbols = new ArrayList<>();
        for (String symbol : symbolStrings) {
            allSymbols.add(symbol);
        }
        for (Integer codePoint : symbolCodePoints) {
            allSymbols.add(String.valueOf((char) codePoint.intValue()));
        }

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        char firstChar = str.charAt(0);
        if (Character.isDigit(firstChar)) {
            return true;
        }

        if (allSymbols.contains(str)) {
            return true;
        }

        return false;
    }
    /**
     * Elements that are not Float compare as equal, so mixed lists keep their relative order under
     * a stable sort.
     */
    private static int compareByFirstFloat(List list1, List list2) {
        if (!(list1 instanceof List) || !(list2 instanceof List)) {
            return 0;
        }
        Object elem1 = list1.get(0);
        Object elem2 = list2.get(0);
        if (!(elem1 instanceof Float) || !(elem2 instanceof Float)) {
            return 0;
        }
        return ((Float) elem1).compareTo((Float) elem2);
    }

    /**
     * The difference is truncated to int, so values less than 1 apart compare as equal. For
     * example, 3.7 and 3.2 give 0.
     */
    private static int compareFloatDiff(Float f1, Float f2){
        Float v = f1 - f2;
        return v.intValue();
    }
    private static int compareFirstInt(List l1, List l2){
        Object first1 = l1.get(0);
        Object first2 = l2.get(0);
        if (!(first1 instanceof Integer) || !(first2  instanceof Integer)) {
            return 0;
        }
        return (Integer) first1 - (Integer) first2;
    }

    private static Float getLastFloat(List boundingBox) {
        return (Float) boundingBox.get(boundingBox.size()- 1);
    }
    /**
     * Sorts larger first values first. Truncation makes values within 1 of each other equal; for
     * example, 5.9 against 5.1 gives 0.
     */
    private static int compareFirstFloatDescending(List box1, List box2) {
        float firstValue1 = (Float) box1.get(0);
        float firstValue2 = (Float) box2.get(0);
        return (int)(firstValue2 - firstValue1);
    }
    /**
     * Truncates like compareFloatDiff, so sub-unit differences tie.
     */
    private static int compareFirstFloatDiff(List list1, List list2) {
        float firstValue1 = (Float) list1.get(0);
        float firstValue2 = (Float) list2.get(0);
        return (int)(firstValue1 - firstValue2);
    }
    private static int compareFirstFloatAscending(List list1, List list2) {
        float firstValue1 = (Float) list1.get(0);
        float firstValue2 = (Float) list2.get(0);
        return (int)(firstValue1 - firstValue2);
    }
    /**
     * Orders by the first int, then by the second. Both elements must be Integer, or the cast
     * throws.
     */
    private static int compareIntPairA(List a, List b) {
        int aFirst = (int) a.get(0);
        int bFirst = (int) b.get(0);
        if (aFirst != bFirst) {
            return Integer.valueOf(aFirst).compareTo(bFirst);
        } else {
            int aSecond = (int) a.get(1);
            int bSecond = (int) b.get(1);
            return Integer.valueOf(aSecond).compareTo(bSecond);
        }
    }

    /**
     * Uses Float.compareTo, so unlike the truncating comparators this one keeps sub-unit
     * differences.
     */
    private static int compareFloatPair(List a, List b) {
        float aFirst = (float) a.get(0);
        float bFirst = (float) b.get(0);
        if (aFirst != bFirst) {
            return Float.valueOf(aFirst).compareTo(bFirst);
        } else {
            float aSecond = (float) a.get(1);
            float bSecond = (float) b.get(1);
            return Float.valueOf(aSecond).compareTo(bSecond);
        }
    }

    private static int compareIntPairB(List a,List b) {
        int aFirst = (int) a.get(0);
        int bFirst = (int) b.get(0);
        if (aFirst != bFirst) {
            return Integer.valueOf(aFirst).compareTo(bFirst);
        } else {
            int aSecond = (int) a.get(1);
            int bSecond = (int) b.get(1);
            return Integer.valueOf(aSecond).compareTo(bSecond);
        }
    }
    private static int compareFloats(Float a, Float b) {
        return a.compareTo(b);
    }

    /**
     * lineBoxes, blockBoxes and groupedBoxes must be indexed the same way as the label rows. Lines
     * whose next row has no labels, or starts with a digit or listed symbol, never merge.
     */
    private boolean canMergeLines(int nodeIndex, int nextNodeIndex, List<List<List<Float>>> lineBoxes, List<List<List<Float>>> blockBoxes, List<List<List<Float>>> groupedBoxes) {
        List<List<String>> labels = PointContainer.getInstance().getLabelRows();
        List<String> currentLabels = getLeadingStrings(labels, nodeIndex);
        List<String> nextLabels = getLeadingStrings(labels, nextNodeIndex);
        if (nextLabels.size() == 0) {
            return false;
        }
        String nextLabel = labels.get(nextNodeIndex).get(0);
        if (isDigitOrSymbol(nextLabel)) {
            return false;
        }

        if (currentLabels.size() < 1 && hasMatchingItems(currentLabels, nextLabels)) {
            return false;
        }

        List<Float> xnode = lineBoxes.get(nodeIndex).get(0);
        List<Float> xnext = lineBoxes.get(nextNodeIndex).get(0);

        // Corners 0 and 6 are averaged for one x edge and corners 2 and 4 for the opposite one.
        // Corners 1/3 and 5/7 give the two y edges.
        float currentXCenter = (xnode.get(0) + xnode.get(6)) / 2;
        float nextXCenter = (xnext.get(0) + xnext.get(6)) / 2;
        float currentYCenter = (xnode.get(1) + xnode.get(3)) / 2;
        float nextYCenter = (xnext.get(1) + xnext.get(3)) / 2;

        float currentX2Center = (xnode.get(2) + xnode.get(4)) / 2;
        float nextX2Center = (xnext.get(2) + xnext.get(4)) / 2;

        float lineDistance = polygonDistance(xnode, xnext);
        // Only the next line's boxes set the letter width used in the thresholds below.
        List<List<Float>> currentBlockBoxes = blockBoxes.get(nextNodeIndex);

        List<Float> letterGaps = new ArrayList<>();
        List<Float> letterWidths = new ArrayList<>();

        for (int i = 0; i < currentBlockBoxes.size(); i++) {
            BaseMethod.toRectangle(currentBlockBoxes.get(i));

            float currentCenterY = (currentBlockBoxes.get(i).get(5) + currentBlockBoxes.get(i).get(7)) / 2;
            float currentCenterX = (currentBlockBoxes.get(i).get(1) + currentBlockBoxes.get(i).get(3)) / 2;
            float letterGap = Math.abs(currentCenterY - currentCenterX);
            letterGaps.add(letterGap);

            float startX = groupedBoxes.get(nextNodeIndex).get(i).get(2);
            float endX = groupedBoxes.get(nextNodeIndex).get(i).get(4);
            float letterWidth = Math.abs((startX + endX) / 2 - (groupedBoxes.get(nextNodeIndex).get(i).get(0) + groupedBoxes.get(nextNodeIndex).get(i).get(6)) / 2);
            letterWidths.add(letterWidth);
        }

        MathUtil.mean(letterGaps);
        float avgLetterWidth = MathUtil.mean(letterWidths);

        float xDistance = Math.abs(currentXCenter - nextXCenter);
        float nodeWidth = Math.abs((xnode.get(5) + xnode.get(7)) / 2 - (xnode.get(1) + xnode.get(3)) / 2);
        float nextWidth = Math.abs((xnext.get(5) + xnext.get(7)) / 2 - (xnext.get(1) + xnext.get(3)) / 2);
        // The ratio is min/max, so it lies in (0, 1]. The check below therefore only bounds it
        // from below, at 0.6.
        float widthRatio = Math.min(nodeWidth, nextWidth) / Math.max(nodeWidth, nextWidth);

        // Merging requires similar widths, a gap below 80% of the mean width, centres within three
        // letter widths, the next line's far edge at most one letter width past the current one,
        // and the next line's y centre lower in value.
        if (widthRatio > 0.6F && widthRatio < 1.4F &&
                lineDistance < (nextWidth + nodeWidth) / 2 * 0.8F &&
                xDistance < 3 * avgLetterWidth &&
                nextX2Center < currentX2Center + avgLetterWidth &&
                nextYCenter < currentYCenter) {
            return true;
        } else {
            return false;
        }
    }

}
