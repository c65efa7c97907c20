/*
 * Turns recognizer JSON and pen points into character, line and paragraph boxes, and re-lays text
 * after characters are deleted. process runs computeRects, which parses the JSON into boxes, then
 * processBoundingBoxes, which assigns strokes to characters, straightens and splits lines, merges
 * type-3 stroke groups via mergeBoundingBoxes and groups doodles. processParaSets then forms
 * paragraphs and stores them in the TextBean, which deleteStrokes later reads and rewrites. Stages
 * pass data through the PointContainer singleton and the TextBean, so they must run in that order.
 * Boxes are mostly eight floats for four corners, sometimes with an index in slot 8, in a frame
 * where recognizer y is negated.
 */
package com.huawei.ai_editor.process;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.huawei.ai_editor.CacheBean;
import com.huawei.ai_editor.EditManager;
import com.huawei.ai_editor.OnDelResultListener;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.StrokeOptionBean;
import com.huawei.ai_editor.TextBean;
import com.huawei.ai_editor.utils.ContextUtil;
import com.huawei.ai_editor.utils.FileUtil;
import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.GlobalVariable;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.locationtech.jts.algorithm.MinimumBoundingCircle;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

/**
 * 对笔画块的处理，包括笔画删除的主逻辑处理
 */
public class BoundingBoxProcess{
    /**
     * Screen width.
     */
    public static int maxWidth =2560;
    /**
     * Max value of maxWidth and screenHeight.
     */
    public static int counter = 0;
    /**
     * Screen height.
     */
    public static int screenHeight =1600;


    /**
     * Gathers the character point lists of paragraphs that deleteStrokes leaves unchanged and that
     * no doodle follows. It is cleared at the start of each deleteStrokes call and handed to the
     * container as the color series at the end, so it only ever holds the current deletion's
     * result.
     */
    private List<List<List<Float>>> boxGroups = new ArrayList<>();
    /**
     * Cleared at the start of each deleteStrokes call together with boxGroups, so nothing stored
     * here outlives one deletion run.
     */
    private List<List<List<List<Float>>>> frameBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> lineBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> blockBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<List<Integer>> groupIndexes = new ArrayList<>();
    private List<List<Integer>> duanIndexLists = new ArrayList<>();
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private List<List<List<Float>>> boundingBoxes = new ArrayList<>();

    /**
     * Marker strings for isDigitOrSymbol. A label matches only when it equals one entry as a whole
     * string, and a match stops canMergeLines from joining the line to the one before it.
     */
    private List<String> symbolStrings = Arrays.asList(
            "\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465", "\u2466", "\u2467", "\u2468", "\u2469",
            "\u2605", "\u2606", "\u25a0", "\u25a1", "\u2611", "\u2612", "\u2192", "\u2197", "\u221a", "\u00d7",
            "\u273f", "\u2740", "\u263c", "\u266b", "\u266c","甲","乙","丙","丁","戊","己","庚","辛","壬","癸"
                    ,"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥","一","二","三","四","五","六","七","八","九","十",
            "I","V","X","L","C","D","M"
    );
    // 特殊符号的Unicode码点
    private List<Integer> symbolCodePoints = Arrays.asList(
            35, 36, 9633, 9651, 9671, 9675, 9678, 8251, 8719, 916,
            8545, 8546, 8547, 8549, 8550, 8551, 8552, 8756, 8757, 8759, 9734, 164, 65284
    );

   private boolean enabled = true;

    private static final String TAG = "BoundingBoxProcess";
    /**
     * lst_lst_lst through lst_lst_lst_stay_rec gather the non-empty per-call results of calMidPts
     * across all paragraphs edited in one deleteStrokes run. deleteStrokes clears them before its
     * paragraph loop, and calMidPts hands the whole lists to the container after every call, so
     * later calls see earlier paragraphs' entries too.
     */
    private List<List<List<List<Float>>>> lst_lst_lst = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_move_offset = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_lst_stay1 = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_lst_stay2 = new ArrayList<>();
    private List<List<Integer>> lst_stay_lst = new ArrayList<>();
    private List<List<Integer>> lst_all_lst_sub0 = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay_rec_temp = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay_rec = new ArrayList<>();
    private List<List<List<List<Float>>>> paraRectSets = new ArrayList<>();
    private List<List<List<Float>>> paraRects = new ArrayList<>();
    /**
     * boxGroup and the x-prefixed lists below are cleared by reset().
     */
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
    /**
     * Maps progress in 0..1 to a circular ease-in-out curve. The input is doubled; the first half
     * follows the lower quarter circle 1 - sqrt(1 - x²), the second half the upper one sqrt(1 -
     * (x-2)²) + 1, and the sum is halved. Example: progress 0.25 gives scaled 0.5, result 1 -
     * sqrt(0.75) ≈ 0.134, returned as 0.067; progress 0.5 returns exactly 0.5. Inputs far outside
     * 0..1 can make the square root argument negative, which gives NaN.
     */
    public static float easeInOutCircle(float progress) {
        double result;
        float scaled = progress * 2.0F;

        // Branch point at the midpoint: scaled below 1 is the first half of the curve, everything
        // from 1 upward the second half.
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
    /**
     * Serializes the pre-deletion snapshot that deleteStrokes writes when debug logging is on.
     */
    private Gson gson = new Gson();
    /**
     * Builds two closed JTS polygons from eight-float corner lists (x0,y0 … x3,y3), negating each
     * y, and returns the shortest distance between them; it is 0 when they touch or overlap. Each
     * list needs at least eight values, and the ring uses the corners in the order given.
     * canMergeLines uses it to test how far apart two line rects are.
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

        // The ring repeats its first corner at the end because JTS polygons require a closed
        // coordinate sequence.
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

        // Narrowed to float; callers compare it with float thresholds.
        return (float) distance;
    }

    /**
     * Shared singleton through which every stage reads its inputs and writes its outputs; the
     * initializer block below assigns it from getInstance() once more.
     */
    private PointContainer pointContainer = PointContainer.getInstance();

    {
        pointContainer = PointContainer.getInstance();
    }
    /**
     * Returns up to the first three labels of row index, or an empty list when the index is past
     * the end or the row is empty. Example: row ["a","b","c","d"] yields ["a","b","c"].
     * canMergeLines relies on the empty result to refuse a merge when the next line has no labels.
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
     * Cuts a flat point list into strokes, closing a segment after each point whose third value is
     * 1. Each point is copied into the segment. Points after the last end flag never form a
     * segment and are dropped. Example: flags [0,2,1,0,1,0] give two segments of three and two
     * points, and the final point is lost.
     */
    private List<List<List<Float>>> splitByLineEnd(List<List<Float>> characters) {


        List<List<List<Float>>> segments = new ArrayList<>();
        List<List<Float>> currentSegment = new ArrayList<>();

        for (int i = 0; i < characters.size(); i++) {
            List<Float> character = characters.get(i);
            float lineEndFlag = character.get(2);
            currentSegment.add(new ArrayList<>(character));

            // Float comparison with the exact end flag 1.0; flags are whole numbers, so no
            // tolerance is needed.
            if (lineEndFlag == 1.0F) {
                segments.add(currentSegment);
                currentSegment = new ArrayList<>();
            }
        }

        return segments;
    }


    /**
     * Wraps each row's first four values into a CharBoundBox, passing them in row order as the
     * bottom, top, left and right arguments. processBoundingBoxes feeds the point list rows, which
     * computeRects stores as x, negated y, width and negated height.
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
     * Shortest Euclidean distance from a point to the segment start–end. The projection parameter
     * t = ((p−a)·(b−a)) / |b−a|² picks the nearest spot: t ≤ 0 uses the start, t ≥ 1 the end,
     * anything between the foot of the perpendicular. Example: point (1,1) and segment (0,0)–(2,0)
     * give t = 0.5, projection (1,0), distance 1. The point list must hold at least three values
     * because index 2 is read, which is why minEdgeDistance pads its corners with a zero.
     */
    private float pointToSegmentDistance(List<Float> pointList, List<Float> startPoint, List<Float> endPoint) {
        float px = pointList.get(0);
        float py = pointList.get(1);
        pointList.get(2).floatValue();
        float x1 = startPoint.get(0);
        float y1 = startPoint.get(1);
        float x2 = endPoint.get(0);
        float y2 = endPoint.get(1);

        double segmentLength = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

        double distance;
        // A zero-length segment has no direction, so the distance to its single point is used.
        if (segmentLength == 0) {
            distance = Math.sqrt(Math.pow(px - x1, 2) + Math.pow(py - y1, 2));
        } else {
            // t is the fraction along the segment where the point projects; it is computed in
            // double and narrowed to float.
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
                // Reached only when t is NaN, since every other value satisfies one of the
                // branches above.
                distance = 0;
            }
        }

        return (float) distance;
    }

    /**
     * Compares the lists position by position over their common length and returns true as soon as
     * the number of equal positions reaches two, or reaches the common length when that is below
     * two. Example: [a,b,c] against [a,x,c] matches at 0 and 2, so it returns true at index 2. Two
     * empty lists give false because the loop never runs. TextUtils.equals treats two nulls as
     * equal.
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
     * True only for characters Java classifies as lowercase or uppercase, so CJK ideographs,
     * digits and punctuation give false while accented Latin letters give true. computeRects uses
     * it to decide which characters are joined into words.
     */
    public static boolean isLetter(char c) {
        return Character.isLowerCase(c) || Character.isUpperCase(c);
    }

    /**
     * True when the character lies in one of five Unicode blocks: general punctuation, CJK symbols
     * and punctuation, halfwidth and fullwidth forms, CJK compatibility forms or vertical forms.
     * The halfwidth and fullwidth block also holds fullwidth letters and digits, so those count as
     * punctuation here too.
     */
    public static boolean isCjkPunctuation(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return (block == Character.UnicodeBlock.GENERAL_PUNCTUATION) ||
                (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) ||
                (block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) ||
                (block == Character.UnicodeBlock.VERTICAL_FORMS);
    }



    /**
     * Matches the single character against \p{Punct}, which in Java covers only the ASCII
     * punctuation symbols; non-ASCII marks go through isCjkPunctuation instead. The pattern is
     * compiled on every call.
     */
    public static boolean isPunctuation(char c) {
        String s = String.valueOf(c);
        Pattern pattern = Pattern.compile("[\\p{Punct}]"); // 正则匹配标点符号
        return pattern.matcher(s).find();
    }

    /**
     * True for a non-empty string that starts with a digit (any Unicode digit, per
     * Character.isDigit) or that equals, as a whole, one entry of symbolStrings or one character
     * built from symbolCodePoints. Null or empty input gives false. The combined lookup list is
     * rebuilt on each call. Example: "3." is true because of its first character, while a marker
     * followed by text is false because only whole-string matches count.
     */
    private boolean isDigitOrSymbol(String str) {
        List<String> allSymbols = new ArrayList<>();
        for (String symbol : symbolStrings) {
            allSymbols.add(symbol);
        }
        for (Integer codePoint : symbolCodePoints) {
            // Each code point is cast to one char; every listed value is below 65536, so the cast
            // keeps it intact.
            allSymbols.add(String.valueOf((char) codePoint.intValue()));
        }

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        char firstChar = str.charAt(0);
        // Only the first character is checked, so any label beginning with a digit counts,
        // whatever follows.
        if (Character.isDigit(firstChar)) {
            return true;
        }

        if (allSymbols.contains(str)) {
            return true;
        }

        return false;
    }
    /**
     * Orders two lists by their first element when both are Float and reports them equal
     * otherwise. The instanceof List checks always hold for List parameters, so only the element
     * check can end the comparison early.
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
     * Returns the difference truncated toward zero, so values less than 1 apart compare as equal:
     * 3.7 against 3.2 gives 0.5, which becomes 0. Used with Stream.min in mergeBoundingBoxes to
     * pick a nearest table.
     */
    private static int compareFloatDiff(Float f1, Float f2){
        Float v = f1 - f2;
        return v.intValue();
    }
    /**
     * Ascending by first element when both are Integer; any other pair compares as equal. Used to
     * order the edge-line entries in mergeBoundingBoxes by table index.
     */
    private static int compareFirstInt(List l1, List l2){
        Object first1 = l1.get(0);
        Object first2 = l2.get(0);
        if (!(first1 instanceof Integer) || !(first2  instanceof Integer)) {
            return 0;
        }
        return (Integer) first1 - (Integer) first2;
    }

    /**
     * Returns the final element of a point row cast to Float; mergeBoundingBoxes collects this
     * trailing value of every point of a group it moves into rowSpans, so each row's last element
     * must be a Float.
     */
    private static Float getLastFloat(List boundingBox) {
        return (Float) boundingBox.get(boundingBox.size()- 1);
    }
    /**
     * Returns (int)(second − first), so rows sort by descending first value and differences under
     * 1 count as equal. With Stream.min in deleteStrokes it selects a point whose x is, within
     * that tolerance, the largest in the character.
     */
    private static int compareFirstFloatDescending(List box1, List box2) {
        float firstValue1 = (Float) box1.get(0);
        float firstValue2 = (Float) box2.get(0);
        return (int)(firstValue2 - firstValue1);
    }
    /**
     * Ascending by first value, with the difference truncated to int; with Stream.min it finds a
     * point whose x is, within less than 1, the smallest.
     */
    private static int compareFirstFloatDiff(List list1, List list2) {
        float firstValue1 = (Float) list1.get(0);
        float firstValue2 = (Float) list2.get(0);
        return (int)(firstValue1 - firstValue2);
    }
    /**
     * Same ordering as compareFirstFloatDiff: ascending by first value with the difference
     * truncated to int. deleteStrokes uses it to find the leftmost point of the character before a
     * deletion.
     */
    private static int compareFirstFloatAscending(List list1, List list2) {
        float firstValue1 = (Float) list1.get(0);
        float firstValue2 = (Float) list2.get(0);
        return (int)(firstValue1 - firstValue2);
    }
    /**
     * Lexicographic order on the first two elements, each unboxed as int; both lists must hold at
     * least two Integers when the first values tie.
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
     * Lexicographic on the first two floats. processBoundingBoxes sorts a line's rotated character
     * rects with it, which orders them by left x and breaks ties by top y.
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

    /**
     * Same lexicographic int order as compareIntPairA; mergeOverlapping sorts its merged index
     * pairs with it before the final sort by second value.
     */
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
    /**
     * Natural Float order, under which NaN sorts above every number.
     */
    private static int compareFloats(Float a, Float b) {
        return a.compareTo(b);
    }

    /**
     * Decides whether line nextNodeIndex continues the paragraph of line nodeIndex. lineBoxes
     * holds the line rects, blockBoxes the cells and groupedBoxes the character rects, each
     * indexed by line. It refuses when the next line has no labels or its first label is a digit
     * or marker; otherwise it compares line heights, polygon distance, left-edge offset,
     * right-edge overhang and vertical order against the next line's average character width.
     * Labels come from the container's label rows.
     */
    private boolean canMergeLines(int nodeIndex, int nextNodeIndex, List<List<List<Float>>> lineBoxes, List<List<List<Float>>> blockBoxes, List<List<List<Float>>> groupedBoxes) {
        List<List<String>> labels = PointContainer.getInstance().getLabelRows();
        List<String> currentLabels = getLeadingStrings(labels, nodeIndex);
        List<String> nextLabels = getLeadingStrings(labels, nextNodeIndex);
        // An empty result means the next line has no labels, which would leave nothing to test for
        // a list marker.
        if (nextLabels.size() == 0) {
            return false;
        }
        // Safe to read index 0 here because nextLabels was just shown to be non-empty.
        String nextLabel = labels.get(nextNodeIndex).get(0);
        if (isDigitOrSymbol(nextLabel)) {
            return false;
        }

        if (currentLabels.size() < 1 && hasMatchingItems(currentLabels, nextLabels)) {
            return false;
        }

        // Each line entry holds one eight-float rect, so only its first element is used.
        List<Float> xnode = lineBoxes.get(nodeIndex).get(0);
        List<Float> xnext = lineBoxes.get(nextNodeIndex).get(0);

        // Left-edge mid x from corners 0 and 3, top-edge mid y from corners 0 and 1, and
        // right-edge mid x from corners 1 and 2.
        float currentXCenter = (xnode.get(0) + xnode.get(6)) / 2;
        float nextXCenter = (xnext.get(0) + xnext.get(6)) / 2;
        float currentYCenter = (xnode.get(1) + xnode.get(3)) / 2;
        float nextYCenter = (xnext.get(1) + xnext.get(3)) / 2;

        float currentX2Center = (xnode.get(2) + xnode.get(4)) / 2;
        float nextX2Center = (xnext.get(2) + xnext.get(4)) / 2;

        // Distance between the two line polygons, 0 when they touch or overlap.
        float lineDistance = polygonDistance(xnode, xnext);
        List<List<Float>> currentBlockBoxes = blockBoxes.get(nextNodeIndex);

        List<Float> letterGaps = new ArrayList<>();
        List<Float> letterWidths = new ArrayList<>();

        // Walks the next line's cells; groupedBoxes for that line must have at least as many
        // character rects, since both are read with the same index i.
        for (int i = 0; i < currentBlockBoxes.size(); i++) {
            BaseMethod.toRectangle(currentBlockBoxes.get(i));

            float currentCenterY = (currentBlockBoxes.get(i).get(5) + currentBlockBoxes.get(i).get(7)) / 2;
            float currentCenterX = (currentBlockBoxes.get(i).get(1) + currentBlockBoxes.get(i).get(3)) / 2;
            float letterGap = Math.abs(currentCenterY - currentCenterX);
            letterGaps.add(letterGap);

            // Character width is the distance between the midpoints of the right edge (corners
            // 1–2) and the left edge (corners 0–3) of the character rect.
            float startX = groupedBoxes.get(nextNodeIndex).get(i).get(2);
            float endX = groupedBoxes.get(nextNodeIndex).get(i).get(4);
            float letterWidth = Math.abs((startX + endX) / 2 - (groupedBoxes.get(nextNodeIndex).get(i).get(0) + groupedBoxes.get(nextNodeIndex).get(i).get(6)) / 2);
            letterWidths.add(letterWidth);
        }

        MathUtil.mean(letterGaps);
        float avgLetterWidth = MathUtil.mean(letterWidths);

        // nodeWidth and nextWidth are line heights: the vertical distance between the bottom-edge
        // and top-edge midpoints. Their ratio is always the smaller over the larger.
        float xDistance = Math.abs(currentXCenter - nextXCenter);
        float nodeWidth = Math.abs((xnode.get(5) + xnode.get(7)) / 2 - (xnode.get(1) + xnode.get(3)) / 2);
        float nextWidth = Math.abs((xnext.get(5) + xnext.get(7)) / 2 - (xnext.get(1) + xnext.get(3)) / 2);
        float widthRatio = Math.min(nodeWidth, nextWidth) / Math.max(nodeWidth, nextWidth);

        // All five conditions must hold. Example: heights 40 and 36 give ratio 0.9 and a distance
        // limit of (40+36)/2 × 0.8 = 30.4; with an average character width of 20, the left edges
        // must be within 60 of each other, the next right edge at most 20 past the current one,
        // and the next top-edge y smaller than the current one, which in the negated-y frame
        // places it lower on the page.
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

    /**
     * Main layout pass over the boxes computeRects stored and the pen points in the container. It
     * splits points into strokes by type, assigns type-0 strokes to character boxes, rebuilds each
     * box from its strokes, drops lines with no strokes, estimates line angles, rotates characters
     * upright, merges overlapping characters, splits lines at wide gaps, rotates back,
     * re-estimates angles and cuts cells. Type-3 and type-2 groups then go to mergeBoundingBoxes
     * and type-1 strokes to groupDoodleStrokes, and the final per-line data is stored for
     * processParaSets.
     */
    private void processBoundingBoxes() {
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: start");

        // Per-line character boxes from computeRects; each row is x, negated y, width, negated
        // height, line index and global character index.
        List<List<List<Float>>> fitRectangles = ListUtil.copyFloatList3D(pointContainer.getCurveSeries());
        // Flat list of every character box as x, negated y, width, negated height, in global
        // character order.
        List<List<Float>> selectRects = pointContainer.getPointList();
        // One label per character, in the same global order as the boxes above.
        List<String> labels = pointContainer.getTextLabels();
        // One line box per text line, in x, negated y, width, negated height form, indexed like
        // fitRectangles.
        List<List<Float>> boxSeries2 = pointContainer.getPointBuffer();
        // One type code per stroke, read by stroke number in the splitting loop below.
        List<Integer> breakPoints = pointContainer.getTextBean().getIndexList(); // 每段笔迹的类型
        FileUtil.convertStrokesToPoints(PointContainer.getInstance().getTextBean().getStrokes());
        // normalList holds one row per pen point with x and y first and a flag at index 2: 0
        // starts a stroke, 2 continues it, 1 ends it. scalarSeries is read with the same indexes.
        List<List<Float>> normalList = PointContainer.getInstance().getNormalList();
        List<Float> scalarSeries = PointContainer.getInstance().getScalarSeries();

        // Nothing to lay out without points, so the method returns before touching any container
        // output.
        if (normalList.isEmpty()) return;

        List<Integer> intFlag = new ArrayList<>();
        for (int i = 0; i < normalList.size(); i++) {
            intFlag.add(1);
        }
        // 第三个分量为1的点是断点
        List<Integer> breakPoint = new ArrayList<>();
        // Collects the index of each stroke's last point; stroke i spans from the previous end
        // plus one to breakPoint[i]. Example: flags [0,2,1,0,1] give [2,4].
        for (int i = 0; i < normalList.size(); i++) {
            if( normalList.get(i).get(2) == 1) {
                breakPoint.add(i);
            }
        }
        Log.d("BoundingBoxProcess", ">>>>>breakPoint:" + breakPoint.size());

        List<List<Float>> typeBoxPointList = new ArrayList<>();
        List<List<Float>> typeStrokePointList = new ArrayList<>();
        List<List<List<Float>>> typeStrokeGroup = new ArrayList<>();
        List<Float> scalarSeriesTmp = new ArrayList<>();


        List<List<Float>> typeSmoothPointList = new ArrayList<>();
        List<List<List<Float>>>  typeSmoothStrokeGroup = new ArrayList<>();
        List<List<Float>> typePencilPointList = new ArrayList<>();
        List<List<List<Float>>>  typePencilStrokeGroup = new ArrayList<>();

        // 按断点把点序列切段，并按类型归类
        int cnt0 = 0;
        // Type 0 strokes feed character assignment, type 1 strokes become doodle input together
        // with their scalar values, type 3 groups and points and type 2 groups go to
        // mergeBoundingBoxes, and any other type is dropped. breakPoints must hold at least one
        // type per finished stroke.
        for (int i = 0; i < breakPoint.size(); i++) {
            int flag = breakPoints.get(i);

            for (int j = cnt0; j < breakPoint.get(i) + 1; j++) {
                int count = intFlag.get(j) * flag;
                intFlag.set(cnt0, count);
            }

            if (flag == 0) {
                typeBoxPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));

            } else if (flag == 1) {
                Log.d("BoundingBoxProcess","processBoundingBoxResult>>>>cnt0: " + cnt0 + ", break_point.get(i) + 1: " + (breakPoint.get(i) + 1));
                typeStrokePointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                // Stored as subList views of normalList, so these groups share their point rows
                // with it.
                typeStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
                scalarSeriesTmp.addAll(scalarSeries.subList(cnt0, breakPoint.get(i) + 1));
            } else if (flag == 3) {
                typePencilPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                typePencilStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
            } else if (flag == 2) {
                typeSmoothPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                typeSmoothStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
            }
            //cnt0为新的起点
            cnt0 = breakPoint.get(i) + 1;
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 获取每个字框的中心 start");
        // Flattens character boxes across lines, so a box's position here equals the global
        // character index stored at position 5 of its row.
        List<List<Float>> boxSeries = new ArrayList<>();
        for (int i = 0; i < fitRectangles.size(); i++) {
            boxSeries.addAll(fitRectangles.get(i));
        }
        List<List<Float>> boxCenterList = new ArrayList<>();
        List<List<List<Float>>> typeStkMeterList = new ArrayList<>();
        List<List<List<List<Float>>>> typeStkIndexList = new ArrayList<>();

        for (int i = 0; i < boxSeries.size(); i++) {
            List<Float> boxSeriesTmp = boxSeries.get(i);
            // Centre of an x, y, w, h box is x + w/2, y + h/2; with the negated height this lands
            // midway down the box. Example: x 100, y −50, w 20, h −30 gives (110, −65).
            float centerX = boxSeriesTmp.get(0) + boxSeriesTmp.get(2) / 2;
            float centerY = boxSeriesTmp.get(1) + boxSeriesTmp.get(3) / 2;
            boxCenterList.add(Arrays.asList(centerX, centerY));
            // One bucket per character box for the simplified points and one for the raw strokes
            // assigned to it; both lists stay aligned with boxSeries.
            typeStkMeterList.add(new ArrayList<>());
            typeStkIndexList.add(new ArrayList<>());

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 获取每个字框的中心 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 2.以笔画为单位，将每个笔画划分到各个字框 start");
        Set<Integer> strokeIndexList = new HashSet<>();
        List<List<Integer>> selectRect = new ArrayList<>();
        // Timing and counter values in this loop are only written to the log.
        long costTime_0 = 0, costTime_00 = 0, costTime_01 = 0, costTime_02 = 0, costTime_03 = 0;
        long costTime_1 = 0, costTime_4 = 0, costTime_5 = 0, costTime_6 = 0, costTime_7 = 0;
        long costTime_2 = 0;
        long costTime_3 = 0;
        int count_0 = 0, count_1 = 0, count_2 = 0, count_3 = 0;


        List<List<Float>> strokePosition2 = new ArrayList<>();
        boolean signal_stop = false;
        // Walks type-0 points, collecting a stroke from its start flag 0 through middle flags 2;
        // the stroke is processed only when a point with any other flag ends it.
        for (int i = 0; i < typeBoxPointList.size(); i++) {
            long startTime = System.currentTimeMillis();

            // A start flag discards whatever was collected before and begins a new stroke.
            if (typeBoxPointList.get(i).get(2) == 0) {
                strokePosition2 = new ArrayList<>();
                strokePosition2.add(typeBoxPointList.get(i));
            } else if (typeBoxPointList.get(i).get(2) == 2) {
                strokePosition2.add(typeBoxPointList.get(i));
            } else {
                // 一笔结束
                strokePosition2.add(typeBoxPointList.get(i));
                List<List<Float>> strokePosition3;//压缩后数组
                // Strokes longer than two points are simplified by DPCompress with tolerance 2.
                // When that leaves only the two end points the original points are used instead,
                // with exact duplicates removed by value, so short straight strokes keep their
                // detail.
                if (strokePosition2.size() > 2) {
                    List<List<Float>> strokePosition2_tmp = ListUtil.copyFloatList2D(strokePosition2);
                    strokePosition3 = new DPCompress(strokePosition2_tmp, 2).getSortedPoints();
                    if (strokePosition3.size() == 2) {
                        // 压缩后只剩两点时改用去重后的原始点
                        strokePosition3 = new ArrayList<>();
                        for (List<Float> pos : strokePosition2) {
                            if (!strokePosition3.contains(pos)) {
                                strokePosition3.add(pos);
                            }
                        }
                    }
                } else {
                    strokePosition3 = strokePosition2;
                }

                // 当前笔画的外接矩形
                float pos_max_x = -Integer.MAX_VALUE;
                // The bounding box is taken from the raw stroke, not the simplified one.
                float pos_min_x = Integer.MAX_VALUE;
                float pos_max_y = -Integer.MAX_VALUE;
                float pos_min_y = Integer.MAX_VALUE;
                for (int j = 0; j < strokePosition2.size(); j++) {
                    List<Float> posTmp = strokePosition2.get(j);
                    pos_max_y = Math.max(pos_max_y, posTmp.get(1));
                    pos_min_y = Math.min(pos_min_y, posTmp.get(1));
                    pos_min_x = Math.min(pos_min_x, posTmp.get(0));
                    pos_max_x = Math.max(pos_max_x, posTmp.get(0));
                }
                costTime_0 += System.currentTimeMillis() - startTime;

                long overlapStartTime = System.currentTimeMillis();
                // Centre of the stroke's bounding box, used to find the nearest character box.
                List<Float> center = Arrays.asList((pos_min_x + pos_max_x) / 2, (pos_max_y + pos_min_y) / 2);
                int number = 0;
                Set<Integer> box_idx_set = new HashSet<>(); //相交box的索引号
                // Stroke rectangle as four corners: (minX,maxY), (maxX,maxY), (maxX,minY),
                // (minX,minY).
                List<Float> rect_stroke = Arrays.asList(pos_min_x, pos_max_y, pos_max_x, pos_max_y, pos_max_x, pos_min_y, pos_min_x, pos_min_y);

                List<List<Float>> rect_overlap = new ArrayList<>();
                // First pass: for each line box the stroke overlaps with positive area, gathers
                // every character box of that line. The line's character range comes from position
                // 5 of its first and last boxes, so boxSeries2 and fitRectangles must be indexed
                // by the same line.
                for (int j = 0; j < boxSeries2.size(); j++) {
                    count_1++;
                    startTime = System.currentTimeMillis();
                    float x1 = boxSeries2.get(j).get(0);
                    float y1 = boxSeries2.get(j).get(1);
                    float x2 = boxSeries2.get(j).get(2);
                    float y2 = boxSeries2.get(j).get(3);
                    costTime_00 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    // Line box corners built from x, y, w, h; with the negated y and height the
                    // second y lies below the first.
                    List<Float> rect_ori_text = Arrays.asList(x1, y1, x1 + x2, y1, x1 + x2, y1 + y2, x1, y1 + y2);
                    costTime_01 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    boolean result = polygonsOverlap(rect_stroke, rect_ori_text);
                    costTime_02 += System.currentTimeMillis() - startTime;

                    startTime = System.currentTimeMillis();
                    if (result) {
                        List<List<Float>> pos_tmp = fitRectangles.get(j);
                        // subList end is exclusive, hence the +1 after the last character index.
                        rect_overlap.addAll(boxSeries.subList(pos_tmp.get(0).get(5).intValue(), pos_tmp.get(pos_tmp.size() - 1).get(5).intValue() + 1));
                    }
                    costTime_03 += System.currentTimeMillis() - startTime;
                }
                costTime_1 += System.currentTimeMillis() - overlapStartTime;

                // 与当前笔画重叠的字框数
                int flag_select = 0;

                long matchStartTime = System.currentTimeMillis();

                // Second pass counts how many of the gathered character boxes the stroke rectangle
                // overlaps with positive area.
                for (int j = 0; j < rect_overlap.size(); j++) {
                    count_2++;
                    startTime = System.currentTimeMillis();
                    float x1 = rect_overlap.get(j).get(0);
                    float y1 = rect_overlap.get(j).get(1);
                    float x2 = rect_overlap.get(j).get(2);
                    float y2 = rect_overlap.get(j).get(3);
                    float t = rect_overlap.get(j).get(4);
                    float stk_idx = rect_overlap.get(j).get(5);
                    costTime_4 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    List<Float> rect_ori_text = Arrays.asList(x1, y1, x1 + x2, y1, x1 + x2, y1 + y2, x1, y1 + y2);
                    costTime_5 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    boolean result = polygonsOverlap(rect_stroke, rect_ori_text);
                    costTime_6 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    if (result) {
                        flag_select += 1;
                    }
                    costTime_7 += System.currentTimeMillis() - startTime;
                }
                costTime_2 += System.currentTimeMillis() - matchStartTime;

                startTime = System.currentTimeMillis();
                // 一笔与两个以上字框重叠时停止逐笔划分
                if (flag_select >= 2) {
                    // Once any stroke overlaps two or more character boxes the loop stops for
                    // good, later strokes are not assigned, and the divide step further down
                    // switches to DivideStroke.divideStrokeGroups over all boxes.
                    signal_stop = true;
                    break;
                }


                if (box_idx_set.size() == 1) {
                    List<Integer> arrList = new ArrayList<>(box_idx_set);
                    number = arrList.get(0);
                }
                // Chooses the character box whose centre is closest to the stroke's centre. Ties
                // go to the lowest index because the second loop stops at the first exact match of
                // the minimum. Example: distances 12, 5 and 5 give index 1.
                if (box_idx_set.size() == 0 || box_idx_set.size() >= 2) {
                    // 取中心离笔画中心最近的字框
                    List<Float> tmp_array = new ArrayList<>();
                    float min_tmp = Integer.MAX_VALUE;
                    for (int j = 0; j < boxCenterList.size(); j++) {
                        count_3++;
                        List<Float> target = boxCenterList.get(j);
                        float xx = target.get(0) - center.get(0);
                        float yy = target.get(1) - center.get(1);
                        float dd = (float) Math.pow(Math.pow(xx, 2) + Math.pow(yy, 2), 0.5);
                        tmp_array.add(dd);
                        min_tmp = Math.min(min_tmp, dd);
                    }
                    for (int j = 0; j < tmp_array.size(); j++) {
                        count_3++;
                        if (tmp_array.get(j) == min_tmp) {
                            number = j;
                            break;
                        }
                    }
                }

                // The simplified points go to typeStkMeterList and the raw stroke to
                // typeStkIndexList under the chosen box; the sizes in typeStkMeterList later
                // define global point ranges.
                typeStkMeterList.get(number).addAll(strokePosition3);
                typeStkIndexList.get(number).add(strokePosition2);

                costTime_3 += System.currentTimeMillis() - startTime;
                // Both checks only log; an empty stroke is still stored above.
                if (strokePosition2.size() == 0) {
                    Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>stroke_tmp.size() == 0");
                }
                if (strokePosition3.size() == 0) {
                    Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>stroke_tmp_array.size() == 0");
                }
            }
        }

        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_0: " + costTime_0);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_1: " + costTime_1);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_2: " + costTime_2);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_3: " + costTime_3);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_00: " + costTime_00);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_01: " + costTime_01);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_02: " + costTime_02);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_03: " + costTime_03);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_04: " + costTime_4);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_05: " + costTime_5);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_06: " + costTime_6);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_07: " + costTime_7);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>count_0: " + count_0);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>count_1: " + count_1);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>count_2: " + count_2);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>count_3: " + count_3);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>rect2: " + selectRect);

        // Sorted by the first two values, then logged.
        Collections.sort(selectRect, BoundingBoxProcess::compareIntPairA);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>rect2: " + selectRect);

        //装载选中的index
        List<List<Integer>> strokeOfEachSelBox = new ArrayList<>();
        // For each selected box group, converts character indexes into global point indexes by
        // summing the point counts of all earlier buckets. Example: bucket sizes [3,4,2] give box
        // 1 the indexes 3 to 6.
        for (int i = 0; i < selectRect.size(); i++) {
            List<Integer> tmp = new ArrayList<>();
            for (Integer index : selectRect.get(i)) {
                int cnt1 = 0;
                for (int j = 0; j < index; j++) {
                    cnt1 += typeStkMeterList.get(j).size();
                }
                //装载对应的index
                for (int j = cnt1; j < typeStkMeterList.get(index).size() + cnt1; j++) {
                    tmp.add(j);
                }
            }
            strokeOfEachSelBox.add(tmp);
        }

        List<List<Float>> tmp_divide = new ArrayList<>();
        for (int i = 0; i < typeStkMeterList.size(); i++) {
            tmp_divide.addAll(typeStkMeterList.get(i));
        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 2.以笔画为单位，将每个笔画划分到各个字框 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 1.获取原本笔画划分的结果divide_points start");
        // Same prefix-sum layout for every bucket: bucket j owns the contiguous range of flattened
        // point indexes that starts after all earlier buckets. Example: sizes [2,3] give [0,1] and
        // [2,3,4].
        List<List<Integer>> divide_points = new ArrayList<>();

        int cnt1 = 0;
        for (int j = 0; j < typeStkMeterList.size(); j++) {
            List<Integer> tmp_array = new ArrayList<>();
            for (int k = cnt1; k < typeStkMeterList.get(j).size() + cnt1; k++) {
                tmp_array.add(k);
            }
            divide_points.add(tmp_array);
            cnt1 += typeStkMeterList.get(j).size();
        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 1.获取原本笔画划分的结果divide_points end");
        ListUtil.copyIntegerList2D(divide_points);
        List<Object> rec_points22 = new ArrayList<>();
        Log.e("BoundingBoxProcess","processBoundingBoxResult: 笔划划分 end");

        Log.e("BoundingBoxProcess","processBoundingBoxResult: 3.基于divide_points2更新divide_points start");

        // charBoundBoxes holds one entry per recognized character in global order.
        List<CharBoundBox> charBoundBoxes = toCharBoxes(selectRects);
        // Re-splits the type-0 points into strokes at end flags, independent of the assignment
        // done above.
        List<List<List<Float>>>  typeStrokeGroup_new = splitByLineEnd(typeBoxPointList);

        // The grouping is passed to one of two DivideStroke routines chosen by signal_stop; their
        // result is read below as one stroke list per character in global order.
        List divide_result = DivideStroke.groupStrokesByBox(charBoundBoxes, typeStrokeGroup_new);
        Log.e("BoundingBoxProcess","divide_points" + divide_result);
        Log.e("BoundingBoxProcess","divide_points1" + " select_rec:" + selectRect);

        List<List<List<List<Float>>>> divide_strokes;
        // When a stroke overlapped two boxes, every character index is offered to
        // divideStrokeGroups together with the labels; otherwise selectStrokeGroups works from the
        // grouping alone.
        if(signal_stop){
            List<Integer> selectIndex = new ArrayList<>();
            for (int i = 0; i < charBoundBoxes.size(); i++) {
                selectIndex.add(i);
            }
            divide_strokes = DivideStroke.divideStrokeGroups( divide_result,  selectIndex,
                                             charBoundBoxes, labels,  typeStrokeGroup_new);

        } else {
            divide_strokes = DivideStroke.selectStrokeGroups(divide_result, typeStrokeGroup_new);

        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 3.基于divide_points2更新divide_points end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 4.更新每个点的归属并保存至ori_char_ori_set2 start");

        // 每个字的全部笔画
        List<List<List<Float>>>  ori_char_ori_set = new ArrayList<>();
        // Flattens each character's strokes into a single point list, keeping character order.
        for (int i = 0; i < divide_strokes.size(); i++) {
            List<List<Float>> tmp_all =  new ArrayList<>();
            for (int j = 0; j <divide_strokes.get(i).size(); j++) {
                tmp_all.addAll(divide_strokes.get(i).get(j));
            }
            ori_char_ori_set.add(tmp_all);

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 4.更新每个点的归属并保存至ori_char_ori_set2 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 5.更新每行的字框坐标、大小 start");
        List<List<String>> labelNames = new ArrayList<>();
        int labelNamesidx = 0;
        // Rebuilds every character box that received points from its points' extremes, in x, top
        // y, width, negative height form, keeping the line and character indexes at positions 4
        // and 5. A box with no points keeps its recognizer values. labelNamesidx walks characters
        // in global order, so divide_strokes must hold one entry per character. Example: points x
        // 10..30 and y −40..−10 give [10, −10, 20, −30, line, index].
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<String> labelTmp0 = new ArrayList<>();
            for (int j = 0; j < fitRectangles.get(i).size(); j++) {
                List<List<Float>> tmp = ori_char_ori_set.get(labelNamesidx);
                if(tmp.size() > 0) {
                    float min_x1 = Integer.MAX_VALUE;
                    float min_y1 = Integer.MAX_VALUE;
                    float max_x2 = -Integer.MAX_VALUE;
                    float max_y2 = -Integer.MAX_VALUE;
                    for (int k = 0; k < tmp.size(); k++) {
                        min_x1 = Math.min(min_x1, tmp.get(k).get(0));
                        min_y1 = Math.min(min_y1, tmp.get(k).get(1));
                        max_x2 = Math.max(max_x2, tmp.get(k).get(0));
                        max_y2 = Math.max(max_y2, tmp.get(k).get(1));
                    }
                    List<Float> rect = new ArrayList<>();
                    rect.add(min_x1);
                    rect.add(max_y2);
                    rect.add(max_x2 - min_x1);
                    rect.add(min_y1 - max_y2);  // 高度为负数
                    rect.add(fitRectangles.get(i).get(j).get(4));
                    rect.add(fitRectangles.get(i).get(j).get(5));
                    fitRectangles.get(i).set(j, rect);
                }
                // labels must hold one entry per character; labelNames regroups them by line.
                labelTmp0.add(labels.get(labelNamesidx));
                labelNamesidx += 1;
            }
            labelNames.add(labelTmp0);
        }

        List<List<List<List<Float>>>> ori_char_set = new ArrayList<>(); //fitRectangles 索引与 ori_char_ori_set 对应
        // Splits the per-character point lists back into lines using the first and last character
        // index of each line (position 5), giving subList views that share entries with
        // ori_char_ori_set.
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<List<Float>> tmp = fitRectangles.get(i);
            float stk_start_idx = tmp.get(0).get(5);
            float stk_end_idx = tmp.get(tmp.size() - 1).get(5);
            ori_char_set.add(ori_char_ori_set.subList((int)stk_start_idx, (int)stk_end_idx + 1));
        }

        // 删除所有字都没有笔画的行
        for (int i = ori_char_set.size() - 1; i >=0; i--) {
            // A line is empty only when every character in it received no points.
            List<List<List<Float>>> tm = ori_char_set.get(i);
            boolean is_all_zero = true;
            for (int j = tm.size() - 1; j >=0; j--) {
                if (tm.get(j).size() != 0) {
                    is_all_zero = false;
                }
            }
            // The line is removed from all four parallel lists at the same index, keeping them
            // aligned; walking backwards keeps the remaining indexes valid.
            if (is_all_zero) {
                ori_char_set.remove(i);
                fitRectangles.remove(i);
                labelNames.remove(i);
                boxSeries2.remove(i);
            }
        }
        Log.e("BoundingBoxProcess","processBoundingBoxResult: 5.更新每行的字框坐标、大小 end");
        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline start");

        // 每行: <角度, 行中心>
        List<List<Object>> text_line_info = new ArrayList<>();
        // Estimates each line's angle. estimateRotationAngle removes entries with punctuation
        // labels from the list it is given, so it receives the result of copyFloatList2D rather
        // than the row in fitRectangles; 400 means no fallback angle is given.
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<List<Float>> oc_new = ListUtil.copyFloatList2D(fitRectangles.get(i));
            List<String> label_tmp = labelNames.get(i);
            List<Float> center_text_line = new ArrayList<>();
            // Line centre from the line box as x + w/2 and y + h/2.
            center_text_line.add(boxSeries2.get(i).get(0) + boxSeries2.get(i).get(2) / 2);//x
            center_text_line.add(boxSeries2.get(i).get(1) + boxSeries2.get(i).get(3) / 2);//y
            float angle_text_line = estimateRotationAngle(oc_new, label_tmp, 400);  //估计角度
            List<Object> tli = new ArrayList<>();
            tli.add(angle_text_line);
            tli.add(center_text_line);
            text_line_info.add(tli);
        }


        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline end");
        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi and compute zi_rect and textline_rect start");
        List<List<List<List<Float>>>> zi_rect_RT = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_textline_tt = new ArrayList<>();
        List<Integer> zi_idx_del = new ArrayList<>();
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>label_list: " + labels);
        List<List<List<Float>>> zi_rect_RT_textline = new ArrayList<>();
        int cn20 = 0;
        // Rotates each line's character points with the line's [angle, centre] pair and takes
        // axis-aligned extremes in that frame, so the gap tests below run along the line. cn20
        // counts characters globally across lines and is written to slot 8 of each rect.
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<List<List<Float>>> ztmp = BaseMethod.rotatePoints(ori_char_set.get(i), text_line_info.get(i));
            List<List<Float>> zi_rect_RT_textline_tmp = new ArrayList<>();
            List<List<Float>> zi_rect_RT_textline_tt_tmp = new ArrayList<>();
            float min_x_zi = Integer.MAX_VALUE;
            float max_x_zi = -Integer.MAX_VALUE;
            float min_y_zi = Integer.MAX_VALUE;
            float max_y_zi = -Integer.MAX_VALUE;
            for (int j = 0; j < ztmp.size(); j++) {
                List<List<Float>> zi_tmp = ztmp.get(j);
                if( zi_tmp.size() == 0) {
                    // 空字的标签并入相邻的字
                    Log.e("BoundingBoxProcess","processBoundingBoxResult: zi_tmp.size() == 0");
                    // Example: labels A, B, C where B's character has no points: A becomes "AB".
                    // If the very first character is empty, its label is put in front of the
                    // second one instead.
                    if (cn20 > 0) {
                        labels.set(cn20 - 1, labels.get(cn20 - 1) + labels.get(cn20));
                    } else {
                        labels.set(cn20 + 1, labels.get(cn20) + labels.get(cn20 + 1));
                    }
                    // The empty character's global index is queued so its label can be removed
                    // after all lines are processed; it gets no rect here.
                    zi_idx_del.add(cn20);
                    cn20 += 1;
                    continue;
                }
                float min_x1 = Integer.MAX_VALUE;
                float min_y1 = Integer.MAX_VALUE;
                float max_x2 = -Integer.MAX_VALUE;
                float max_y2 = -Integer.MAX_VALUE;
                for (int z = 0; z < zi_tmp.size(); z++) {
                    List<Float> tmp = zi_tmp.get(z);
                    min_x1 = Math.min(min_x1, tmp.get(0));
                    max_x2 = Math.max(max_x2, tmp.get(0));
                    min_y1 = Math.min(min_y1, tmp.get(1));
                    max_y2 = Math.max(max_y2, tmp.get(1));
                }
                // Rotated character rect with four corners followed by its global character number
                // in slot 8.
                List<Float> mm = new ArrayList<>();
                mm.add(min_x1);
                mm.add(max_y2);
                mm.add(max_x2);
                mm.add(max_y2);
                mm.add(max_x2);
                mm.add(min_y1);
                mm.add(min_x1);
                mm.add(min_y1);
                mm.add((float) cn20);

                zi_rect_RT_textline_tmp.add(mm);
                min_x_zi = Math.min(min_x_zi, min_x1);
                max_x_zi = Math.max(max_x_zi, max_x2);
                min_y_zi = Math.min(min_y_zi, min_y1);
                max_y_zi = Math.max(max_y_zi, max_y2);
                cn20 += 1;
            }
            zi_rect_RT.add(ztmp);
            zi_rect_RT_textline_tt.add(zi_rect_RT_textline_tmp);

            List<List<Float>> rect_tmp = new ArrayList<>();
            // Line rect in the rotated frame from the extremes of all its characters.
            List<Float> z_rec = Arrays.asList(min_x_zi, max_y_zi, max_x_zi, max_y_zi, max_x_zi, min_y_zi, min_x_zi, min_y_zi);
            rect_tmp.add(z_rec);
            zi_rect_RT_textline.add(rect_tmp);
        }
        //移除被合并的字的标签
        for (int i = labels.size() - 1; i > -1; i--) {
            // labels is walked from the end and zi_idx_del was filled in ascending order, so the
            // entry matched here is always its last element, which is then dropped.
            if (zi_idx_del.contains(i)) {
                labels.remove(i);
                zi_idx_del.remove(zi_idx_del.size() - 1);
            }
        }

        // Drops empty characters from the rotated point lists and the per-line label lists,
        // backwards so indexes stay valid; zi_rect_RT_textline_tt already skipped them, so all
        // three now line up per line.
        for (int i = 0; i < zi_rect_RT.size(); i++) {
            for (int j = zi_rect_RT.get(i).size() - 1; j > -1; j--) {
                if (zi_rect_RT.get(i).get(j).size() == 0) {
                    zi_rect_RT.get(i).remove(j);
                    labelNames.get(i).remove(j);
                }
            }
        }

        List<String> labels_all = new ArrayList<>();
        List<List<Integer>> merge_pairs = new ArrayList<>();
        for (int i = 0; i < zi_rect_RT_textline_tt.size(); i++) {
            // mergeOverlapping reports its results through the container. The rects, labels,
            // characters and merged pairs must be read back right after each row, before the next
            // call replaces them.
            mergeOverlapping(zi_rect_RT_textline_tt.get(i), labelNames.get(i), zi_rect_RT.get(i));
            zi_rect_RT_textline_tt.set(i, pointContainer.getScaleSeries());
            labelNames.set(i, pointContainer.getLabelNames());
            zi_rect_RT.set(i, pointContainer.getDashSeries());
            labels_all.addAll(labelNames.get(i));
            // merge_pairs collects, across all lines, the [lower, higher] global character numbers
            // of each pair mergeOverlapping joined.
            merge_pairs.addAll(pointContainer.getSegmentIndices());
        }

        // 合并成对的字的笔画，从后往前处理以保持索引有效
        for (int i = merge_pairs.size() - 1; i > -1; i--) {
            List<List<List<Float>>> merged = new ArrayList<>();
            // Pair values come from slot 8, the global character number, so they index
            // divide_strokes directly; the later member's strokes are appended to the earlier one
            // and the later entry is removed.
            List<List<List<Float>>> first = divide_strokes.get(merge_pairs.get(i).get(0));
            List<List<List<Float>>> second = divide_strokes.get(merge_pairs.get(i).get(1));
            merged.addAll(first);
            merged.addAll(second);
            divide_strokes.set(merge_pairs.get(i).get(0), merged);
            divide_strokes.remove(merge_pairs.get(i).get(1).intValue());
        }

        // Collects each character's points, skipping characters left without any, so this list can
        // be shorter than divide_strokes.
        List<List<List<Float>>> ori_char_ori_set_ori_all = new ArrayList<>();
        for (int i = 0; i < divide_strokes.size(); i++) {
            List<List<List<Float>>> zi_strokes = divide_strokes.get(i);
            List<List<Float>> zi_tmp_pt_list = new ArrayList<>();
            for (List<List<Float>> stroke : zi_strokes) {
                zi_tmp_pt_list.addAll(stroke);
            }
            if (zi_tmp_pt_list.size() == 0) {
                Log.e("BoundingBoxProcess","processBoundingBoxResult: zi_tmp_pt_list.size() == 0");
            } else {
                ori_char_ori_set_ori_all.add(zi_tmp_pt_list);
            }
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi and compute zi_rect and textline_rect end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: re-classify zi to the new textline start");
        // spacings holds [mean gap, gap deviation] per line, zi_height one size sample per
        // non-punctuation label, and zi_spc the mean character height per line.
        List<List<Float>> spacings = new ArrayList<>();
        List<Float> zi_height = new ArrayList<>();
        List<Float> zi_spc = new ArrayList<>();
        int text_idx = 0;

        for (int i = 0; i < zi_rect_RT_textline_tt.size(); i++) {//获取每一行中字框的间距
            List<List<Float>> tmp = zi_rect_RT_textline_tt.get(i);
            float space_start = 0.f;
            if (tmp.size() > 0) {
                // Sorts the line's character rects left to right before measuring gaps.
                Collections.sort(tmp,BoundingBoxProcess::compareFloatPair);
            }
            List<Float> spacing_list = new ArrayList<>();
            List<Float> height_list = new ArrayList<>();

            for (int j = 0; j < tmp.size(); j++) {
                // 标点不参与字宽估计
                if (!isPunctuation(labels_all.get(text_idx).charAt(0)) && !isCjkPunctuation(labels_all.get(text_idx).charAt(0))) {
                    // Average glyph width: the character box width divided by the label's length.
                    // Example: width 90 for a three-letter label gives 30.
                    float px = fitRectangles.get(i).get(j).get(2) / labels_all.get(text_idx).length();//x方向的平均值
                    LogUtil.debug("BoundingBoxProcess","used chinese " + labels_all.get(text_idx) + " " + labels_all.get(text_idx).length());
                    // Labels made only of Latin letters after removeToneMarks add three times the
                    // glyph width as a size sample, others add it once.
                    if (removeToneMarks(labels_all.get(text_idx)).toLowerCase().matches("[a-z]+")) {
                        zi_height.add(px * (float) 3);
                    } else {
                        zi_height.add(px);
                    }
                    // A label of n glyphs adds n−1 synthetic gaps of 1.6 glyph widths, so
                    // multi-glyph labels count as spaced text.
                    for (int z = 0; z < labels_all.get(text_idx).length(); z++) {
                        if (z < labels_all.get(text_idx).length() - 1) {
                            spacing_list.add(px * (float) 1.6);
                        }
                    }
                }
                text_idx += 1;
                // The first box only sets the starting right edge; later boxes add the gap between
                // their left x and the previous right x.
                if (j == 0) {
                    space_start = tmp.get(j).get(2);
                } else {
                    float between_space = tmp.get(j).get(0) - space_start;
                    spacing_list.add(between_space);
                    space_start = tmp.get(j).get(2);
                }

                // Height is the top-edge y (position 3) minus the bottom-edge y (position 5).
                height_list.add(Math.abs(tmp.get(j).get(3) - tmp.get(j).get(5)));

            }


            // Gap spread uses MathUtil.standardDeviation with argument 1; only the mean is used by
            // the split rule below.
            float spacing_std = MathUtil.standardDeviation(spacing_list, 1);
            float spacing_mean = MathUtil.mean(spacing_list);
            List<Float> spacing0 = new ArrayList<>();
            spacing0.add(spacing_mean);
            spacing0.add(spacing_std);
            spacings.add(spacing0);
            zi_spc.add(MathUtil.mean(height_list));

        }


        // Global mean of the size samples across all lines, used as an extra floor in the split
        // rule.
        float zi_height_mean = MathUtil.mean(zi_height);
        List<List<List<List<Float>>>> zi_line = new ArrayList<>();
        List<List<List<Float>>> zi_line_rect = new ArrayList<>();
        List<List<List<Float>>> zi_line_rect_textline = new ArrayList<>();
        List<List<Object>> line_angle = new ArrayList<>();
        List<List<String>> labels_line = new ArrayList<>();
        List<Float>  line_tilt = new ArrayList<>();

        int labels_id = 0;
        // 字间距过大时把一行拆成多行
        for (int k = 0; k < zi_rect_RT_textline_tt.size(); k++) {

            List<List<List<Float>>> zi_line_tmp = new ArrayList<>();
            List<String> label_per_line = new ArrayList<>();
            List<List<Float>> zi_line_rect_tmp = new ArrayList<>();
            spacings.get(k).get(1).floatValue();
            // threshold is the line's mean gap and threshold1 its mean character height.
            float threshold = spacings.get(k).get(0);
            float threshold1 = zi_spc.get(k);
            float pos_x = 0.f;

            for (int k1 = 0; k1 < zi_rect_RT_textline_tt.get(k).size(); k1++) {//每一个行中每一个字的list
                String label = labels_all.get(labels_id);
                // The first character of a segment is taken without any gap test.
                if (zi_line_rect_tmp.size() == 0) {
                    List<Float> pos = zi_rect_RT_textline_tt.get(k).get(k1);
                    zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                    zi_line_rect_tmp.add(pos);
                    pos_x = pos.get(2);   //更新记录
                    label_per_line.add(label);
                } else {
                    List<Float> pos = zi_rect_RT_textline_tt.get(k).get(k1);


                    // Gap between this character's left edge and the previous character's right
                    // edge in the rotated frame.
                    float dis = pos.get(0) - pos_x;
                    // A new segment starts when the gap is positive and exceeds three mean gaps
                    // and twice the global mean size, or simply exceeds twice the mean character
                    // height. Example: mean gap 10, size 20, height 30: a gap of 45 splits (above
                    // 30 and 40), a gap of 35 does not (below 40 and below 60).
                    if ((dis > 0 && dis > 3 * threshold && dis > zi_height_mean * 2) || dis > threshold1 * 2) {
                        // Closes the current segment: its characters, the original line's [angle,
                        // centre] and its rect from the character extremes are stored.
                        zi_line.add(zi_line_tmp);
                        line_angle.add(text_line_info.get(k));
                        zi_line_rect.add(zi_line_rect_tmp);
                        float min_x2 = Integer.MAX_VALUE;
                        float min_y2 = Integer.MAX_VALUE;
                        float max_x2 = -Integer.MAX_VALUE;
                        float max_y2 = -Integer.MAX_VALUE;
                        for (int z = 0; z < zi_line_rect_tmp.size(); z++) {
                            List<Float> tt1 = zi_line_rect_tmp.get(z);
                            min_x2 = Math.min(min_x2, tt1.get(0));
                            max_y2 = Math.max(max_y2, tt1.get(1));
                            max_x2 = Math.max(max_x2, tt1.get(2));
                            min_y2 = Math.min(min_y2, tt1.get(5));
                        }
                        List<List<Float>> zi_line_rect_textline_tmp = new ArrayList<>();
                        List<Float> mm = new ArrayList<>();
                        mm.add(min_x2);
                        mm.add(max_y2);
                        mm.add(max_x2);
                        mm.add(max_y2);
                        mm.add(max_x2);
                        mm.add(min_y2);
                        mm.add(min_x2);
                        mm.add(min_y2);
                        zi_line_rect_textline_tmp.add(mm);
                        zi_line_rect_textline.add(zi_line_rect_textline_tmp);
                        labels_line.add(label_per_line);

                        // The character that caused the split opens the next segment.
                        label_per_line = new ArrayList<>();
                        zi_line_tmp = new ArrayList<>();
                        zi_line_rect_tmp = new ArrayList<>();
                        zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                        zi_line_rect_tmp.add(pos);
                        pos_x = pos.get(2);
                        label_per_line.add(label);
                    } else {
                        zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                        zi_line_rect_tmp.add(pos);
                        pos_x = pos.get(2);
                        label_per_line.add(label);
                    }
                }
                labels_id += 1;
            }

            // The last open segment is closed the same way, so each original line yields at least
            // one entry in zi_line, line_angle, zi_line_rect, zi_line_rect_textline and
            // labels_line.
            zi_line.add(zi_line_tmp);
            line_angle.add(text_line_info.get(k));
            zi_line_rect.add(zi_line_rect_tmp);

            float min_x2 = Integer.MAX_VALUE;
            float min_y2 = Integer.MAX_VALUE;
            float max_x2 = -Integer.MAX_VALUE;
            float max_y2 = -Integer.MAX_VALUE;
            for (int z = 0; z < zi_line_rect_tmp.size(); z++) {
                List<Float> tt1 = zi_line_rect_tmp.get(z);
                min_x2 = Math.min(min_x2, tt1.get(0));
                max_y2 = Math.max(max_y2, tt1.get(1));
                max_x2 = Math.max(max_x2, tt1.get(2));
                min_y2 = Math.min(min_y2, tt1.get(5));
            }


            List<List<Float>> zi_line_rect_textline_tmp = new ArrayList<>();
            List<Float> mm = new ArrayList<>();
            mm.add(min_x2);
            mm.add(max_y2);
            mm.add(max_x2);
            mm.add(max_y2);
            mm.add(max_x2);
            mm.add(min_y2);
            mm.add(min_x2);
            mm.add(min_y2);
            zi_line_rect_textline_tmp.add(mm);
            // A segment with no characters gets an all-zero rect instead of the unbounded start
            // values.
            if (zi_line_rect_tmp.size() == 0) {
                Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_textline_tmp.size() == 0");
                zi_line_rect_textline.add(Arrays.asList(Arrays.asList(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F)));
            } else {
                zi_line_rect_textline.add(zi_line_rect_textline_tmp);
            }
            labels_line.add(label_per_line);
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: re-classify zi to the new textline end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect and textline_rect back to origin state start");
        List<List<List<List<Float>>>> zi_rect_RT_re = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_rect = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_text_rect = new ArrayList<>();

        // Rotates each segment's points, character rects and line rect back to page coordinates
        // with its line's angle and centre.
        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<List<Float>>> zi_rect_RT_tmp = zi_line.get(k);
            List<List<Float>> zi_rect_RT_rect_tmp = zi_line_rect.get(k);
            List<List<Float>> zi_rect_RT_textline_tmp = zi_line_rect_textline.get(k);

            // 按行角度反向旋转，再平移回行中心
            List<List<List<Float>>> zi_rect_RT_re_tmp = BaseMethod.rotatePoints(zi_rect_RT_tmp,
                    Arrays.asList(new Object[]{(Float) line_angle.get(k).get(0) * -1.0F, Arrays.asList(0.0F, 0.0F)}));

            for(int z =0; z< zi_rect_RT_re_tmp.size(); z++) {
                for (int z2 = 0; z2 < zi_rect_RT_re_tmp.get(z).size(); z2++) {
                    Float zx1 =  zi_rect_RT_re_tmp.get(z).get(z2).get(0);
                    Float zy1 =  zi_rect_RT_re_tmp.get(z).get(z2).get(1);
                    Object angle = line_angle.get(k).get(1);
                    // The centre is added only when the second element is a List, which holds for
                    // every row built above.
                    if (angle instanceof List<?> ) {
                        List<?> tmp_angle = (List<?>) angle;
                        zi_rect_RT_re_tmp.get(z).get(z2).set(0, zx1 + (Float) tmp_angle.get(0));
                        zi_rect_RT_re_tmp.get(z).get(z2).set(1, zy1 + (Float) tmp_angle.get(1));

                    }
                }
            }

            // transform_boxes rotates each corner about the origin by the given angle and adds the
            // centre, producing plain eight-float boxes without the index slot.
            List<List<Float>> zi_rect_RT_re_tmp2 = transform_boxes(zi_rect_RT_rect_tmp, line_angle.get(k));
            List<List<Float>> zi_rect_RT_re_tmp3 = transform_boxes(zi_rect_RT_textline_tmp, line_angle.get(k));

            zi_rect_RT_re.add(zi_rect_RT_re_tmp);
            zi_rect_RT_re_rect.add(zi_rect_RT_re_tmp2);
            zi_rect_RT_re_text_rect.add(zi_rect_RT_re_tmp3);

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect and textline_rect back to origin state end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline start");
        // Angles are recomputed for the new segments from their back-rotated character rects;
        // ii_start appends a running number to each rect of the copy passed in.
        line_angle.clear();
        float ii_start = 0.f;
        for (int k = 0; k < zi_rect_RT_re_rect.size(); k++) {
            List<List<Float>> zi_re33 = FileUtil.deepCopy(zi_rect_RT_re_rect.get(k));
            for (int kk = 0; kk < zi_re33.size(); kk++) {
                zi_re33.get(kk).add(ii_start);
                ii_start += 1;
            }
            line_angle.add(Arrays.asList(estimateRotationAngle(zi_re33, labels_line.get(k), 400), Arrays.asList(zi_rect_RT_re_text_rect.get(k).get(0).get(0) + zi_rect_RT_re_text_rect.get(k).get(0).get(4) / 2, zi_rect_RT_re_text_rect.get(k).get(0).get(1) + zi_rect_RT_re_text_rect.get(k).get(0).get(5) / 2)));

        }

        zi_line.clear();
        zi_line_rect.clear();
        zi_line_rect_textline.clear();

        // Rotates each segment's points by its new angle and centre and takes per-character and
        // per-segment extremes in that upright frame; these replace zi_line, zi_line_rect and
        // zi_line_rect_textline.
        for (int k = 0; k < zi_rect_RT_re_rect.size(); k++) {
            List<List<List<Float>>> all_line_tmp_re = BaseMethod.rotatePoints(zi_rect_RT_re.get(k),line_angle.get(k));
            List<List<Float>> child_extreme_rect = new ArrayList<>();
            float min_x_zi = 100000;
            float max_x_zi = -100000;
            float min_y_zi = 100000;
            float max_y_zi = -100000;
            for (int i = 0; i < all_line_tmp_re.size(); i++) {
                List<List<Float>> tmp_re = all_line_tmp_re.get(i);
                float min_x1 = Integer.MAX_VALUE;
                float min_y1 = Integer.MAX_VALUE;
                float max_x2 = -Integer.MAX_VALUE;
                float max_y2 = -Integer.MAX_VALUE;
                for (int j = 0; j < tmp_re.size(); j++) {
                    List<Float> tmppp = tmp_re.get(j);
                    min_x1 = Math.min(min_x1, tmppp.get(0));
                    max_x2 = Math.max(max_x2, tmppp.get(0));
                    min_y1 = Math.min(min_y1, tmppp.get(1));
                    max_y2 = Math.max(max_y2, tmppp.get(1));
                }
                List<Float> tmppp = Arrays.asList(min_x1, max_y2, max_x2, max_y2, max_x2, min_y1, min_x1, min_y1);
                child_extreme_rect.add(tmppp);
                min_x_zi = Math.min(min_x_zi, min_x1);
                max_x_zi = Math.max(max_x_zi, max_x2);
                min_y_zi = Math.min(min_y_zi, min_y1);
                max_y_zi = Math.max(max_y_zi, max_y2);
            }
            zi_line.add(all_line_tmp_re);
            zi_line_rect.add(child_extreme_rect);
            zi_line_rect_textline.add(Arrays.asList(Arrays.asList(min_x_zi, max_y_zi, max_x_zi, max_y_zi, max_x_zi, min_y_zi, min_x_zi, min_y_zi)));

        }
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline end");

        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: compute zi_outer_rect start");

        // 每行字的外框：相邻字框之间取中点作为分界
        List<List<List<Float>>> zi_rect_RT_re_outer_rect = new ArrayList<>();
        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<Float>> zi_out_rect_tmp = new ArrayList<>();
            List<List<Float>> zi_textline_rect_tmp = zi_line_rect.get(k);
            float min_y_zi = Integer.MAX_VALUE;
            float max_y_zi = -Integer.MAX_VALUE;
            float max_x_zi = -Integer.MAX_VALUE;
            for (int i = 0; i < zi_textline_rect_tmp.size(); i++) {
                List<Float> tmp_zi = zi_textline_rect_tmp.get(i);
                max_y_zi = Math.max(max_y_zi, tmp_zi.get(1));
                min_y_zi = Math.min(min_y_zi, tmp_zi.get(5));
                max_x_zi = Math.max(max_x_zi, tmp_zi.get(2));
            }
            float x1 = 0;
            float x2 = 0;
            // Cells span the full line height. Inner borders sit halfway between one character's
            // right edge and the next one's left edge; the first cell starts at the first left
            // edge and the last ends at the line's rightmost x. Example: characters at x 0–10,
            // 14–24 and 30–40 give cells 0–12, 12–27 and 27–40. A single character gets one cell
            // from its left edge to the right extreme.
            for(int i2 = 0; i2 <zi_textline_rect_tmp.size(); i2++) {
                if (i2 == 0) {
                    x1 = zi_textline_rect_tmp.get(i2).get(0);
                } else if (i2 > 0 && i2 < zi_textline_rect_tmp.size() - 1) {
                    x2 = (zi_textline_rect_tmp.get(i2 - 1).get(2) + zi_textline_rect_tmp.get(i2).get(0)) / 2;
                    List<Float> rec = new ArrayList<>();
                    rec.add(x1);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(min_y_zi);
                    rec.add(x1);
                    rec.add(min_y_zi);
                    zi_out_rect_tmp.add(rec);
                    x1 = x2;
                }
                if (i2 == zi_textline_rect_tmp.size() - 1) {
                    if (i2 != 0) {
                        x2 = (zi_textline_rect_tmp.get(i2 - 1).get(2) + zi_textline_rect_tmp.get(i2).get(0)) / 2;
                        List<Float> rec = new ArrayList<>();
                        rec.add(x1);
                        rec.add(max_y_zi);
                        rec.add(x2);
                        rec.add(max_y_zi);
                        rec.add(x2);
                        rec.add(min_y_zi);
                        rec.add(x1);
                        rec.add(min_y_zi);
                        zi_out_rect_tmp.add(rec);
                        x1 = x2;
                    }
                    x2 = max_x_zi;
                    List<Float> rec = new ArrayList<>();
                    rec.add(x1);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(min_y_zi);
                    rec.add(x1);
                    rec.add(min_y_zi);
                    zi_out_rect_tmp.add(rec);

                }
            }
            zi_rect_RT_re_outer_rect.add(zi_out_rect_tmp);
        }

        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: compute zi_outer_rect end");

        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect, zi_outer_rect and textline_rect back to origin state start");

        List<List<List<List<Float>>>> ori_char_split = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_set = new ArrayList<>();
        List<List<List<Float>>> zi_outer_rec_RT_re_set = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_textline_set = new ArrayList<>();

        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>ori_char_ori_set_ori_all.size(): " + ori_char_ori_set_ori_all.size());
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_re_set: " + zi_line_rect);

        // Splits the flat per-character point list into lines by each line's character count. When
        // the counts run past the list, the slice is clipped at its end, so a later line may get
        // fewer or no entries.
        int cnt = 0;
        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<Float>> zi_rect_RT_re_set_tmp = zi_line_rect.get(k);
            List<List<Float>> zi_outer_rec_RT_re_set_tmp = zi_rect_RT_re_outer_rect.get(k);
            List<List<Float>> zi_rect_RT_re_textline_tmp = zi_line_rect_textline.get(k);

            int cnt_end = cnt + zi_line_rect.get(k).size();

            if(cnt_end > ori_char_ori_set_ori_all.size()){
                LogUtil.error("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_re_set.get(ii).size(): " +
                        zi_line_rect.get(k).size()
                        + ", ori_char_ori_set_ori_all.size(): " + ori_char_ori_set_ori_all.size()+ ", cnt: " + cnt);
                cnt_end = ori_char_ori_set_ori_all.size();
            }
            List<List<List<Float>>> ori_char_split_tmp = new ArrayList<>(ori_char_ori_set_ori_all.subList(cnt, cnt_end));
            cnt += zi_line_rect.get(k).size();
            ori_char_split.add(ori_char_split_tmp);

            // Maps character rects, cells and the line rect back to page coordinates with the
            // line's angle and centre.
            List<List<Float>>   zi_rect_RT_re_set_tmp2 = transform_boxes(zi_rect_RT_re_set_tmp,line_angle.get(k));
            List<List<Float>>   zi_outer_rec_RT_re_set_tmp2 = transform_boxes(zi_outer_rec_RT_re_set_tmp,line_angle.get(k));
            List<List<Float>>   zi_rect_RT_re_textline_tmp2 = transform_boxes(zi_rect_RT_re_textline_tmp,line_angle.get(k));

            zi_rect_RT_re_set.add(zi_rect_RT_re_set_tmp2);
            zi_outer_rec_RT_re_set.add(zi_outer_rec_RT_re_set_tmp2);
            zi_rect_RT_re_textline_set.add(zi_rect_RT_re_textline_tmp2);

        }

        // Per-line character point lists in page coordinates, later stored as the stroke groups.
        List<List<List<List<Float>>>> newStrokeGroup_new = new ArrayList<>(zi_rect_RT_re);
        // The container's width, height and speed series receive the line rects, cells and
        // character rects before mergeBoundingBoxes runs; processParaSets reads them as line
        // rects, cells and character rects for canMergeLines.
        pointContainer.setWidthSeries(ListUtil.copyFloatList3D(zi_rect_RT_re_textline_set));
        pointContainer.setHeightSeries(ListUtil.copyFloatList3D(zi_outer_rec_RT_re_set));
        pointContainer.setSpeedSeries(ListUtil.copyFloatList3D(zi_rect_RT_re_set));

        // Type-3 groups are merged into lines they cover and type-2 groups attached as edge lines.
        // Groups that merge into no line are appended to the type-1 lists, so the doodle pass
        // below sees them too.
        mergeBoundingBoxes(typePencilStrokeGroup, typePencilPointList, typeSmoothStrokeGroup, typeStrokeGroup, typeStrokePointList,
                scalarSeriesTmp, newStrokeGroup_new, zi_rect_RT_re_set, zi_outer_rec_RT_re_set, zi_rect_RT_re_textline_set, labels_line, line_angle);

        System.currentTimeMillis();
        // Type 1 strokes are grouped as doodles, at the mean text line height of the final line rects.
        groupDoodleStrokes(typeStrokePointList, scalarSeriesTmp, meanSegmentDistance(zi_rect_RT_re_textline_set));

        // 给每个字框追加全局序号
        float rect_idx = 0.f;
        for (int i = 0; i < zi_rect_RT_re_set.size(); i++) {
            for (int j = 0; j < zi_rect_RT_re_set.get(i).size(); j++) {
                // Slot 8 of each character rect becomes its global number across all lines.
                zi_rect_RT_re_set.get(i).get(j).add(rect_idx);
                rect_idx += 1;
            }
        }
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect, zi_outer_rect and textline_rect back to origin state end");

        System.currentTimeMillis();
        // Final outputs: per-line character points, character rects with global numbers, cells,
        // line rects, [angle, centre] per line and labels per line, all indexed by the same line
        // number; processParaSets reads them back in this form.
        pointContainer.setStrokeGroups(newStrokeGroup_new);
        pointContainer.setPressureSeries(zi_rect_RT_re_set);
        pointContainer.setVelocitySeries(zi_outer_rec_RT_re_set);
        pointContainer.setTiltSeries(zi_rect_RT_re_textline_set);
        pointContainer.setMetaObjects(line_angle);
        pointContainer.setLabelRows(labels_line);
        LogUtil.error("BoundingBoxProcess","processBoundingBoxResult: end");
    }

    // Routines that split text boxes into sub-boxes, group paragraphs by line position, find edge
    // boxes, merge groups and average scores.
    private static void segmentationByLine(List<List<Float>> processedLineRectsList, List<List<Float>> chunkRes) {
        //按行分割文本块
        Log.e(TAG, "segmentationByLine");
        // Used when GlobalVariable.value is 1: every line or doodle rect becomes its own group.
        // Each output corner is taken at 20% and 80% along the top edge (corner 0 toward 1) and
        // the bottom edge (corner 2 toward 3), keeping the middle 60% of the width. Example: a top
        // edge from x 0 to 100 at constant y gives x 20 and x 80.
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

    /**
     * Clusters line and doodle rows into paragraphs. Rows carry eight corner floats, an id in slot
     * 8 and a sort key in slot 9; duanS is sorted by the key in place, while lineRectsList is
     * looked up by id and must keep the original row order. Results: paras receives the id lists
     * and wenBenChunks a rect per paragraph narrowed to its middle 60% width. The return value is
     * the id of a lead row treated as centred, −1 when that test fails, or −2 when the list is
     * empty.
     */
    @NonNull
    private static Integer groupParagraphs(List<List<Float>> duanS, List<List<Float>> lineRectsList, List<List<Integer>> paras, List<List<Float>> wenBenChunks) {
        //获取每个文本块属于的段落索引
        Log.e(TAG, "segmentationByTimemillion");
        //根据y1排序
        Collections.sort(duanS, new Comparator<List<Float>>() {
            @Override
            public int compare(List<Float> o1, List<Float> o2) {
                // Ascending by the slot-9 key; the comparator never returns 0, so equal keys get
                // an arbitrary but consistent-enough order for sorting.
                return (o1.get(0 + 9) - o2.get(0 + 9)) >= 0 ? 1 : -1;
            }
        });
        //获取段落
        Log.e(TAG, "getAndProcessParaSet>>>>duanS: " + duanS);
        // −2 means the centred test has not failed; it turns −1 as soon as another row's top lies
        // above the first row's bottom.
        Integer index = -2;
        List<Integer> juTi = new ArrayList<>();
        int i = 0;
        while (i < duanS.size()) {
            if (i == 0) {
                //处理第一个段的居中问题
                List<Float> duan = duanS.get(0);
                // Mid y of the first row's bottom edge.
                Float avg = (duan.get(5) + duan.get(7)) / 2;
                //判断是否居中
                for (int k = 1; k < duanS.size(); k++) {
                    //以0为行遍历1行向后，假设居中，如果存在一处不居中那么假设不成立
                    List<Float> other = duanS.get(k);
                    Float avg2 = (other.get(1) + other.get(3)) / 2;
                    // The first row counts as a centred lead only if every other row's top-edge
                    // mid y is at or below its bottom-edge mid y.
                    if (avg2 > avg) {
                        index = -1;
                        break;
                    }
                }
                //假设成立即居中即单行
                if (index == -2) {
                    //居中处理
                    index = duanS.get(0).get(8).intValue();
                    // The centred lead is returned on its own, the second row starts the first
                    // group, and i is advanced an extra step so the second row is not handled
                    // twice. With a single row the group stays empty.
                    juTi = new ArrayList<>();
                    if (duanS.size() >= 2) {
                        juTi.add(duanS.get(1).get(8).intValue());
                    }
                    i += 1;
                } else {
                    // Otherwise the first row simply starts the first group.
                    juTi = new ArrayList<>();
                    juTi.add(duanS.get(0).get(8).intValue());
                }
            } else {
                //单独处理最后一个
                List<Float> lastTextLineRects = lineRectsList.get(juTi.get(juTi.size() - 1));
                // Compares each following row with the last member of the current group.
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
                // Distance between the two rects in a frame with y negated; 0 when they touch.
                float d = (float) poly1.distance(poly2);
                // x_inter: the horizontal spans overlap. y_seq: the row's top is not above the
                // last member's top. y_inter: the vertical spans overlap. x_seq: the row starts at
                // or right of the last member's left edge.
                boolean x_inter = lastTextLineRects.get(4) >= duan.get(0) && lastTextLineRects.get(6) <= duan.get(2);//有交集
                boolean y_seq = duan.get(1) <= lastTextLineRects.get(1);
                boolean y_inter = lastTextLineRects.get(2 + 3) <= duan.get(1) && lastTextLineRects.get(1 + 2) >= duan.get(3 + 4);//y有交集
                boolean x_seq = duan.get(0) >= lastTextLineRects.get(0);
                Log.e(TAG, "getAndProcessParaSet>>>>x_inter: " + x_inter + ", y_seq: " + y_seq + ", y_inter: " + y_inter + ", x_seq: " + x_seq);
                //获取高
                Rectangle rect1 = BaseMethod.toRectangle(Arrays.asList(lastTextLineRects.get(0), lastTextLineRects.get(1), lastTextLineRects.get(2), lastTextLineRects.get(3), lastTextLineRects.get(4), lastTextLineRects.get(5), lastTextLineRects.get(6), lastTextLineRects.get(7)));
                Rectangle rect2 = BaseMethod.toRectangle(Arrays.asList(duan.get(0), duan.get(1), duan.get(2), duan.get(3), duan.get(4), duan.get(5), duan.get(6), duan.get(7)));
                // Heights come from BaseMethod.toRectangle; the smaller one sets the distance
                // limit.
                float rectHeight = Math.min(rect1.height, rect2.height);
                //d<2*rectHeight 判断为同属一个段落
                Log.e(TAG, "getAndProcessParaSet>>>>distance: " + d + ", rectHeight: " + rectHeight + ", i: " + i);
                // The row joins when it overlaps horizontally and sits below, or overlaps
                // vertically and sits right, and lies within twice the smaller height. Example:
                // heights 30 and 40 allow a distance up to just under 60.
                if (!(x_inter && y_seq) && !(y_inter && x_seq) || d >= rectHeight * 2) {
                    //不相交的特殊情况
                    if (!y_inter || x_seq || d >= rectHeight * 2) {
                        //无法加入带段落
                        paras.add(juTi);
                        // A new group starts with this row after the finished one is stored.
                        juTi = new ArrayList<>();
                        juTi.add(duan.get(8).intValue());
                    } else {
                        //在x轴左侧
                        Integer k = 0;
                        // A row that overlaps vertically but sits left of the last member is
                        // inserted before the first member it is left of and overlaps vertically;
                        // if no member qualifies, the row joins no group.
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
        // The last open group is stored after the loop.
        paras.add(juTi);
        Log.e(TAG, "getAndProcessParaSet>>>>result2: " + paras);
        //根据聚类索引获取矩形框，每个聚类返回一个矩形框
        for (int j = 0; j < paras.size(); j++) {
            // Each group's rect is the per-corner extreme over its members, then narrowed to the
            // middle 60% like segmentationByLine. An empty group keeps the integer-limit start
            // values.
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
            List<Float> paraRect = Arrays.asList(minX1, maxY1, maxX1, maxY2,
                    maxX2, minY1, minX2, minY2);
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

    /**
     * Picks the cells of a line (targetElements, in its upright frame) that an edge line touches
     * near its ends. min_x and max_x are the smallest and largest x among the edge line's points.
     * A cell qualifies when its left edge lies past min_x and its left edge plus 30% of its width
     * is before max_x, or the mirror of that on the right edge. If none qualifies, the single cell
     * whose bottom edge is nearest to the edge line's first and last points (summed) is returned.
     */
    private List<Integer> findEdgeIndices(List<List<Float>> targetElements, List<List<Float>> edgeSegmentRectsList) {
        //获取连通域是否处于左边，右边或者整体居中
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < targetElements.size(); i++) {
            List<Float> res = targetElements.get(i);
            //判断
            float min_x = Integer.MAX_VALUE;
            // Recomputed for every cell, though it depends only on the edge points.
            float max_x = Integer.MIN_VALUE;
            for (int j = 0; j < edgeSegmentRectsList.size(); j++) {
                min_x = Math.min(min_x, edgeSegmentRectsList.get(j).get(0));
                max_x = Math.max(max_x, edgeSegmentRectsList.get(j).get(0));
            }
            // Example: edge points spanning x 0–100 and a cell from 90 to 130: 90 > 0 and 90 + 12
            // = 102 is not below 100, and 130 is not below 100, so the cell does not qualify.
            if ((res.get(0) > min_x && res.get(0) + (res.get(2) - res.get(0)) * 0.3 < max_x) ||
                    (res.get(2) < max_x && res.get(2) - (res.get(2) - res.get(0)) * 0.3 > min_x)) {
                indices.add(i);
            }
        }
        //如果没有检测到,说明是组件内居中
        if (indices.size() == 0) {
            //直接看距离两点的距离
            List<Float> edge1 = edgeSegmentRectsList.get(0);
            // First and last points of the edge line; each has at least three values, as
            // pointToSegmentDistance needs.
            List<Float> edge2 = edgeSegmentRectsList.get(edgeSegmentRectsList.size() - 1);
            List<Float> distances = new ArrayList<>();
            for (int i = 0; i < targetElements.size(); i++) {
                List<Float> targetEleLeftPoint = Arrays.asList(targetElements.get(i).get(4), targetElements.get(i).get(5));
                List<Float> targetEleRightPoint = Arrays.asList(targetElements.get(i).get(6), targetElements.get(i).get(7));
                distances.add(pointToSegmentDistance(edge1, targetEleLeftPoint, targetEleRightPoint)
                        + pointToSegmentDistance(edge2, targetEleLeftPoint, targetEleRightPoint));
            }
            // Stream.min with compareFloats finds the smallest sum and indexesOf then returns its
            // first exact position.
            float minDistance = distances.stream().min(BoundingBoxProcess::compareFloats).get();
            Integer minDistanceIndex = indexesOf(distances, minDistance).get(0);
            indices.add(minDistanceIndex);
        }
        return indices;
    }

    /**
     * Folds an edge line into a table's cells. indices (ascending) name the cells to join; the
     * first keeps all their points and their texts in order, the edge points are added, and its
     * rect becomes the extremes of those points. The other cells are removed from the back. Then
     * the line rect is taken over all remaining cells and new cells are cut at mid-gaps.
     * groupedText.get(groupIndex) is edited in place; groupedTextNew receives its texts,
     * textsBoxStyle the line rect (callers read its first entry) and boxSegmentsStyle the cells.
     */
    private void mergeGroups(List<List<List<Float>>> groupedBoxesOld, List<List<Float>> targetElementsOld, List<List<Float>> targetElementsNew,
                             Integer groupIndex, List<Integer> indices, List<List<String>> groupedText,
                             List<String> groupedTextNew, List<List<Float>> textsBoxStyle, List<List<Float>> boxSegmentsStyle) {
        //判断范围,获取最小覆盖矩形,这里是平行线
        List<String> tempText = groupedText.get(groupIndex);
        //将数据全部加入到第一个中
        Integer ind = indices.get(0);
        // Example: indices [2,4] with texts "a" at 2 and "b" at 4 leave "ab" at 2.
        for (int i = 1; i < indices.size(); i++) {
            Integer index = indices.get(i);
            groupedBoxesOld.get(ind).addAll(groupedBoxesOld.get(index));
            String text = tempText.get(ind);
            tempText.set(ind, text + tempText.get(index));
        }
        groupedBoxesOld.get(ind).addAll(targetElementsNew);
        List<List<Float>> tempList = groupedBoxesOld.get(ind);
        // The joined cell's rect comes from point x and y extremes, so every entry of the cell
        // list must be a point row.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float maxY = Integer.MIN_VALUE;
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
            // Walks indices backwards and stops before index 0, so the surviving first cell keeps
            // its position.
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
        // Same mid-gap cell rule as processBoundingBoxes: borders halfway between neighbours, the
        // last cell ending at the line's rightmost x.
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
        textsBoxStyle.addAll(boxes);
        textsBoxStyle.addAll(boxes);
    }

    /**
     * Mean of BaseMethod.averageAngle over the given lines, or 0 for an empty list.
     * processParaSets stores it per paragraph and compares a doodle's edge distance against it.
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

    /**
     * Called once per edited paragraph by deleteStrokes. lst_lst_lst__sub holds each remaining
     * character's points as taken before re-placement and lst_lst_lst_move_offset_sub after, with
     * matching indexes. zi_move_idx lists characters shifted by a non-positive x offset and
     * zi_occur_idx those shifted right, both ascending. It splits both lists into runs, classifies
     * characters, flattens each run, averages offsets and stores the results in the container.
     */
    private void calMidPts(List<List<List<Float>>> lst_lst_lst__sub,
                           List<List<List<Float>>> lst_lst_lst_move_offset_sub,
                           List<Integer> zi_move_idx,
                           List<Integer> zi_occur_idx, int len_zi) {
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts, start1");

        // One empty slot per layer count; these slots are not filled later in this method.
        List<List<List<Float>>> lst_lst_lst_temp_sub = new ArrayList<>();

        for (int i = 0; i < len_zi; i++) {
            lst_lst_lst_temp_sub.add(new ArrayList<>());

        }

        /**
         Find the end of continuous occurrence of characters (column)
         Example: [0, 1, 2, 4, 5], 2 is the last point in sequence 0~2, and 4 is the first point after 2.
         */
        String zi_move_idx_str = "";
        // Builds comma-separated strings of both index lists for the log only.
        for (int ct = 0; ct < zi_move_idx.size(); ct++) {
            zi_move_idx_str += String.valueOf(zi_move_idx.get(ct)) + ", ";

        }
        String zi_occur_idx_str = "";
        for (int ct = 0; ct < zi_occur_idx.size(); ct++) {
            zi_occur_idx_str += String.valueOf(zi_occur_idx.get(ct)) + ", ";

        }

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_idx: " + zi_move_idx_str + ", zi_occur_idx: " + zi_occur_idx_str);

        List<Integer> moveStartIdxList = new ArrayList<>();
        List<Integer> moveEndIdxList = new ArrayList<>();
        // Splits zi_move_idx into runs of consecutive indexes, recording each run's first and last
        // value. Example: [3,4,7] gives starts [3,7] and ends [4,7]; a single index forms one run
        // of itself.
        for (int ct = 0; ct < zi_move_idx.size(); ct++) {

            if (zi_move_idx.size() == 1) {
                moveEndIdxList.add(zi_move_idx.get(ct));
                moveStartIdxList.add(zi_move_idx.get(ct));
                break;
            }

            if (ct == 0) {

                moveStartIdxList.add(zi_move_idx.get(ct));
            } else {
                if ((zi_move_idx.get(ct) - zi_move_idx.get(ct - 1)) > 1) {

                    moveStartIdxList.add(zi_move_idx.get(ct));
                    moveEndIdxList.add(zi_move_idx.get(ct - 1));
                }
                if (ct == zi_move_idx.size() - 1)
                    moveEndIdxList.add(zi_move_idx.get(ct));

            }

        }

        List<Integer> occurStartIdxList = new ArrayList<>();
        List<Integer> occurEndIdxList = new ArrayList<>();
        List<List<Integer>> occurAllList = new ArrayList<>();
        // Same run split for the right-moved characters.
        for (int ct = 0; ct < zi_occur_idx.size(); ct++) {

            if (zi_occur_idx.size() == 1) {
                occurEndIdxList.add(zi_occur_idx.get(ct));
                occurStartIdxList.add(zi_occur_idx.get(ct));
                break;
            }

            if (ct == 0) {

                occurStartIdxList.add(zi_occur_idx.get(ct));
            } else {
                if ((zi_occur_idx.get(ct) - zi_occur_idx.get(ct - 1)) > 1) {

                    occurStartIdxList.add(zi_occur_idx.get(ct));
                    occurEndIdxList.add(zi_occur_idx.get(ct - 1));
                }
                if (ct == zi_occur_idx.size() - 1)
                    occurEndIdxList.add(zi_occur_idx.get(ct));
            }

        }

        // Expands each right-moved run back into its full list of indexes for the container.
        int minOccurAddEndLength
                = Math.min(occurStartIdxList.size(), occurEndIdxList.size());
        for (int ct = 0; ct < minOccurAddEndLength; ct++) {
            int occurStartIdx = occurStartIdxList.get(ct);
            int occurEndIdx = occurEndIdxList.get(ct);
            List<Integer> occurList = new ArrayList<>();

            while (occurStartIdx <= occurEndIdx) {
                occurList.add(occurStartIdx);
                occurStartIdx++;
            }
            occurAllList.add(occurList);

        }

        LogUtil.error("BoundingBoxProcess", ">>>>occurAllList:" + occurAllList);

        // Run bounds are turned into strings for the log only.
        String id_str = "";
        String id2_str = "";
        for (int ct = 0; ct < moveStartIdxList.size(); ct++) {
            id_str += moveStartIdxList.get(ct) + ", ";
            id2_str += moveEndIdxList.get(ct) + ", ";

        }
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>ids1: " + id_str + ", ids2: " + id2_str);

        String id11_str = "";
        String id22_str = "";
        for (int ct = 0; ct < occurStartIdxList.size(); ct++) {
            id11_str += occurStartIdxList.get(ct) + ", ";
            id22_str += occurEndIdxList.get(ct) + ", ";
        }
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>ids11: " + id11_str + ", ids22: " + id22_str);

        List<List<Float>> lst_lst_lst_sub0 = new ArrayList<>();
        List<List<Float>> lst_lst_lst_sub1 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub2 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub3 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub4 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub5 = new ArrayList<>();

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts, start2");

        //Classification of all characters
        for (int ctZi = 0; ctZi < lst_lst_lst__sub.size(); ctZi++) {
            // Left-moved characters and their placed versions go to sub2 and sub3, right-moved
            // ones to sub4 and sub5, and all others are flattened into single point lists sub0 and
            // sub1.
            if (zi_move_idx.contains(ctZi)) {
                lst_lst_lst_sub2.add(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub3.add(lst_lst_lst_move_offset_sub.get(ctZi));


            } else if (zi_occur_idx.contains(ctZi)) {
                lst_lst_lst_sub4.add(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub5.add(lst_lst_lst_move_offset_sub.get(ctZi));


            } else {
                lst_lst_lst_sub0.addAll(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub1.addAll(lst_lst_lst_move_offset_sub.get(ctZi));


            }


        }

        // Flatten the points of each run of moved characters
        List<List<List<Float>>> lst_lst_lst_move_temp = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_occur_temp = new ArrayList<>();

        // Each left-moved run's points before and after placement are concatenated into one list
        // per run.
        for (int id1 = 0; id1 < moveStartIdxList.size(); id1++) {
            int cmpId1 = moveStartIdxList.get(id1);
            int cmpId2 = moveEndIdxList.get(id1);

            List<List<List<Float>>> tempMListSub
                    = lst_lst_lst__sub.subList(cmpId1,
                    cmpId2 + 1);
            List<List<Float>> tempMList = new ArrayList<>();
            for (int i = 0; i < tempMListSub.size(); i++) {
                tempMList.addAll(tempMListSub.get(i));
            }

            List<List<List<Float>>> temp2MListSub
                    = lst_lst_lst_move_offset_sub.subList(cmpId1,
                    cmpId2 + 1);
            List<List<Float>> temp2MList = new ArrayList<>();
            for (int i = 0; i < temp2MListSub.size(); i++) {
                temp2MList.addAll((temp2MListSub.get(i)));
            }

            lst_lst_lst_move_temp.add(tempMList);
            lst_lst_lst_occur_temp.add(temp2MList);

        }


        // Flatten the points of each run of occurring characters
        List<List<List<Float>>> lst_lst_lst_delete_temp1 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_delete_temp2 = new ArrayList<>();

        // Each right-moved run's points are concatenated the same way, before and after placement.
        for (int id1 = 0; id1 < occurStartIdxList.size(); id1++) {
            int cmpId1 = occurStartIdxList.get(id1);
            int cmpId2 = occurEndIdxList.get(id1);

            List<List<List<Float>>> tempDLS1
                    = lst_lst_lst__sub.subList(cmpId1, cmpId2 + 1);

            List<List<Float>> tempDL1 = new ArrayList<>();
            for (int i = 0; i < tempDLS1.size(); i++) {
                tempDL1.addAll(tempDLS1.get(i));
            }

            List<List<List<Float>>> tempDLS2
                    = lst_lst_lst_move_offset_sub.subList(cmpId1, cmpId2 + 1);

            List<List<Float>> tempDL2 = new ArrayList<>();
            for (int i = 0; i < tempDLS2.size(); i++) {
                tempDL2.addAll(tempDLS2.get(i));
            }

            lst_lst_lst_delete_temp1.add(tempDL1);
            lst_lst_lst_delete_temp2.add(tempDL2);
        }
        List<List<Float>> zi_move_dis_in_line = new ArrayList();
        // Offset of each moved character, then averaged over each run
        if (zi_move_idx.size() > 0) {
            // Offset of a left-moved character is its first point before placement minus its first
            // point after, rounded to two decimals. Example: 10.004 becomes 10.0.
            for (int ct = 0; ct < lst_lst_lst_sub2.size(); ct++) {
                List<Float> tempList = new ArrayList<>();
                float dis1 = lst_lst_lst_sub2.get(ct).get(0).get(0)
                        - lst_lst_lst_sub3.get(ct).get(0).get(0);
                float dis2 = lst_lst_lst_sub2.get(ct).get(0).get(1)
                        - lst_lst_lst_sub3.get(ct).get(0).get(1);
                dis1 = (float) (Math.round(dis1 * 100)) * 0.01f;
                dis2 = (float) (Math.round(dis2 * 100)) * 0.01f;
                tempList.add(dis1);
                tempList.add(dis2);
                zi_move_dis_in_line.add(tempList);
            }

            LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line);

            List<List<Float>> zi_move_dis_in_line_new = new ArrayList<>();
            int ct_sum = 0;
            // Averages the offsets per run. ct_sum walks the list run by run, taking end − start +
            // 1 entries each, which works because sub2 was filled in the same ascending order as
            // the runs. Example: offsets 10 and 12 in one run average to 11.
            for (int ctz = 0; ctz < moveStartIdxList.size(); ctz++) {
                List<List<Float>> tempListSub
                        = zi_move_dis_in_line.subList(ct_sum, ct_sum + (moveEndIdxList.get(ctz) - moveStartIdxList.get(ctz)) + 1);


                List<Float> temp_offset_sum = new ArrayList<>();
                float dis1 = 0.0f;
                float dis2 = 0.0f;
                for (int cz = 0; cz < tempListSub.size(); cz++) {
                    dis1 += tempListSub.get(cz).get(0);
                    dis2 += tempListSub.get(cz).get(1);
                }
                dis1 /= tempListSub.size();
                dis2 /= tempListSub.size();
                temp_offset_sum.add(dis1);
                temp_offset_sum.add(dis2);
                zi_move_dis_in_line_new.add(temp_offset_sum);
                ct_sum += (moveEndIdxList.get(ctz) - moveStartIdxList.get(ctz)) + 1;

            }
            LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line_new);
            zi_move_dis_in_line = zi_move_dis_in_line_new;
        }

        List<List<Float>> zi_occur_dis_in_line = new ArrayList();
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line.size(): " + zi_move_dis_in_line.size()
                + ", occurStartIds.size(): " + occurStartIdxList.size());

        // When there are more right-moved runs than left-moved runs, one extra offset goes first:
        // the x span from the first to the last placed point of the first right-moved run, with
        // zero y; the left-run averages follow. Otherwise the left-run offsets are used as they
        // are.
        if (zi_move_dis_in_line.size() < occurStartIdxList.size()) {
            List<List<Float>> tempDL2 = lst_lst_lst_delete_temp2.get(0);
            float dis1
                    = tempDL2.get(tempDL2.size() - 1).get(0) - tempDL2.get(0).get(0);
            List<Float> temp = new ArrayList<>();
            temp.add(dis1);
            temp.add(0.0f);
            zi_occur_dis_in_line.add(temp);
            for (int ctz = 0; ctz < zi_move_dis_in_line.size(); ctz++) {
                zi_occur_dis_in_line.add(zi_move_dis_in_line.get(ctz));
            }


        } else {
            zi_occur_dis_in_line = zi_move_dis_in_line;
        }

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line);
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_dis_in_line: " + zi_occur_dis_in_line);
        List<List<List<Float>>> zi_occur_end = ListUtil.copyFloatList3D(
                lst_lst_lst_delete_temp2);
        // Shift the copied points of each occurring run by that run's offset
        for (int cid1 = 0; cid1 < occurStartIdxList.size(); cid1++) {
            // Each right-moved run's placed points are shifted by the offset at the same position
            // in zi_occur_dis_in_line, which needs at least as many entries as there are
            // right-moved runs.
            List<List<Float>> temp_one = zi_occur_end.get(cid1);
            for (int ctz = 0; ctz < temp_one.size(); ctz++) {
                List<Float> temp_two = temp_one.get(ctz);

                temp_two.set(0, (temp_two.get(0)
                        + zi_occur_dis_in_line.get(cid1).get(0)));
                temp_two.set(1, (temp_two.get(1) + zi_occur_dis_in_line.get(cid1).get(1)));

            }
        }
        List<List<Float>> zi_occur_gap = new ArrayList<>();
        // Point movement distance
        for (int cid1 = 0; cid1 < lst_lst_lst_delete_temp1
                .size(); cid1++) {
            // Per right-moved run, the x gap is the shifted first point minus the pre-placement
            // first point, while the y gap is taken the other way round: pre-placement y minus
            // shifted y.
            List<Float> tempList = new ArrayList<>();
            tempList.add(
                    zi_occur_end.get(cid1).get(0).get(0).floatValue()
                            - lst_lst_lst_delete_temp1.get(cid1).get(0).get(0).floatValue());
            tempList.add(
                    lst_lst_lst_delete_temp1.get(cid1).get(0).get(1).floatValue()
                            - zi_occur_end.get(cid1).get(0).get(1).floatValue());
            zi_occur_gap.add(tempList);
        }


        LogUtil.error("BoundingBoxProcess", ">>>>zi_occur_gap:" + zi_occur_gap);
        // Accumulate the non-empty results across calls
        if (lst_lst_lst_sub0.size() > 0)
            lst_lst_lst_stay.add(lst_lst_lst_sub0);
        // The run lists and offsets are appended to the accumulator fields only when non-empty, so
        // paragraphs without such runs leave no empty entries.
        if (lst_lst_lst_move_temp.size() > 0)
            lst_lst_lst_lst_stay1.add(lst_lst_lst_move_temp);
        if (lst_lst_lst_occur_temp.size() > 0)
            lst_lst_lst_lst_stay2.add(lst_lst_lst_occur_temp);
        if (zi_occur_end.size() > 0)
            lst_lst_lst.add(zi_occur_end);
        if (lst_lst_lst_delete_temp2.size() > 0)
            lst_lst_lst_move_offset.add(lst_lst_lst_delete_temp2);
        if (moveStartIdxList.size() > 0)
            lst_stay_lst.add(moveStartIdxList);
        if (occurStartIdxList.size() > 0)
            lst_all_lst_sub0.add(occurStartIdxList);
        if (zi_move_dis_in_line.size() > 0)
            lst_lst_lst_stay_rec.add(zi_move_dis_in_line);
        if (zi_occur_dis_in_line.size() > 0)
            lst_lst_lst_stay_rec_temp.add(zi_occur_dis_in_line);

        // The current call's results are published first, followed by the accumulated lists for
        // all paragraphs handled so far in this deletion.
        pointContainer.setAnchorPoints(lst_lst_lst_sub0);
        pointContainer.setShadowSeries(lst_lst_lst_move_temp);
        pointContainer.setGlowSeries(lst_lst_lst_occur_temp);
        pointContainer.setOffsetSeries(zi_occur_end);
        pointContainer.setPaddingSeries(lst_lst_lst_delete_temp2);
        pointContainer.setNormalizedPoints(zi_occur_gap);
        pointContainer.setPointIndices(occurAllList);
        pointContainer.setStartIndices(moveStartIdxList);
        pointContainer.setEndIndices(occurStartIdxList);
        pointContainer.setCtrlPoints(zi_move_dis_in_line);
        pointContainer.setAngleSeries(zi_occur_dis_in_line);
        pointContainer.setBoundsSeries(lst_lst_lst_lst_stay1);
        pointContainer.setRawSeries(lst_lst_lst_lst_stay2);
        pointContainer.setDeltaSeries(lst_lst_lst);
        pointContainer.setGradientSeries(lst_lst_lst_move_offset);
        pointContainer.setPairIndices(lst_stay_lst);
        pointContainer.setLineIndices(lst_all_lst_sub0);
        pointContainer.setFillSeries(lst_lst_lst_stay_rec);
        pointContainer.setBorderSeries(lst_lst_lst_stay_rec_temp);

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>ziStay.size(): " + lst_lst_lst_sub0.size());
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>duan_occurStartIds_set: " + lst_all_lst_sub0);
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>duan_moveStartIds_set: " + lst_stay_lst);

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_ori.size(): " + lst_lst_lst_move_temp.size());
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_end.size(): " + lst_lst_lst_occur_temp.size());

        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_ori.size(): " + zi_occur_end.size());
        LogUtil.error("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_end.size(): " + lst_lst_lst_delete_temp2.size());
    }

    /**
     Largest distance between the top edge of box and the bottom edge of any box above it
     that horizontally overlaps it. Boxes are [left, top, right, bottom].
     */
    private float maxVerticalGap(List<Float> box, List<List<Float>> aboveBoxes) {
        float disUp = 0;
        // Horizontal overlap counts only when box's left or right edge lies strictly inside upX's
        // span, so a box exactly as wide as upX, or wider on both sides, is ignored. Example: box
        // [5,20,15,10] against upX [0,30,10,18]: 20 > 18 and 5 lies in (0,10), giving 2.
        // deleteStrokes then lowers the line by this value plus 2.
        for (List<Float> upX : aboveBoxes) {
            //When the following y is greater than the upper y
            if ((box.get(1)) > upX.get(3)) {
                if ((upX.get(0) < box.get(0) && box.get(0) < upX.get(2))
                        || (upX.get(0) < box.get(2) && box.get(2) < upX.get(2))) {
                    disUp = Math.max(disUp, Math.abs(box.get(1) - upX.get(3)));
                }
            }
        }
        return disUp;
    }

    /*
     *  绘图选区计算
     */
    /**
     * 获取doodle分组信息
     *
     * @param mCurve 坐标信息
     * @param mMove 移动时间戳信息
     * @param scale 笔划尺度，小于0时取各笔划最小外接圆直径的均值
     */
    public void groupDoodleStrokes(List<List<Float>> mCurve, List<Float> mMove, float scale){
        // 创建空间计算工厂
        GeometryFactory geometryFactory = new GeometryFactory();

        // Empty input clears the container's curve frames and vector list, so processParaSets sees
        // no doodle groups.
        if (mCurve.size()==0) {
            PointContainer.getInstance().getCurveFrames().clear();
            PointContainer.getInstance().getVectorList().clear();
            return;
        }
        List<LineString> mCurveLinestring = new ArrayList<>();
        List<List<List<Float>>> mCurves = new ArrayList<>();
        List<List<Float>> mCurveUnder = new ArrayList<>();
        List<List<Float>> timerange = new ArrayList();
        List<List<Float>> boxes = new ArrayList<>();
        float start_ts = (float)0;
        float end_ts;

        // Splits mCurve into strokes at end flags, recording for each its [start, end] values from
        // mMove (start taken at the point with flag 0), a JTS line, and its envelope as [xmin,
        // ymin, xmax, ymax]. mMove must align index for index with mCurve. Points after the last
        // end flag are never used.
        for (int i=0;i<mCurve.size();i++) {
            mCurveUnder.add(mCurve.get(i));
            float ist = mCurve.get(i).get(2).floatValue();
            if (mCurve.get(i).get(2)==0.0) {
                start_ts = mMove.get(i).floatValue();
            }
            if (ist==1.0){
                end_ts = mMove.get(i).floatValue();
                timerange.add(Arrays.asList(start_ts, end_ts));
                List<Coordinate> coordinates = new ArrayList<>();
                for (List<Float> point : mCurveUnder) {
                    coordinates.add(new Coordinate(point.get(0).floatValue(), point.get(1).floatValue()));
                }
                LineString mCurveLs = geometryFactory.createLineString(coordinates.toArray(new Coordinate[0]));

                // Strokes of ten or more points are simplified by Douglas–Peucker with tolerance
                // 0.5; shorter ones are kept as drawn.
                if (mCurveUnder.size()<10) {
                    mCurveLinestring.add(mCurveLs);
                } else {
                    mCurveLinestring.add((LineString) DouglasPeuckerSimplifier.simplify(mCurveLs,0.5));
                }

                mCurves.add(mCurveUnder);
                // The envelope comes from the unsimplified line, so the box covers every drawn
                // point.
                Envelope mCurveUnderBox = mCurveLs.getEnvelopeInternal();
                float xmin = (float) mCurveUnderBox.getMinX();
                float ymin = (float) mCurveUnderBox.getMinY();
                float xmax = (float) mCurveUnderBox.getMaxX();
                float ymax = (float) mCurveUnderBox.getMaxY();
                boxes.add(Arrays.asList(xmin, ymin, xmax, ymax));

                mCurveUnder=new ArrayList<>();
            }
        }

        if (scale < 0) {
            List<Float> diameters = new ArrayList<>();
            for (LineString line : mCurveLinestring) {
                MinimumBoundingCircle minimumBoundingCircle = new MinimumBoundingCircle(line);
                diameters.add((float) (minimumBoundingCircle.getRadius() * 2));
            }
            scale = 1.0F * (float) diameters.stream().mapToDouble(Float::doubleValue).average().orElse(0.0);
        }
        // Every threshold scales with stroke size: join distance 0.6, split separation 0.2 and
        // neighbour merge distance 1.2 times scale. Example: scale 50 gives 30, 10 and 60.
        float mDoodleTextDiff = 0.6f; // Doodle图形对文字区分的阈值(分组)
        float mGroupDiff = 0.2f;
        float mNeighborDiff = 1.2f; // 系数，控制合并时是否可以合并
        float threshold = mDoodleTextDiff * scale;
        float mGroupDiffThreshold = mGroupDiff * scale;
        float mNeighborDiffThreshold = mNeighborDiff * scale;

        int n = mCurveLinestring.size();
        List<Integer> groups = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            groups.add(-1);
        }
        // All strokes start ungrouped, so indices is simply 0 to n−1 and maps box positions to
        // stroke ids one to one.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (groups.get(i) == -1) {
                indices.add(i);
            }
        }
        int gp_id = 0;

        // Flood fill: starting from each unassigned stroke, looks at strokes whose boxes meet this
        // stroke's box grown by threshold on every side, and adds those still unassigned whose
        // exact line distance is below threshold, then continues from the newly added ones.
        // Example: with threshold 30, two strokes whose boxes are 25 apart but whose lines are 35
        // apart stay in separate groups.
        for (int startIdx : indices) {
            if (groups.get(startIdx) == -1) {
                groups.set(startIdx, gp_id);
                List<Integer> newStrkIds = Arrays.asList(startIdx);
                LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>new_added_strk: " + newStrkIds);
                while (!newStrkIds.isEmpty()) {
                    List<Integer> nxtStrkIds = new ArrayList<>();
                    for (int i : newStrkIds) {
                        List<Float> originalI = boxes.get(i);
                        List<Float> newI = Arrays.asList(originalI.get(0) - threshold, originalI.get(1) - threshold,
                                originalI.get(2) + threshold, originalI.get(3) + threshold);
                        // Two boxes meet unless one lies entirely above, below, left or right of
                        // the other.
                        List<Boolean> windowIndex = boxes.stream().map(
                                item -> !(item.get(1) > newI.get(3)
                                        || item.get(0) > newI.get(2)
                                        || item.get(2) < newI.get(0)
                                        || item.get(3) < newI.get(1))).collect(Collectors.toList());
                        List<Integer> windowInd = new ArrayList<>();
                        for (int idx = 0; idx < windowIndex.size(); idx++) {
                            if (windowIndex.get(idx)) {
                                windowInd.add(indices.get(idx));
                            }
                        }
                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>window_ind: " + windowInd);
                        for (int j : windowInd) {
                            if (groups.get(j) == -1) {
                                LineString linei = mCurveLinestring.get(i);
                                LineString linej = mCurveLinestring.get(j);
                                // Exact shortest distance between the two line geometries.
                                float dist = (float) new DistanceOp(linei, linej).distance();
                                if (dist < threshold) {
                                    groups.set(j, gp_id);
                                    nxtStrkIds.add(j);
                                }
                            }
                        }
                    }
                    newStrkIds = nxtStrkIds;
                }
                // Group ids are handed out consecutively from 0, so gp_id ends as the group count.
                gp_id++;
            }
        }

        // Time-based refinement needs at least two strokes; with fewer the spatial groups stand.
        if (timerange.size() < 2) {
            Log.e("BoundingBoxProcess", "doodle_grouping>>>>===== Warning：版面中少于两条doodle笔划，因此跳过依据时序调整分组步骤 =====");
        } else {
        // 检查时序数据是否有效
            List<List<Float>> subListA = timerange.subList(0, timerange.size() - 1);
            // Any two consecutive strokes with equal end values disable all time-based steps.
            List<List<Float>> subListB = timerange.subList(1, timerange.size());
            boolean zeroLengthExists = false;
            for (int i = 0; i < subListA.size(); i++) {
                if (subListA.get(i).get(1) - subListB.get(i).get(1) == 0) {
                    zeroLengthExists = true;
                    break;
                }
            }
            if (zeroLengthExists) {
                Log.e("BoundingBoxProcess", "doodle_grouping>>>>===== Warning：时序数据有误，存在0时长笔划组，因此跳过依据时序调整分组步骤 =====");
            } else {
                // 依据时序调整分组
                List<List<Integer>> new_gp_ids = new ArrayList<>();
                // Within each spatial group of two or more strokes, strokes are ordered by start
                // and the group is cut wherever the next start is more than 10 after the previous
                // end. Example: ranges [0,5], [6,9] and [30,40] split into the first two and the
                // third, because 30 − 9 = 21 > 10.
                for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                    List<Integer> indicesGp = new ArrayList<>();
                    for (int idx = 0; idx < groups.size(); idx++) {
                        if (groups.get(idx) == gp_id_id) {
                            indicesGp.add(idx);
                        }
                    }
                    if (indicesGp.size() > 1) {
                        List<List<Float>> candiStartEnd = new ArrayList<>();
                        for (int i = 0; i < indicesGp.size(); i++) {
                            candiStartEnd.add(timerange.get(indicesGp.get(i)));
                        }
                        List<Integer> sortedIndices = new ArrayList<>();
                        for (int i = 0; i < candiStartEnd.size(); i++) {
                            sortedIndices.add(i);
                        }
                        Collections.sort(sortedIndices, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer o1, Integer o2) {
                                return candiStartEnd.get(o1).get(0) >= candiStartEnd.get(o2).get(0) ? 1 : -1;
                            }
                        });
                        List<List<Float>> reorderedStartEnd = new ArrayList<>();
                        for (int i = 0; i < sortedIndices.size(); i++) {
                            reorderedStartEnd.add(candiStartEnd.get(sortedIndices.get(i)));
                        }
                        List<Integer> candiIds = new ArrayList<>();
                        for (int i = 0; i < sortedIndices.size(); i++) {
                            candiIds.add(indicesGp.get(sortedIndices.get(i)));
                        }

                        /// 算相邻doodle笔划时间之间的时间间隔
                        List<List<Float>> skipp = reorderedStartEnd.subList(1, reorderedStartEnd.size());
                        List<List<Float>> candiStartEndMinusEnd = new ArrayList<>(reorderedStartEnd.subList(0, reorderedStartEnd.size() - 1));
                        List<Float> gp_intervals = new ArrayList<>();
                        for (int i = 0; i < skipp.size(); i++) {
                            gp_intervals.add(skipp.get(i).get(0) - candiStartEndMinusEnd.get(i).get(1));
                        }
                        List<Integer> threshold_id = new ArrayList<>();
                        for (int i = 0; i < gp_intervals.size(); i++) {
                            if (gp_intervals.get(i) > 10) {
                                threshold_id.add(i + 1);
                            }
                        }
                        List<List<Integer>> new_gps = new ArrayList<>();
                        int tmp = 0;
                        for (int t : threshold_id) {
                            new_gps.add(candiIds.subList(tmp, t));
                            tmp = t;
                        }

                        if (tmp < candiIds.size()) {
                            new_gps.add(candiIds.subList(tmp, candiIds.size()));
                        }
                        // When a cut yields several parts, each part whose nearest other part is
                        // farther than mGroupDiffThreshold gets a new group id, but at most all
                        // but one part are re-labelled, so at least one keeps the original id.
                        // Parts closer than the threshold stay in the original group.
                        if (new_gps.size() > 1) {
                            List<MultiLineString> new_gps_lines = new ArrayList<>();
                            for (List<Integer> idList : new_gps) {
                                List<LineString> lines = new ArrayList<>();
                                for (int id : idList) {
                                    lines.add(mCurveLinestring.get(id));
                                }
                                new_gps_lines.add(new MultiLineString(lines.toArray(new LineString[0]),geometryFactory));
                            }
                            List<Integer> diffGpIds = new ArrayList<>();
                            for (int idx = 0; idx < new_gps_lines.size(); idx++) {
                                List<Float> diff = new ArrayList<>();
                                for (int didx = 0; didx < new_gps_lines.size(); didx++) {
                                    if (didx != idx) {
                                        diff.add((float) new DistanceOp(new_gps_lines.get(idx), new_gps_lines.get(didx)).distance());
                                    }
                                }
                                float diffMin = 2147483648.0f;
                                for (float diffValue : diff) {
                                    diffMin = Math.min(diffMin, diffValue);
                                }
                                if (diffMin > mGroupDiffThreshold && diffGpIds.size() < new_gps_lines.size() - 1) {
                                    diffGpIds.add(idx);
                                }
                            }

                            for (int id : diffGpIds) {
                                new_gp_ids.add(new_gps.get(id));
                            }
                        }
                    }
                }
                // New ids continue from gp_id, so they never collide with existing groups.
                if (new_gp_ids.size() > 0) {
                    LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>new_gp_ids: " + new_gp_ids);
                    for (List<Integer> list : new_gp_ids) {
                        for (int list_id : list) {
                            groups.set(list_id, gp_id);
                        }
                        gp_id++;
                    }
                }

                // 分区合并
                if (gp_id > 1) {
                    // Merge phase: for each group computes its earliest start (stored in maxEnd)
                    // and latest end (stored in minStart), sorts groups by start and finds the
                    // smallest gap between a group's start and the previous group's end in that
                    // order.
                    List<List<Float>> groupStartEnd = new ArrayList<>();
                    for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                        List<Integer> indicesGp = new ArrayList<>();
                        for (int idx = 0; idx < groups.size(); idx++) {
                            if (groups.get(idx) == gp_id_id) {
                                indicesGp.add(idx);
                            }
                        }
                        List<List<Float>> candiStartEnd = new ArrayList<>();
                        for (int idx = 0; idx < indicesGp.size(); idx++) {
                            candiStartEnd.add(timerange.get(indicesGp.get(idx)));
                        }
                        float minStart = -2147483648.0f;
                        float maxEnd = 2147483648.0f;
                        for (int idx = 0; idx < candiStartEnd.size(); idx++) {
                            maxEnd = Math.min(maxEnd, candiStartEnd.get(idx).get(0));
                            minStart = Math.max(minStart, candiStartEnd.get(idx).get(1));
                        }
                        groupStartEnd.add(Arrays.asList(maxEnd, minStart));
                    }

                    List<Integer> sortedIndices = new ArrayList<>();
                    for (int i = 0; i < groupStartEnd.size(); i++) {
                        sortedIndices.add(i);
                    }
                    List<List<Float>> restStartEnd = groupStartEnd;
                    Collections.sort(sortedIndices, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return restStartEnd.get(o1).get(0) >= restStartEnd.get(o2).get(0) ? 1 : -1;
                        }
                    });
                    List<List<Float>> reorderedStartEnd = new ArrayList<>();
                    for (int i = 0; i < groupStartEnd.size(); i++) {
                        reorderedStartEnd.add(groupStartEnd.get(sortedIndices.get(i)));
                    }
                    List<List<Float>> skipp = reorderedStartEnd.subList(1, reorderedStartEnd.size());
                    List<List<Float>> reorderedStartEndMinusEnd = reorderedStartEnd.subList(0, reorderedStartEnd.size() - 1);

                    List<Float> gp_intervals = new ArrayList<>();
                    for (int idx = 0; idx < skipp.size(); idx++) {
                        gp_intervals.add(skipp.get(idx).get(0) - reorderedStartEndMinusEnd.get(idx).get(1));
                    }
                    LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>reordered_start_end" + reorderedStartEnd);
                    // min默认取极大值
                    float gp_intervals_min = 2147483648.0f;
                    for (int idx = 0; idx < gp_intervals.size(); idx++) {
                        gp_intervals_min = Math.min(gp_intervals_min, gp_intervals.get(idx));
                    }
                    int count = 0;
                    // Runs while some gap is at most 1, for no more than 20 rounds.
                    while (gp_intervals_min <= 1 && count<20) {
                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>gp_intervals_min: " + gp_intervals_min + ", count: " + count);
                        Map<Integer, Integer> merge_gp_target = new LinkedHashMap<>();
                        // 遍历相邻组进行分组合并
                        for (int i_idx = 0; i_idx < sortedIndices.size(); i_idx++) {
                            // Group j merges into group i when j starts at most 1 after i ends but
                            // not before it, and their lines are closer than
                            // mNeighborDiffThreshold. Pairs further apart in time end the inner
                            // loop early, as the existing note says.
                            int i = sortedIndices.get(i_idx);
                            for (int j_idx = i_idx + 1; j_idx < sortedIndices.size(); j_idx++) {
                                int j = sortedIndices.get(j_idx);
                                // 间隔大于1时，后面的组间隔只会更大，不再比较
                                if (groupStartEnd.get(j).get(0) - groupStartEnd.get(i).get(1) > 1) {
                                    break;
                                } else if (merge_gp_target.containsKey(j) || (groupStartEnd.get(j).get(0) - groupStartEnd.get(i).get(1)) < 0) {
                                    Log.e("BoundingBoxProcess", "doodle_grouping: 小于0");
                                    continue;
                                }

                                List<Integer> indicesGpI = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == i) {
                                        indicesGpI.add(idx);
                                    }
                                }
                                List<LineString> linesGpI = new ArrayList<>();
                                for (int idx : indicesGpI) {
                                    linesGpI.add(mCurveLinestring.get(idx));
                                }
                                MultiLineString GpIlines = new MultiLineString(linesGpI.toArray(new LineString[0]), geometryFactory);

                                List<Integer> indicesGpJ = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == j) {
                                        indicesGpJ.add(idx);
                                    }
                                }
                                List<LineString> linesGpJ = new ArrayList<>();
                                for (int idx : indicesGpJ) {
                                    linesGpJ.add(mCurveLinestring.get(idx));
                                }
                                MultiLineString GpJlines = new MultiLineString(linesGpJ.toArray(new LineString[0]), geometryFactory);

                                float gp_dist = (float) new DistanceOp(GpIlines, GpJlines).distance();
                                if (gp_dist < mNeighborDiffThreshold) {
                                    LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>gp_dist: " + gp_dist);
                                    // A chain keeps one target: if i was itself merged into
                                    // another group, j goes to that group instead.
                                    if (!merge_gp_target.containsKey(i)) {
                                        merge_gp_target.put(j, i);
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>group: " + j + ", merged to group: " + i);
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>i: " + groupStartEnd.get(i));
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>j: " + groupStartEnd.get(j));
                                    } else {
                                        merge_gp_target.put(j, merge_gp_target.get(i));
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>group: " + j + ", merged to group: " + merge_gp_target.get(i));
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>i: " + groupStartEnd.get(i));
                                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>j: " + groupStartEnd.get(j));
                                    }
                                }
                            }
                        }
                        LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>merge_gp_target.keySet(): " + merge_gp_target.keySet());

                        if (merge_gp_target.keySet().size()==0) {
                            break;
                        } else {
                            // Rewrites the member labels of every merged group to its target.
                            for (int key : merge_gp_target.keySet()) {
                                for (int i = 0; i < groups.size(); i++) {
                                    if (groups.get(i) == key) {
                                        groups.set(i, merge_gp_target.get(key));
                                    }
                                }
                            }

                            // 更新
                            List<Integer> last_gp_ids = ListUtil.copyIntegerList(groups);
                            // Renumbers surviving groups 0 to k−1 in the start-sorted order from
                            // before the merge, dropping ids that are now empty.
                            int gp_idx = 0;
                            for (int gp_id_id : sortedIndices) {
                                List<Integer> indicesGp = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == gp_id_id) {
                                        indicesGp.add(idx);
                                    }
                                }
                                if (indicesGp.size() > 0) {
                                    for (int idx : indicesGp) {
                                        last_gp_ids.set(idx, gp_idx);
                                    }
                                    gp_idx++;
                                }
                            }
                            int gp_id_new = gp_idx;
                            groups = last_gp_ids;
                            gp_id = gp_id_new;
                            // Recomputes group time spans and the smallest gap for the loop test;
                            // one group left ends the merging.
                            if (gp_id > 1) {// 大于一才合并
                                List<List<Float>> groupStartEnd_2 = new ArrayList<>();
                                for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                                    List<Integer> indicesGp = new ArrayList<>();
                                    for (int idx = 0; idx < groups.size(); idx++) {
                                        if (groups.get(idx) == gp_id_id) {
                                            indicesGp.add(idx);
                                        }
                                    }
                                    List<List<Float>> candiStartEnd = new ArrayList<>();
                                    for (int idx = 0; idx < indicesGp.size(); idx++) {
                                        candiStartEnd.add(timerange.get(indicesGp.get(idx)));
                                    }
                                    float minStart = -2147483648.0f;
                                    float maxEnd = 2147483648.0f;
                                    for (int idx = 0; idx < candiStartEnd.size(); idx++) {
                                        maxEnd = Math.min(maxEnd, candiStartEnd.get(idx).get(0));
                                        minStart = Math.max(minStart, candiStartEnd.get(idx).get(1));
                                    }
                                    groupStartEnd_2.add(Arrays.asList(maxEnd, minStart));
                                }

                                List<Integer> sortedIndices_2 = new ArrayList<>();
                                for (int i = 0; i < groupStartEnd_2.size(); i++) {
                                    sortedIndices_2.add(i);
                                }
                                Collections.sort(sortedIndices_2, new Comparator<Integer>() {
                                    @Override
                                    public int compare(Integer o1, Integer o2) {
                                        return groupStartEnd_2.get(o1).get(0) >= groupStartEnd_2.get(o2).get(0) ? 1 : -1;
                                    }
                                });
                                List<List<Float>> reorderedStartEnd_2 = new ArrayList<>();
                                for (int i = 0; i < groupStartEnd_2.size(); i++) {
                                    reorderedStartEnd_2.add(groupStartEnd_2.get(sortedIndices_2.get(i)));
                                }
                                List<List<Float>> skipp_2 = reorderedStartEnd_2.subList(1, reorderedStartEnd_2.size());
                                List<List<Float>> reorderedStartEndMinusEnd_2 = reorderedStartEnd_2.subList(0, reorderedStartEnd_2.size() - 1);
                                List<Float> gp_intervals_2 = new ArrayList<>();
                                for (int idx = 0; idx < skipp_2.size(); idx++) {
                                    gp_intervals_2.add(skipp_2.get(idx).get(0) - reorderedStartEndMinusEnd_2.get(idx).get(1));
                                }
                                LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>reordered_start_end_2" + reorderedStartEnd_2);
                                LogUtil.error("BoundingBoxProcess", "doodle_grouping>>>>gp_intervals_2" + gp_intervals_2);
                                gp_intervals_min = 2147483648.0f;
                                for (int idx = 0; idx < gp_intervals_2.size(); idx++) {
                                    gp_intervals_min = Math.min(gp_intervals_min, gp_intervals_2.get(idx));
                                }
                            } else {
                                break;
                            }
                        }
                        count++;
                    }
                }
            }
        }

        // 获取doodle分组信息
        List<List<List<List<Float>>>> mFrame = new ArrayList<>();// Doodle组对应的曲线集合
        List<List<Float>> drawCurveList = new ArrayList<>();
        // Builds one output entry per final group: its strokes, their order and a rect with a time
        // value.
        for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
            List<Integer> indicesGp = new ArrayList<>();
            for (int idx = 0; idx < groups.size(); idx++) {
                if (groups.get(idx) == gp_id_id) {
                    indicesGp.add(idx);
                }
            }
            List<List<List<Float>>> frames = new ArrayList<>();
            for (int id : indicesGp) {
                frames.add(mCurves.get(id));
            }
            // 按笔划最小x坐标排序
            List<Float> minStartTimes = new ArrayList<>();
            for (int i = 0; i < frames.size(); i++) {
                float currentMinStart = 2147483648.0f;
                for (int j=0;j<frames.get(i).size();j++) {
                    currentMinStart = Math.min(currentMinStart, frames.get(i).get(j).get(0));
                }
                minStartTimes.add(currentMinStart);
            }
            List<Integer> sortedIndices = new ArrayList<>();
            for (int i = 0; i < minStartTimes.size(); i++) {
                sortedIndices.add(i);
            }
            Collections.sort(sortedIndices, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return minStartTimes.get(o1) >= minStartTimes.get(o2) ? 1 : -1;
                }
            });
            // Strokes ordered by their smallest x, as the existing note says.
            List<List<List<Float>>> frames_sorted = new ArrayList<>();
            for (int i = 0; i < sortedIndices.size(); i++) {
                frames_sorted.add(frames.get(sortedIndices.get(i)));
            }
            // 时间最小值，记录一下
            float minStartTimesFrame = 2147483648.0f;
            // Smallest value at index 3 of each stroke's first point, so points must hold at least
            // four values.
            for (int i = 0; i < frames_sorted.size(); i++) {
                minStartTimesFrame = Math.min(minStartTimesFrame, frames_sorted.get(i).get(0).get(3));
            }
            mFrame.add(frames_sorted);

            List<LineString> mCurveLinestrings = new ArrayList<>();
            for (int ind : indicesGp) {
                mCurveLinestrings.add(mCurveLinestring.get(ind));
            }
            MultiLineString mCurveLines = new MultiLineString(mCurveLinestrings.toArray(new LineString[0]), geometryFactory);
            Envelope GpIlinesBox = mCurveLines.getEnvelopeInternal();

            float xmin = (float) GpIlinesBox.getMinX();
            float ymin = (float) GpIlinesBox.getMinY();
            float xmax = (float) GpIlinesBox.getMaxX();
            float ymax = (float) GpIlinesBox.getMaxY();

            // Doodle rect in the same corner order as line rects, with that smallest index-3 value
            // in slot 8; processParaSets uses slot 8 as the doodle's sort key.
            List<Float> drawCurve = new ArrayList<>();
            drawCurve.addAll(Arrays.asList(xmin, ymax, xmax, ymax, xmax, ymin, xmin, ymin, minStartTimesFrame));
            drawCurveList.add(drawCurve);
        }

        // Stroke frames per group and their rects are what processParaSets later reads as curve
        // frames and vector list.
        PointContainer.getInstance().setCurveFrames(mFrame);
        PointContainer.getInstance().setVectorList(drawCurveList);
    }

    /**
     * Groups the lines stored by processBoundingBoxes and the doodle rects stored by
     * groupDoodleStrokes into paragraphs, orders them and stores paragraph-level lists in the
     * TextBean for deleteStrokes. It builds one row per non-empty line and per doodle, clusters
     * the rows, sorts clusters by a y or column histogram, merges adjacent lines with
     * canMergeLines, computes per-paragraph rects, gaps and angles, links doodles to paragraphs
     * beside them and publishes everything.
     */
    public void processParaSets() {
        LogUtil.error(TAG, "getAndProcessParaSet: start");
        List<List<List<List<Float>>>> zi_RTback_ori = pointContainer.getStrokeGroups();
        List<List<List<Float>>> zi_rect_RTback = pointContainer.getPressureSeries();
        List<List<List<Float>>> zi_outer_rect_RTback = pointContainer.getVelocitySeries();
        List<List<List<Float>>> textline_rect_RTback = pointContainer.getTiltSeries();
        List<List<Object>> textline_re_set_ang = pointContainer.getMetaObjects();
        List<List<String>> label_re_set = pointContainer.getLabelRows();

        LogUtil.debug(TAG, ">>>>zi_RTback_ori: " + zi_RTback_ori);
        LogUtil.debug(TAG, ">>>>zi_rect_RTback: " + zi_rect_RTback);
        LogUtil.debug(TAG, ">>>>zi_outer_rect_RTback: " + zi_outer_rect_RTback);
        LogUtil.debug(TAG, ">>>>textline_rect_RTback: " + textline_rect_RTback);
        LogUtil.debug(TAG, ">>>>label_re_set: " + label_re_set);
        LogUtil.debug(TAG, ">>>>textline_re_set_ang: " + textline_re_set_ang);

        //得到自然段、手绘label、形状label等的外接框
        //1、得到自然段外接框
        List<List<Float>> duan_index = new ArrayList<>();
        Integer kuang_idx = 0;
        // One row per line: its eight-float rect, a running id and, as sort key, the smallest
        // index-3 value of its character points. Lines with no points are skipped without using an
        // id.
        for (int i = 0; i < textline_rect_RTback.size(); i++) {
            List<Float> line = textline_rect_RTback.get(i).get(0);
            List<List<List<Float>>> zi = zi_RTback_ori.get(i);
            List<Float> listt = new ArrayList<>();
            for (int j = 0; j < zi.size(); j++) {
                for (int m = 0; m < zi.get(j).size(); m++) {
                    listt.add(zi.get(j).get(m).get(3));
                }
            }
            Collections.sort(listt);
            if (listt.size() == 0)
                continue;
            LogUtil.error(TAG, "getAndProcessParaSet>>>>listt: " + listt + ", i: " + i);
            duan_index.add(Arrays.asList(line.get(0), line.get(1), line.get(2), line.get(3),
                    line.get(4), line.get(5), line.get(6), line.get(7), kuang_idx.floatValue(), listt.get(0)));
            kuang_idx = kuang_idx + 1;
        }

        List<List<Float>> zhu_yi_kuang = PointContainer.getInstance().getVectorList();
        List<List<List<List<Float>>>> sharp_kuang = PointContainer.getInstance().getCurveFrames();

        // Doodle rows follow with ids continuing after the lines, and their slot-8 value as sort
        // key.
        for (int i = 0; i < zhu_yi_kuang.size(); i++) {
            List<Float> zhu_yi = zhu_yi_kuang.get(i);
            duan_index.add(Arrays.asList(zhu_yi.get(0), zhu_yi.get(1), zhu_yi.get(2), zhu_yi.get(3),
                    zhu_yi.get(4), zhu_yi.get(5), zhu_yi.get(6), zhu_yi.get(7), kuang_idx.floatValue() + i, zhu_yi.get(8)));
        }

        List<List<Float>> duan_re_set_norm = ListUtil.copyFloatList2D(duan_index);
        LogUtil.error(TAG, "getAndProcessParaSet>>>>duanS: " + duan_index);

        List<List<Integer>> idx_list = new ArrayList<>();
        int idxid = -2;
        List<List<Float>> duanS_new = new ArrayList<>();
        // GlobalVariable.value selects the mode: 1 keeps each row as its own group; any other
        // value lets groupParagraphs cluster the rows and report idxid, the id of a centred lead
        // row or a negative value.
        if (GlobalVariable.value == 1) {
            segmentationByLine(duan_index, duanS_new);
        } else {
            idxid = groupParagraphs(duan_index, duan_re_set_norm, idx_list, duanS_new);
        }

        Log.e(TAG, "getAndProcessParaSet>>>>duanS_new: " + duanS_new);
        Log.e(TAG, "getAndProcessParaSet: sort para set result start");
        List<Integer> tmpList = new ArrayList<>();
        // tmpList is a per-pixel row counter of length counter, the larger screen side set by
        // process. Each group's vertical extent, with y turned back to screen direction and
        // clamped at 0, is added in; a second hit on any row means two groups share a y band.
        for (int i = 0; i < counter; i++) {
            tmpList.add(0);
        }
        boolean isHorizontel = true;
        for (List<Float> duan : duanS_new) {
            float v = -duan.get(1);
            float v1 = -duan.get(3);
            float v2 = -duan.get(5);
            float v3 = -duan.get(7);
            int endIdx = new Float(Math.max(v2, v3)).intValue();
            int yStart = new Float(Math.min(v, v1)).intValue();
            if (yStart < 0) {
                yStart = 0;
            }
            if (endIdx < 0) {
                endIdx = 0;
            }
            int fil_params = 1;
            for (int n = yStart; n < endIdx; n++) {
                tmpList.set(n, tmpList.get(n) + fil_params);
                if (tmpList.get(n) > 1) {
                    isHorizontel = false;
                    break;
                }
            }
            if (!isHorizontel) {
                break;
            }
        }
        List<Integer> AllIdxList = new ArrayList<>();
        // With no shared rows the groups are ordered from the top down by the sum of their four
        // corner y values, largest first in the negated-y frame.
        if (isHorizontel) {
            List<Integer> allList = new ArrayList<>();
            for (int i = 0; i < duanS_new.size(); i++) {
                allList.add(i);
            }
            Collections.sort(allList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    List<Float> tmp_1 = duanS_new.get(o1);
                    List<Float> tmp_2 = duanS_new.get(o2);
                    if (tmp_1.get(1) + tmp_1.get(3) + tmp_1.get(5) + tmp_1.get(7) - tmp_2.get(1) - tmp_2.get(3) - tmp_2.get(5) - tmp_2.get(7) <= 0)
                        return 1;
                    else return -1;
                }
            });
            AllIdxList.addAll(allList);
        } else {
            // Otherwise builds a column histogram over x, finds runs of equal coverage, takes the
            // middle of every run higher than both neighbours as a peak, and uses the peaks (plus
            // 0 and counter) as column borders.
            List<Integer> tmp = new ArrayList<>();
            for (int i = 0; i < counter; i++) {
                tmp.add(0);
            }
            for (List<Float> duan : duanS_new) {
                float v = duan.get(0);
                float v1 = duan.get(2);
                float v2 = duan.get(4);
                float v3 = duan.get(6);
                int i = new Float((int) Math.min(v, v3)).intValue();
                int n = new Float((int) Math.max(v1, v2)).intValue();
                if (i < 0) i = 0;
                if (n < 0) n = 0;
                int fil_params = 1;
                for (int m = i; m < n; m++) {
                    tmp.set(m, tmp.get(m) + fil_params);
                }
            }
            List<Integer> tmp2 = new ArrayList<>();
            List<List<Integer>> tmp3 = new ArrayList<>();
            List<Integer> tmp4 = new ArrayList<>();
            tmp4.add(0);
            // Collapses the histogram into runs of equal value: tmp2 holds each run's value and
            // tmp3 its positions.
            Integer tmppp = tmp.get(0);
            tmp2.add(tmppp);
            for (int i = 1; i < tmp.size(); i++) {
                if (tmp.get(i) == tmppp) {
                    tmp4.add(i);
                } else {
                    tmp3.add(tmp4);
                    tmp4 = new ArrayList<>();
                    tmp4.add(i);
                    tmppp = tmp.get(i);
                    tmp2.add(tmppp);
                }
            }
            tmp3.add(tmp4);
            List<Integer> tmp5 = new ArrayList<>();
            List<Integer> tmp6 = new ArrayList<>();
            for (int i = 1; i < tmp2.size() - 1; i++) {
                int x = tmp2.get(i);
                if (x > tmp2.get(i - 1) && x > tmp2.get(i + 1)) {
                    tmp6.add(i);
                }
            }
            for (Integer i : tmp6) {
                tmp5.add(tmp3.get(i).get(tmp3.get(i).size() / 2));
            }
            List<Integer> peak = new ArrayList<>();
            if (tmp5.size() > 0) peak.add(tmp5.get(0));
            // Peaks closer than counter/7 are merged, keeping the later one. Example: counter 2560
            // gives 365, so peaks at 400 and 600 leave only 600.
            int parameter = counter / 7;
            for (Integer i = 1; i < tmp5.size(); i++) {
                Integer x = tmp5.get(i - 1);
                Integer y = tmp5.get(i);
                if (y - x < parameter) {
                    peak.remove(peak.size() - 1);
                    peak.add(y);
                } else
                    peak.add(y);
            }
            peak.add(0, 0);
            peak.add(counter);
            for (int ii = 0; ii < peak.size() - 1; ii++) {
                Integer from = peak.get(ii);
                Integer to = peak.get(ii + 1);
                List<List<Float>> duans_ii = new ArrayList<>();
                List<Integer> indexlist = new ArrayList<>();
                // A group belongs to the column whose range (from, to] holds its smallest left x.
                for (int n = 0; n < duanS_new.size(); n++) {
                    List<Float> duan = duanS_new.get(n);
                    float v = duan.get(0);
                    float v1 = duan.get(6);
                    float re = Math.min(v, v1);
                    if (!(re > from && re <= to)) continue;
                    duans_ii.add(duan);
                    indexlist.add(n);
                }
                // Within a column, two groups overlapping vertically by more than 70% of either
                // height are ordered left to right by their x sums; otherwise the higher one comes
                // first.
                Collections.sort(indexlist, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        List<Float> left_duan = duanS_new.get(o2);
                        List<Float> right_duan = duanS_new.get(o1);
                        float v3 = Math.min(left_duan.get(1), right_duan.get(1)) - Math.max(left_duan.get(7), right_duan.get(7));
                        float v1 = left_duan.get(1) - left_duan.get(7);
                        float v2 = right_duan.get(1) - right_duan.get(7);
                        if (v3 / v1 > 0.7 || v3 / v2 > 0.7) {
                            if (right_duan.get(2) + right_duan.get(4) + right_duan.get(6) + right_duan.get(0) - left_duan.get(0) - left_duan.get(2) - left_duan.get(4) - left_duan.get(6) >= 0)
                                return 1;
                            else
                                return -1;
                        } else if (right_duan.get(1) + right_duan.get(3) + right_duan.get(5) + right_duan.get(7) - left_duan.get(1) - left_duan.get(3) - left_duan.get(5) - left_duan.get(7) <= 0)
                            return 1;
                        else
                            return -1;
                    }
                });
                AllIdxList.addAll(indexlist);

            }
        }
        List<Integer> sortIdList = new ArrayList<>();
        // In clustering mode, sorted group positions are expanded into their member ids and a
        // centred lead row, if any, is placed first. In per-row mode the positions are already the
        // row ids.
        if (GlobalVariable.value == 0) {
            for (int i = 0; i < AllIdxList.size(); i++) {
                List<Integer> tmp8 = idx_list.get(AllIdxList.get(i));
                for (int m = 0; m < tmp8.size(); m++) {
                    sortIdList.add(tmp8.get(m));
                }
            }
            if (idxid >= 0) {
                sortIdList.add(0, idxid);
            }
        } else {
            sortIdList.addAll(AllIdxList);
        }
        LogUtil.error(TAG, "getAndProcessParaSet: sort para set result end, AllIdxList: " + AllIdxList + ", sortIdList: " + sortIdList);

        List<List<Integer>> para_set = new ArrayList<>();
        List<Integer> begin_of_zi_in_set = new ArrayList<>();

        // Ids above the last line index are doodle rows. begin_of_zi_in_set records the output
        // order: a paragraph's ordinal each time one closes, or a doodle id directly.
        List<Integer> ciRangeList1 = new ArrayList<>();
        int ciRangeId_1 = sortIdList.get(0);
        ciRangeList1.add(ciRangeId_1);

        List<List<List<Float>>> pressureList = pointContainer.getWidthSeries();
        List<List<List<Float>>> velocitList = pointContainer.getSpeedSeries();
        List<List<List<Float>>> tiltkist = pointContainer.getHeightSeries();

        // A leading doodle id is recorded at once and does not start a paragraph.
        if (ciRangeId_1 > pressureList.size() - 1) {
            begin_of_zi_in_set.add(ciRangeId_1);
            ciRangeList1 = new ArrayList<>();
        }

        Integer begIndex_ciRangeList = 0;
        for (int i = 1; i < sortIdList.size(); i++) {
            Integer ciRangeId = sortIdList.get(i);
            // A doodle closes any open paragraph, records that paragraph's ordinal, then its own
            // id.
            if (ciRangeId > pressureList.size() - 1) {

                if (ciRangeList1.size() == 0) {
                    begin_of_zi_in_set.add(ciRangeId);
                    continue;
                }
                para_set.add(ciRangeList1);

                begin_of_zi_in_set.add(begIndex_ciRangeList);
                begIndex_ciRangeList++;

                begin_of_zi_in_set.add(ciRangeId);

                ciRangeList1 = new ArrayList<>();
                continue;
            } else if (ciRangeList1.size() > 0) {
                Integer before_ciRangeId = ciRangeList1.get(ciRangeList1.size() - 1);
                // Passes the line rects, cells and character rects as read from the container, so
                // the test sees line geometry from processBoundingBoxes.
                if (canMergeLines(before_ciRangeId, ciRangeId, pressureList, tiltkist, velocitList)) {
                    ciRangeList1.add(ciRangeId);
                } else {

                    para_set.add(ciRangeList1);

                    begin_of_zi_in_set.add(begIndex_ciRangeList);
                    begIndex_ciRangeList++;

                    ciRangeList1 = new ArrayList<>();
                    ciRangeList1.add(ciRangeId);
                }
            } else {
                ciRangeList1.add(ciRangeId);
            }
        }

        // The last open paragraph is closed after the loop.
        if (ciRangeList1.size() > 0) {

            para_set.add(ciRangeList1);

            begin_of_zi_in_set.add(begIndex_ciRangeList);

            List<Integer> new_idx = new ArrayList<>();
        }

        LogUtil.error(TAG, "getAndProcessParaSet>>>>get para set end, para_set: " + para_set);

        LogUtil.error(TAG, "getAndProcessParaSet>>>>分段后将字、字框、行框、label分别纳入各自的自然段 start");
        List<List<List<List<List<Float>>>>> duan_zi_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_rect_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_outer_rect_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_RTback_set = new ArrayList<>();
        List<List<List<Object>>> duan_angel = new ArrayList<>();
        List<List<List<String>>> duan_label_re_set = new ArrayList<>();
        List<Float> duan_wid_tmp = new ArrayList<>();
        // For each paragraph, gathers the per-line lists by line id and stores averageScore of its
        // character rects in duan_wid_tmp.
        for (List<Integer> para : para_set) {
            List<List<List<List<Float>>>> duan_for_each_zi_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_zi_rect_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_zi_outer_rect_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_textline_rect_RTback_set = new ArrayList<>();

            List<List<String>> duan_for_each_label_re_set = new ArrayList<>();
            List<List<Object>> textline_re_set_ang_tmp = new ArrayList<>();
            for (Integer i : para) {
                duan_for_each_zi_RTback_set.add(zi_RTback_ori.get(i));
                duan_for_each_zi_rect_RTback_set.add(zi_rect_RTback.get(i));
                duan_for_each_zi_outer_rect_RTback_set.add(zi_outer_rect_RTback.get(i));
                duan_for_each_textline_rect_RTback_set.add(textline_rect_RTback.get(i));
                duan_for_each_label_re_set.add(label_re_set.get(i));
                textline_re_set_ang_tmp.add(textline_re_set_ang.get(i));
            }

            duan_zi_RTback_set.add(duan_for_each_zi_RTback_set);
            duan_zi_rect_RTback_set.add(duan_for_each_zi_rect_RTback_set);
            duan_zi_outer_rect_RTback_set.add(duan_for_each_zi_outer_rect_RTback_set);
            duan_textline_rect_RTback_set.add(duan_for_each_textline_rect_RTback_set);
            duan_label_re_set.add(duan_for_each_label_re_set);
            duan_wid_tmp.add(averageScore(duan_for_each_zi_rect_RTback_set));

            // 每一行：[旋转角度, 行框中心点]
            for (int ii = 0; ii < duan_for_each_textline_rect_RTback_set.size(); ii++) {
                // Each line's [angle, centre] is recomputed; estimateRotationAngle removes
                // punctuation entries from its input, so it gets the result of copyFloatList2D.
                // The centre is the midpoint of corners 0 and 2 of the line rect.
                List<List<Float>> ii_each = ListUtil.copyFloatList2D(duan_for_each_zi_rect_RTback_set.get(ii));
                List<Float> mean = new ArrayList<>();
                mean.add(0, (duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(0) + duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(4)) / 2);
                mean.add(1, (duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(1) + duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(5)) / 2);

                float ang_tmp = estimateRotationAngle(ii_each, label_re_set.get(para.get(ii)), 400);
                List<Object> new_duan_angel = new ArrayList<>();
                new_duan_angel.add(ang_tmp);
                new_duan_angel.add(mean);
                textline_re_set_ang_tmp.set(ii, new_duan_angel);
            }
            duan_angel.add(textline_re_set_ang_tmp);

        }
        LogUtil.error(TAG, "getAndProcessParaSet>>>>分段后将字、字框、行框、label分别纳入各自的自然段 end");

        LogUtil.error(TAG, "getAndProcessParaSet: compute duan_rect start");

        LogUtil.error(TAG, "duan_zi_rect_RTback_set: :" + duan_zi_rect_RTback_set);

        List<List<List<Float>>> duan_rect = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_copy = ListUtil.copyFloatList4D(duan_textline_rect_RTback_set);
        List<Float> duan_height_tmp = new ArrayList<>();
        List<Float> duan_angle_tmp = new ArrayList<>();
        List<List<Float>> duan_center_tmp = new ArrayList<>();
        for (int i = 0; i < para_set.size(); i++) {

            List<List<List<List<Float>>>> duan_zi_RTback_set_i = duan_zi_RTback_set.get(i);
            List<List<List<Float>>> para_zi_rect = duan_zi_rect_RTback_set.get(i);

            List<Integer> idx_ciRangeList = new ArrayList<>();
            for (int j = 0; j < para_zi_rect.size(); j++) {
                if (para_zi_rect.get(j).size() == 0) continue;
                if (para_zi_rect.get(j).get(0).size() < 8) continue;
                else {
                    int idx = para_zi_rect.get(j).get(0).get(8).intValue();
                    idx_ciRangeList.add(idx);
                }
            }

            List<List<String>> duan_labels_i = duan_label_re_set.get(i);
            int counter_tmp = 0;
            // Slot 8 of every character rect is renumbered from 0 across the paragraph, making it
            // a paragraph-local character number.
            for (int n = 0; n < para_zi_rect.size(); n++) {
                for (int m = 0; m < para_zi_rect.get(n).size(); m++) {
                    para_zi_rect.get(n).get(m).set(8, Float.valueOf(counter_tmp));
                    counter_tmp += 1;
                }
            }

            List<List<List<Float>>> para_zi_outer_rect = duan_zi_outer_rect_RTback_set.get(i);
            List<List<List<Float>>> zi_textline_outer_rect_RTback = duan_textline_rect_copy.get(i);
            List<List<Object>> duan_angel_i = duan_angel.get(i);

            // A one-line paragraph uses its line rect directly, a tenth of its height (from
            // BaseMethod.toRectangle) as the gap value, and the line's own angle and centre.
            if (zi_textline_outer_rect_RTback.size() == 1) {
                List<List<Float>> rect_i = zi_textline_outer_rect_RTback.get(0);

                duan_rect.add(rect_i);
                duan_height_tmp.add(BaseMethod.toRectangle(rect_i.get(0)).height / 10f);
                duan_angle_tmp.add((Float) duan_angel_i.get(0).get(0));
                duan_center_tmp.add((List<Float>) duan_angel_i.get(0).get(1));

            } else {

                // For several lines, cum_wid sums the line heights as an int and duan_height holds
                // the mean of the lines' angles.
                List<List<Float>> duan_tmp_i = new ArrayList<>();
                int cum_wid = 0;
                for (int j = 0; j < duan_zi_RTback_set_i.size(); j++) {
                    duan_tmp_i.addAll(zi_textline_outer_rect_RTback.get(j));
                    cum_wid += BaseMethod.toRectangle(zi_textline_outer_rect_RTback.get(j).get(0)).height;
                }
                List<Float> duan_labelheight = new ArrayList<>();
                for (int j = 0; j < duan_angel_i.size(); j++)
                    duan_labelheight.add((Float) duan_angel_i.get(j).get(0));
                float duan_height = MathUtil.mean(duan_labelheight);
                float xmax = 2.1474836E09F, xmin = 2.1474836E09F, ymax = 2.1474836E09F, ymin = 2.1474836E09F;
                float x1max = -2.1474836E09F, x1min = -2.1474836E09F, y1max = -2.1474836E09F, y1min = -2.1474836E09F;

                // Combined extremes of all line rects give a centre; every rect is shifted so that
                // centre becomes the origin.
                for (int j = 0; j < duan_tmp_i.size(); j++) {
                    List<Float> b = duan_tmp_i.get(j);
                    x1max = Math.max(x1max, b.get(2));
                    x1min = Math.max(x1min, b.get(4));
                    xmax = Math.min(xmax, b.get(0));
                    xmin = Math.min(xmin, b.get(6));
                    y1max = Math.max(y1max, b.get(1));
                    y1min = Math.max(y1min, b.get(3));
                    ymax = Math.min(ymax, b.get(5));
                    ymin = Math.min(ymin, b.get(7));
                }
                float ryt = Math.max(x1max, x1min);
                float ryb = Math.min(xmax, xmin);
                float ymaxN = Math.max(y1max, y1min);
                float yminN = Math.min(ymax, ymin);
                List<Float> cent = Arrays.asList((ryt + ryb) / 2, (ymaxN + yminN) / 2);

                for (int j = 0; j < duan_tmp_i.size(); j++) {
                    List<Float> b = duan_tmp_i.get(j);
                    b.set(0, b.get(0) - cent.get(0));
                    b.set(1, b.get(1) - cent.get(1));
                    b.set(2, b.get(2) - cent.get(0));
                    b.set(3, b.get(3) - cent.get(1));
                    b.set(4, b.get(4) - cent.get(0));
                    b.set(5, b.get(5) - cent.get(1));
                    b.set(6, b.get(6) - cent.get(0));
                    b.set(7, b.get(7) - cent.get(1));
                }

                // Rotating by minus the mean angle brings the lines upright, so the extremes below
                // form an axis-aligned paragraph rect.
                List<List<Float>> duan_tmp_i2 = transform_boxes(duan_tmp_i, Arrays.asList(-1 * duan_height, Arrays.asList(0f, 0f)));

                float x2max = 2.1474836E09F, x2min = 2.1474836E09F, y2max = 2.1474836E09F, y2min = 2.1474836E09F;
                float x3max = -2.1474836E09F, x3min = -2.1474836E09F, y3max = -2.1474836E09F, y3min = -2.1474836E09F;
                for (int j = 0; j < duan_tmp_i2.size(); j++) {
                    List<Float> b = duan_tmp_i2.get(j);
                    x2max = Math.min(x2max, b.get(0));
                    x2min = Math.min(x2min, b.get(6));
                    x3max = Math.max(x3max, b.get(2));
                    x3min = Math.max(x3min, b.get(4));
                    y2max = Math.min(y2max, b.get(5));
                    y2min = Math.min(y2min, b.get(7));
                    y3max = Math.max(y3max, b.get(1));
                    y3min = Math.max(y3min, b.get(3));

                }
                float rxt = Math.min(x2max, x2min);
                float rxb = Math.max(x3max, x3min);
                float rymaxN = Math.min(y2max, y2min);
                float ryminN = Math.max(y3max, y3min);

                List<List<Float>> tmp = new ArrayList<>();
                tmp.add(Arrays.asList(rxt, ryminN, rxb, ryminN, rxb, rymaxN, rxt, rymaxN));

                // Gap value: paragraph height minus summed line heights, divided by the number of
                // gaps, clamped at 0. Example: three lines of height 30 in a 110-high paragraph
                // give (110 − 90) / 2 = 10.
                duan_height_tmp.add(Math.max(0.0F, (Math.abs(ryminN - rymaxN) - cum_wid) / (duan_tmp_i.size() - 1)));

                // The upright paragraph rect is rotated back by the mean angle and moved to the
                // centre.
                duan_rect.add(transform_boxes(tmp, Arrays.asList(duan_height, cent)));
                duan_angle_tmp.add(duan_height);

                duan_center_tmp.add(cent);
            }

        }
        Log.e(TAG, "getAndProcessParaSet: compute duan_rect end");

        List<List<Float>> zhu_yi_kuang_1 = PointContainer.getInstance().getVectorList();
        List<List<Integer>> email_idx_list = new ArrayList<>();

        // For each doodle, email_idx_list holds [paragraph, side, output position], all −1 until
        // set.
        for (int i = 0; i < zhu_yi_kuang_1.size(); i++) {
            List<Float> email = zhu_yi_kuang_1.get(i);
            List<Integer> min_value = Arrays.asList(-1, -1, -1); //自然段index，1是左侧inID，2是外框index 紧靠左边框或者内部
            email_idx_list.add(min_value);

            for (int j = 0; j < duan_rect.size(); j++) {//遍历每一个自然段
                List<Float> duan_rect_tmp = duan_rect.get(j).get(0);

                // Side flag 0 means the doodle's right-edge corners are nearest to the paragraph's
                // left edge, so the doodle sits on the left.
                List<Float> output = minEdgeDistance(email, duan_rect_tmp);
                float minValue = output.get(0);
                boolean ddlInLeft = output.get(1) == 0f;

                float min_y = 2.1474836E09F;
                float max_y = -2.1474836E09F;

                // Odd positions of the eight floats are the y values, giving the paragraph's
                // vertical extent.
                for (int n = 1; n < duan_rect_tmp.size(); n += 2) {
                    float tmpMax = Math.max(max_y, duan_rect_tmp.get(n));
                    max_y = tmpMax;
                    float tmpMin = Math.min(min_y, duan_rect_tmp.get(n));
                    min_y = tmpMin;
                }

                LogUtil.debug(TAG, "para_rect_set index:" + j);
                LogUtil.debug(TAG, "duan_avg_zi_width:" + duan_wid_tmp);
                LogUtil.debug(TAG, "para_rects:" + duan_rect_tmp);

                LogUtil.debug(TAG, "maxValue:" + max_y + ",minValue:" + min_y);
                LogUtil.debug(TAG, "DisBtw_ddl_para:" + minValue + ",if_ddl_at_para_left:" + ddlInLeft);
                LogUtil.debug(TAG, "ddl_box:" + email);

                // A doodle is linked when the paragraph's extent reaches above the doodle's top
                // and below its bottom and the edge distance is under that paragraph's
                // averageScore. A later paragraph meeting the test replaces an earlier link.
                if (max_y > email.get(1) && min_y < (float) email.get(5) && minValue < (float) duan_wid_tmp.get(j)) {
                    email_idx_list.get(i).set(0, j);
                    if (ddlInLeft) {
                        email_idx_list.get(i).set(1, 0);
                    } else {
                        email_idx_list.get(i).set(1, 1);
                    }

                }

                // Positive-area overlap with any paragraph clears the link and ends the search for
                // this doodle.
                boolean is_duan_in_only_1 = polygonsOverlap(duan_rect_tmp, email);

                if (is_duan_in_only_1) {
                    email_idx_list.get(i).set(0, -1);
                    email_idx_list.get(i).set(1, -1);
                    break;
                }

            }
        }

        List<List<Integer>> para_set_sorted = new ArrayList<>();
        List<List<Integer>> duan_zi_index_RTback_set = new ArrayList<>();
        List<List<List<List<List<Float>>>>> duan_zi_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_outer_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<Object>>> duan_angel_sorted = new ArrayList<>();
        List<List<List<String>>> duan_label_re_set_sorted = new ArrayList<>();
        List<List<List<Float>>> duan_rect_sorted = new ArrayList<>();
        List<Float> duan_avg_zi_width_sorted = new ArrayList<>();
        List<Float> duan_avg_height_sorted = new ArrayList<>();
        List<List<Float>> duan_center_sorted = new ArrayList<>();
        List<Integer> zi_count_in_para_set = new ArrayList<>();

        // Builds output lists in the order of begin_of_zi_in_set; a value below the paragraph
        // count is read as a paragraph ordinal and anything else as a doodle id.
        for (int i = 0; i < begin_of_zi_in_set.size(); i++) {
            int para_id_o = begin_of_zi_in_set.get(i);
            if (para_id_o < duan_rect.size()) {

                para_set_sorted.add(para_set.get(para_id_o));
                duan_zi_index_RTback_set.add(para_set.get(para_id_o));
                duan_zi_RTback_set_sorted.add(duan_zi_RTback_set.get(para_id_o));
                duan_zi_rect_RTback_set_sorted.add(duan_zi_rect_RTback_set.get(para_id_o));
                duan_zi_outer_rect_RTback_set_sorted.add(duan_zi_outer_rect_RTback_set.get(para_id_o));
                duan_textline_rect_RTback_set_sorted.add(duan_textline_rect_RTback_set.get(para_id_o));
                duan_angel_sorted.add(duan_angel.get(para_id_o));
                duan_label_re_set_sorted.add(duan_label_re_set.get(para_id_o));
                duan_rect_sorted.add(duan_rect.get(para_id_o));
                duan_avg_zi_width_sorted.add(duan_height_tmp.get(para_id_o));
                duan_avg_height_sorted.add(duan_angle_tmp.get(para_id_o));
                duan_center_sorted.add(duan_center_tmp.get(para_id_o));

            } else {
                // Doodle positions get placeholder values: gap 1, angle 0 and centre at the
                // origin, and their output position is recorded in zi_count_in_para_set.
                zi_count_in_para_set.add(i);
                duan_avg_zi_width_sorted.add(1f);
                duan_avg_height_sorted.add(0f);
                duan_center_sorted.add(Arrays.asList(0f, 0f));
                duan_zi_index_RTback_set.add(Arrays.asList(para_id_o));
                LogUtil.error(TAG, "getAndProcessParaSet>>>>index: " + para_id_o);
                // Doodle id minus the line count gives its group in the curve frames and vector
                // list.
                List<List<List<Float>>> tmp3 = sharp_kuang.get(para_id_o - textline_rect_RTback.size());
                List<List<Float>> tmp = new ArrayList<>();
                for (List<List<Float>> p : tmp3) {
                    tmp.addAll(p);
                }

                // All doodle points form one character in one line, and the doodle rect serves as
                // character, cell, line and paragraph rect.
                duan_zi_RTback_set_sorted.add(Arrays.asList(Arrays.asList(tmp)));
                List<Float> line_ddl = zhu_yi_kuang.get(para_id_o - textline_rect_RTback.size());
                duan_zi_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                duan_zi_outer_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                duan_textline_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                // Records the doodle's output position in slot 2 of its link row when the row
                // exists.
                if (para_id_o - textline_rect_RTback.size() < email_idx_list.size() && para_id_o - textline_rect_RTback.size() >= 0)
                    email_idx_list.get(para_id_o - textline_rect_RTback.size()).set(2, i);
                List<Float> mm = new ArrayList<>();
                mm.add(line_ddl.get(0) + line_ddl.get(2) / 2);
                mm.add(line_ddl.get(1) + line_ddl.get(3) / 2);
                // Angle in degrees of the doodle rect's top edge, from corner 0 to corner 1.
                float tandiff = line_ddl.get(3) - line_ddl.get(1);
                float tandiff2 = line_ddl.get(2) - line_ddl.get(0);
                float single_tan = (float) (Math.atan2(tandiff, tandiff2) / Math.PI * 180);

                List<Object> ccc = new ArrayList<>();
                ccc.add(Float.valueOf(single_tan));
                ccc.add(mm);

                duan_angel_sorted.add(Arrays.asList(ccc));
                duan_label_re_set_sorted.add(Arrays.asList(Arrays.asList("")));
                duan_rect_sorted.add(Arrays.asList(line_ddl));
            }
        }

        List<List<List<Integer>>> duan_zi_sorted_index = new ArrayList<>();
        List<List<List<List<Integer>>>> duan_stroke_index_in_zi_sorted = new ArrayList<>();
        int ord = 0;
        // Assigns slot 8 of each character rect, and appends to each cell, a paragraph-local
        // running number; ord runs globally across paragraphs.
        for (int i = 0; i < duan_zi_outer_rect_RTback_set_sorted.size(); i++) {
            List<List<Integer>> duan_zi_tmp1 = new ArrayList<>();
            List<List<List<Integer>>> duan_zi_tmp = new ArrayList<>();
            float kk_fuck = 0;
            for (int j = 0; j < duan_zi_outer_rect_RTback_set_sorted.get(i).size(); j++) {
                List<Integer> ee = new ArrayList<>();
                List<List<Integer>> ee2 = new ArrayList<>();
                for (int n = 0; n < duan_zi_outer_rect_RTback_set_sorted.get(i).get(j).size(); n++) {
                    duan_zi_rect_RTback_set_sorted.get(i).get(j).get(n).set(8, kk_fuck);
                    duan_zi_outer_rect_RTback_set_sorted.get(i).get(j).get(n).add(kk_fuck);
                    kk_fuck += 1;

                    ee.add(ord);
                    ord += 1;
                    List<Integer> fa = new ArrayList<>();
                    List<List<Float>> b = duan_zi_RTback_set_sorted.get(i).get(j).get(n);
                    for (int m = 0; m < b.size(); m++) {
                        // The stroke ids of a character are index 4 of its points whose index-2
                        // flag is 1, one per stroke end.
                        if (b.get(m).size() >= 5 && b.get(m).get(2).floatValue() == 1.0F) {
                            fa.add(b.get(m).get(4).intValue());
                        }
                    }
                    ee2.add(fa);

                }
                duan_zi_tmp1.add(ee);
                duan_zi_tmp.add(ee2);

            }
            duan_zi_sorted_index.add(duan_zi_tmp1);
            duan_stroke_index_in_zi_sorted.add(duan_zi_tmp);
        }
        LogUtil.error(TAG, "getAndProcessParaSet>>>>duan_zi_index_RTback_set_sorted: " + duan_zi_sorted_index);
        LogUtil.error(TAG, "getAndProcessParaSet>>>>duan_stroke_index_in_zi_sorted: " + duan_stroke_index_in_zi_sorted);
        LogUtil.error(TAG, "getAndProcessParaSet>>>>para_set_sorted: " + para_set_sorted);
        LogUtil.error(TAG, "getAndProcessParaSet>>>>duan_label_re_set_sorted: " + duan_label_re_set_sorted);

        // Container and TextBean lists are indexed by output position; deleteStrokes reads them
        // back in exactly this layout.
        pointContainer.setOrderIndices(para_set_sorted);
        pointContainer.setIndexRows(duan_zi_index_RTback_set);
        pointContainer.setFloatBuffer(duan_avg_zi_width_sorted);
        pointContainer.setScalarList(duan_avg_height_sorted);
        pointContainer.setPairPoints(duan_center_sorted);

        TextBean textBean = pointContainer.getTextBean();
        textBean.setIntRows(idx_list);
        textBean.setTensorPaths(duan_zi_RTback_set_sorted);
        textBean.setLeftSeries(duan_zi_rect_RTback_set_sorted);
        textBean.setIntGroups(duan_zi_sorted_index);
        textBean.setIntTensor(duan_stroke_index_in_zi_sorted);
        textBean.setRightSeries(duan_zi_outer_rect_RTback_set_sorted);
        textBean.setBottomSeries(duan_textline_rect_RTback_set_sorted);
        textBean.setObjectRows(duan_angel_sorted);
        textBean.setLabelGroups(duan_label_re_set_sorted);
        textBean.setSizes(zi_count_in_para_set);
        textBean.setFloatGroups(duan_rect_sorted);
        textBean.setPairIndexRows(email_idx_list);

        PointContainer.getInstance().setPointPairs(duanS_new);

        Log.e(TAG, "getAndProcessParaSet: end");

    }

    /**
     * 解析笔迹json，生成字符、单词和行的检测框，并写入 PointContainer.
     * @param penJson 笔迹的json格式数据
     */
    public void computeRects(String penJson) {
        LogUtil.error("BoundingBoxProcess", "get_rect: start");
        List<List<Float>> pointBuffer = new ArrayList<>();
        JSONObject penJsonObject;
        // A parse failure returns at once and leaves the container untouched.
        try {
            penJsonObject = new JSONObject(penJson);
        } catch (JSONException e) {
            return;
        }

        JSONArray chars;
        // The JSON must contain a chars array, since its length is read right away.
        chars = penJsonObject.optJSONArray("chars");
        int len = chars.length();
        float bounding_boxw_tmp = 0;//上一框的宽度
        float bounding_boxh_tmp = 0;//上一框的高度
        float bounding_boxx_tmp = 0;//上一框的x
        float bounding_boxy_tmp = 0;//上一框的y
        float same_n = 0;           //与当前字符重叠的字符数
        // strChar gets exactly one entry per row of pointBuffer, so row k and character k describe
        // the same box later.
        StringBuilder strChar = new StringBuilder();
        // Each character becomes one row x, −y, w, −h. Consecutive characters with identical boxes
        // are counted in same_n; when a different box follows, or the input ends, the shared box
        // is split evenly across them. Example: three labels sharing a box of width 60 at x 100
        // become boxes at x 100, 120 and 140, each 20 wide.
        for (int m = 0; m < len; m++) {
            JSONObject njsonobj = chars.optJSONObject(m);
            String label = njsonobj.optString("label");
            JSONObject bounding_boxJson = njsonobj.optJSONObject("bounding_box");
            float bounding_boxw = (float)bounding_boxJson.optDouble("width");
            float bounding_boxh = (float)bounding_boxJson.optDouble("height");
            float bounding_boxx = (float)bounding_boxJson.optDouble("x");
            float bounding_boxy = (float)bounding_boxJson.optDouble("y");
            // A newline becomes an all-zero row so line splitting below can find it.
            if("\n".equals(label)){//处理换行问题
                List<Float> tmp = new ArrayList<>();
                tmp.add(0f);
                tmp.add(0f);
                tmp.add(0f);
                tmp.add(0f);
                pointBuffer.add(tmp);
                strChar.append('\n');
                continue;
            }
            if(" ".equals(label)){//区分空格
                // Shifting a space's x by 1 keeps it from matching the previous character's
                // identical box.
                bounding_boxx++;
            }
            boolean same = is_same_rect(bounding_boxx,bounding_boxy,bounding_boxw,bounding_boxh,
                    bounding_boxx_tmp,bounding_boxy_tmp,bounding_boxw_tmp,bounding_boxh_tmp);
            if(!same && same_n == 0){
                List<Float> tmp = new ArrayList<Float>();
                tmp.add(bounding_boxx);
                tmp.add(bounding_boxy * -1);
                tmp.add(bounding_boxw);
                tmp.add(bounding_boxh * -1);
                pointBuffer.add(tmp);
                strChar.append(label);
                bounding_boxw_tmp=bounding_boxw;
                bounding_boxh_tmp=bounding_boxh;
                bounding_boxx_tmp=bounding_boxx;
                bounding_boxy_tmp=bounding_boxy;
                continue;
            }
            if(!same && same_n != 0){
                // The single row written for the shared box is replaced by same_n + 1 equal slices
                // before the current character's row is added.
                pointBuffer.remove(pointBuffer.size() - 1);
                for (int i = 0; i < same_n + 1; ++i) {
                    float bounding_boxw_t = bounding_boxw_tmp / (same_n + 1);
                    List<Float> tmp = new ArrayList<Float>();
                    tmp.add(bounding_boxx_tmp+i*bounding_boxw_t);
                    tmp.add(bounding_boxy_tmp * -1);
                    tmp.add(bounding_boxw_t);
                    tmp.add(bounding_boxh_tmp * -1);
                    pointBuffer.add(tmp);
                }
                bounding_boxw_tmp=(float)bounding_boxJson.optDouble("width");
                bounding_boxh_tmp=(float)bounding_boxJson.optDouble("height");
                bounding_boxx_tmp=(float)bounding_boxJson.optDouble("x");
                bounding_boxy_tmp=(float)bounding_boxJson.optDouble("y");
                List<Float> tmp = new ArrayList<Float>();
                tmp.add(bounding_boxx_tmp);
                tmp.add(bounding_boxy_tmp * -1);
                tmp.add(bounding_boxw_tmp);
                tmp.add(bounding_boxh_tmp * -1);
                pointBuffer.add(tmp);
                same_n=0;
                strChar.append(label);
                continue;
            }
            if(same){
                same_n++;
                strChar.append(label);
                // On the last character the pending shared box is split at once, since no later
                // box will trigger it.
                if(m == len - 1){
                    pointBuffer.remove(pointBuffer.size() - 1);
                    for (int i = 0; i < same_n + 1; ++i) {
                        float bounding_boxw_t = bounding_boxw_tmp / (same_n + 1);
                        List<Float> tmp = new ArrayList<Float>();
                        tmp.add(bounding_boxx_tmp+i*bounding_boxw_t);
                        tmp.add(bounding_boxy_tmp * -1);
                        tmp.add(bounding_boxw_t);
                        tmp.add(bounding_boxh_tmp * -1);
                        pointBuffer.add(tmp);
                    }
                    same_n = 0;
                }
            }
        }
        // A closing all-zero row and newline end the last line, so the line-splitting loop below
        // always finishes with a complete line.
        List<Float> tmp = new ArrayList<>();
        tmp.add(0f);
        tmp.add(-0f);
        tmp.add(0f);
        tmp.add(-0f);
        pointBuffer.add(tmp);
        strChar.append('\n');
        StringBuilder word = new StringBuilder("");//current word
        List<List<Float>> wordBoxes = new ArrayList<>();//save current word boxes

        List<List<Float>> ocrBoxPoints = new ArrayList<>();//all word boxes
        List<String> ocrStrWord = new ArrayList<>();//text string array
        // Joins runs of letters into words whose box spans the letters' boxes; every other
        // character, spaces and newlines included, stays its own entry. charAt(k) pairs each row
        // with one character, so each label must be one char long. Example: letters at x 0 w 10
        // and x 12 w 8, both at y −5 with height −20, give [0, −5, 20, −20].
        for (int k = 0; k < pointBuffer.size(); k++) {
            char c = strChar.charAt(k);
            List<Float> p = pointBuffer.get(k);
            if (isLetter(c)) {
                word.append(c);
                wordBoxes.add(p);
                if (k == pointBuffer.size() - 1) {//last character-and last word exists
                    float minx = 2147483647;//整数的最大值
                    float miny = 2147483647;//整数的最大值
                    float maxx = -2147483648;//整数的最小值
                    float maxy = -2147483648;//整数的最小值
                    for (int m = 0; m < wordBoxes.size(); m++) {
                        minx = Math.min(minx, wordBoxes.get(m).get(0));
                        maxx = Math.max(maxx, wordBoxes.get(m).get(0) + wordBoxes.get(m).get(2));
                        // y + h with the negated height is the box bottom, so miny is the lowest
                        // bottom and maxy the highest top.
                        miny = Math.min(miny, wordBoxes.get(m).get(1) + wordBoxes.get(m).get(3));//处理y轴下滑问题
                        maxy = Math.max(maxy, wordBoxes.get(m).get(1));
                    }
                    List<Float> rectN = new ArrayList<>();
                    rectN.add(minx);
                    rectN.add(maxy);
                    rectN.add(maxx - minx);
                    rectN.add(miny - maxy);
                    ocrBoxPoints.add(rectN);
                    ocrStrWord.add(word.toString());
                }

            } else {//new text-and add into temp buffer
                if (word.length() == 0) {//last is not letter
                    ocrBoxPoints.add(p);
                    ocrStrWord.add(String.valueOf(c));
                } else {//last is letter,add into temp buffer
                    float minx = 2147483647;//整数的最大值
                    float miny = 2147483647;//整数的最大值
                    float maxx = -2147483648;//整数的最小值
                    float maxy = -2147483648;//整数的最小值
                    for (int m = 0; m < wordBoxes.size(); m++) {
                        minx = Math.min(minx, wordBoxes.get(m).get(0));
                        maxx = Math.max(maxx, wordBoxes.get(m).get(0) + wordBoxes.get(m).get(2));
                        miny = Math.min(miny, wordBoxes.get(m).get(1) + wordBoxes.get(m).get(3));
                        maxy = Math.max(maxy, wordBoxes.get(m).get(1));
                    }
                    List<Float> rectN=new ArrayList<>();
                    rectN.add(minx);
                    rectN.add(maxy);//处理y轴下滑问题
                    rectN.add(maxx - minx);
                    rectN.add(miny - maxy);
                    ocrBoxPoints.add(rectN);
                    // A finished word is stored first, then the character that ended it.
                    ocrBoxPoints.add(p);
                    ocrStrWord.add(word.toString());
                    ocrStrWord.add(String.valueOf(c));
                    word.setLength(0);
                    wordBoxes.clear();
                }
            }
        }
        List<List<Float>> lineRect = new ArrayList<>();
        List<List<List<Object>>> lineStr = new ArrayList<>(); //所有行
        List<List<Object>> strLine = new ArrayList<>(); //当前行的文本及检测框
        // Groups entries into lines, ending a line at each newline entry, which stays as the
        // line's last entry.
        for(int j = 0; j < ocrBoxPoints.size(); j++){
            String ss = ocrStrWord.get(j);
            List<Float> mat = ocrBoxPoints.get(j);
            if(!"\n".equals(ss)){
                List<Object> temp = new ArrayList<>();
                temp.add(ss);
                temp.add(mat.get(0));
                temp.add(mat.get(1));
                temp.add(mat.get(2));
                temp.add(mat.get(3));
                strLine.add(temp);
            }else{
                List<Object> temp = new ArrayList<>();
                temp.add(ss);
                temp.add(mat.get(0));
                temp.add(mat.get(1));
                temp.add(mat.get(2));
                temp.add(mat.get(3));
                strLine.add(temp);
                lineStr.add(strLine);
                strLine = new ArrayList<>();
            }
        }
        JSONArray lineTmp = penJsonObject.optJSONArray("line_box");
        // Without line boxes nothing is written, so the container keeps its previous data.
        if(lineTmp == null || lineTmp.length() == 0){
            return;
        }
        int lineNum = lineTmp.length();
        for(int i=0;i<lineNum;i++){
            JSONObject njsonobj = lineTmp.optJSONObject(i);
            LogUtil.error("BoundingBoxProcess", ">>>>linebox:" + njsonobj);
            float w=(float)njsonobj.optDouble("width");
            float h=(float)njsonobj.optDouble("height");
            float x=(float)njsonobj.optDouble("x");
            float y=(float)njsonobj.optDouble("y");
            List<Float> modelLine = Arrays.asList(x, y * -1, w, h * -1);
            lineRect.add(modelLine);
        }
        LogUtil.error("BoundingBoxProcess", ">>>>line_rect:" + lineRect);

        // 取与文本行数对应的行框
        List<List<Float>> lineRectAdjust = new ArrayList<>();   // 每一行的坐标
        // Takes one line box per text line in order; line_box must have at least as many entries
        // as there are text lines.
        for(int i=0;i<lineStr.size();i++) {
            lineRectAdjust.add(lineRect.get(i));
        }

        List<List<List<Float>>> ocrBoxAll = new ArrayList<>(); //所有的实际检测框
        List<List<Float>> ocrBoxRects = new ArrayList<>(); //所有检测框的 x、y、w、h
        List<String> strOcrLine = new ArrayList<>(); //所有单词合集
        int indexN = -1;              //记录检测框的索引值
        // Drops spaces and newlines, numbers the remaining entries globally, and appends the line
        // index and that number at positions 4 and 5.
        for(int j =0; j < lineStr.size(); j++){
            //对行数据精细化处理
            List<Float> spaceRect = lineRectAdjust.get(j);
            int wordNum = lineStr.get(j).size();
            List<List<Float>> ocrBoxLine = new ArrayList<>(); //当前行的检测框
            for(int k = 0; k < wordNum; k++) {
                String strTmp = (String) lineStr.get(j).get(k).get(0);
                if (" ".equals(strTmp) || "\n".equals(strTmp)){
                    continue;
                }
                indexN++;
                List<Float> matData = new ArrayList<>();
                matData.add((Float) lineStr.get(j).get(k).get(1));
                matData.add((Float) lineStr.get(j).get(k).get(2));
                matData.add((Float) lineStr.get(j).get(k).get(3));
                matData.add((Float) lineStr.get(j).get(k).get(4));
                //此处对所有box框中的x坐标和w宽度进行优化校正，最后加入lindex、cindex坐标索引
                matData.add((float)j);
                matData.add((float)indexN);
                // Clamps each box into its line box horizontally: the left edge is raised to the
                // line's left and the width shortened so the right edge stays inside. Example:
                // line x 100–300; box x 90 w 50 becomes x 100 w 50, box x 280 w 40 becomes w 20.
                if (matData.get(0) < spaceRect.get(0)) {
                    matData.set(0, spaceRect.get(0));
                }
                if (matData.get(0) + matData.get(2) > spaceRect.get(0) + spaceRect.get(2)) {
                    matData.set(2, spaceRect.get(0) + spaceRect.get(2) - matData.get(0));
                }
                ocrBoxLine.add(matData);
                //将box框和文字分别压入合集
                List<Float> tmp2 = new ArrayList<>();
                tmp2.add(matData.get(0));
                tmp2.add(matData.get(1));
                tmp2.add(matData.get(2));
                tmp2.add(matData.get(3));
                ocrBoxRects.add(tmp2);
                strOcrLine.add(strTmp);
            }
            ocrBoxAll.add(ocrBoxLine);
        }
        /**
         * 赋值
         */
        pointContainer.setTextLabels(strOcrLine);
        // processBoundingBoxes reads these four outputs: labels, per-line boxes, line boxes and
        // the flat box list.
        pointContainer.setCurveSeries(ocrBoxAll);
        pointContainer.setPointBuffer(lineRectAdjust);
        pointContainer.setPointList(ocrBoxRects);

        LogUtil.error("BoundingBoxProcess", "get_rect: end");
    }

    /**
     *
     * @param x1 x值
     * @param y1 y值
     * @param w1 宽度
     * @param h1 高度
     * @param x2 上一框x值
     * @param y2 上一框y值
     * @param w2 上一框宽度
     * @param h2 上一框高度
     * @return 重复与否
     */
    public boolean is_same_rect(float x1, float y1, float w1, float h1,
                                float x2, float y2, float w2, float h2) {
        // Exact float comparison of all four values; boxes differing by any rounding count as
        // different.
        return w1 == w2 && h1 == h2 && x1 == x2 && y1 == y2;
    }

    /**
     * True only when the intersection has positive area, so boxes that merely share an edge or a
     * corner give false. Corners are used in the given order.
     */
    public boolean polygonsOverlap(List<Float> mat1, List<Float> mat2){
        GeometryFactory factory = new GeometryFactory();
        Polygon polygon1 = factory.createPolygon(new Coordinate[]{
                new Coordinate(mat1.get(0), mat1.get(1)),//第1个点的x和y值
                new Coordinate(mat1.get(2), mat1.get(3)),//第2个点的x和y值
                new Coordinate(mat1.get(4), mat1.get(5)),//第3个点的x和y值
                new Coordinate(mat1.get(6), mat1.get(7)),//第4个点的x和y值
                new Coordinate(mat1.get(0), mat1.get(1)),});//要和以上四个点之一相同，形成一个闭环
        Polygon polygon2 = factory.createPolygon(new Coordinate[]{
                new Coordinate(mat2.get(0), mat2.get(1)),//第1个点的x和y值
                new Coordinate(mat2.get(2), mat2.get(3)),//第2个点的x和y值
                new Coordinate(mat2.get(4), mat2.get(5)),//第3个点的x和y值
                new Coordinate(mat2.get(6), mat2.get(7)),//第4个点的x和y值
                new Coordinate(mat2.get(0), mat2.get(1)),});//要和以上四个点之一相同，形成一个闭环
        Geometry intersection = polygon1.intersection(polygon2);
        return (float) intersection.getArea() > 0;
    }

//compute average Distance between line boxes
    public float meanSegmentDistance(List<List<List<Float>>> ocrBoxes) {
        // −1 for null or empty input, which groupDoodleStrokes treats as no scale given and
        // replaces with stroke circle diameters.
        if(ocrBoxes == null || ocrBoxes.size() == 0){
            return -1;
        }
        List<Float> dis = new ArrayList<>();
        // For each line, measures the shortest distance between the first rect's top edge (corners
        // 0–1) and bottom edge (corners 2–3); for an upright box this is its height. Example: top
        // at y 100 and bottom at y 60 give 40.
        for (List<List<Float>> m:ocrBoxes) {
            Coordinate[] cood1 = new Coordinate[]{
                    new Coordinate(m.get(0).get(0), m.get(0).get(1)),//第1个点的x和y值
                    new Coordinate(m.get(0).get(2), m.get(0).get(3)),//第2个点的x和y值
            };
            Coordinate[] cood2 = new Coordinate[]{
                    new Coordinate(m.get(0).get(4), m.get(0).get(5)),//第3个点的x和y值
                    new Coordinate(m.get(0).get(6), m.get(0).get(7)),//第4个点的x和y值
            };
            GeometryFactory factory = new GeometryFactory();
            LineString lineString1 = factory.createLineString(cood1);
            LineString lineString2 = factory.createLineString(cood2);
            DistanceOp distanceOp = new DistanceOp(lineString1, lineString2);
            dis.add((float) distanceOp.distance());
        }
        return MathUtil.mean(dis);
    }

    /**
     * 将获取的文本数据进行 box 格式化.
     * @param penJson 笔迹的json格式数据
     */
    public void process(String penJson) {
        // counter is the larger of maxWidth and screenHeight, used by processParaSets as the
        // length of its pixel histograms, so it must be set before that call. With the defaults
        // 2560 and 1600 it is 2560.
        BoundingBoxProcess.counter = Math.max(BoundingBoxProcess.maxWidth, BoundingBoxProcess.screenHeight);
        Log.e("BoundingBoxProcess", "screenWidth:" + maxWidth + ",screenHeight:" + screenHeight + ",max:" + counter);
        // computeRects must run first, since processBoundingBoxes reads the labels, boxes and line
        // boxes it stores.
        this.computeRects(penJson);
        processBoundingBoxes();
    }

//delete character tones
    public String removeToneMarks(String str) {
        // Maps each listed accented vowel to its plain letter (ü forms to v), so a pinyin label
        // passes the [a-z]+ test in processBoundingBoxes; other characters are left alone.
        str = str.replaceAll("[āáǎăà]", "a");
        str = str.replaceAll("[ēéěěè]", "e");
        str = str.replaceAll("[īíǐĭì]", "i");
        str = str.replaceAll("[ōóǒŏò]", "o");
        str = str.replaceAll("[ūúǔù]", "u");
        str = str.replaceAll("[ǖǘǚǜ]", "v");
        return str;
    }

    /**
     * 合并相互重叠的检测框，结果写入 PointContainer.
     * @param ocrBoxPoints all boxes,each box (four corner points, index)
     * @param ocrStrWord strings list,each single character
     * @param ocrBoxPointsBig back ground boxes
     */
    public void mergeOverlapping(List<List<Float>> ocrBoxPoints,
                                 List<String> ocrStrWord,
                                 List<List<List<Float>>> ocrBoxPointsBig) {
//检测框的叠加关系
        List<List<Integer>> indexM = new ArrayList<>();
        // ocrBoxPoints rows are rotated character rects with the global character number in slot
        // 8; ocrBoxPointsBig holds each character's points at the same index.
        List<List<List<Float>>> outBig = ocrBoxPointsBig;
        List<List<Float>> outPoints = ocrBoxPoints;
        List<String> outTxt = ocrStrWord;

        // Walks boxes from the back. For box i it searches the other boxes, also from the back,
        // for one it lies inside horizontally with positive overlap, or one that covers more than
        // 90% of its area; the first such box absorbs it.
        for(int i = outPoints.size() - 1; i > -1; i--) { //从后向前遍历所有检测框
            // Fresh outer lists are built for every i, so removing entry i below never shifts the
            // lists being read.
            List<List<List<Float>>> restBig = new ArrayList<>(outBig);
            List<List<Float>> restPoints = new ArrayList<>(outPoints);
            List<String> restTxt = new ArrayList<>(outTxt);
            List<Float> cc = outPoints.get(i);
            restPoints.remove(i);
            restTxt.remove(i);
            restBig.remove(i);
            int indexcc = restPoints.size() - 1;
            for(int j = indexcc; j > -1; j--){
                List<Float> oo = restPoints.get(j);
                // Share of cc's area covered by oo, per coincideRatio.
                float areacc = coincideRatio(cc,oo);
                if((cc.get(0) > oo.get(0) && cc.get(2) < oo.get(2) && polygonsOverlap(cc,oo))|| areacc > 0.9){
                    // Slot 8 is the global character number, so the earlier character's label
                    // comes first in the joined text.
                    if(cc.get(8) < oo.get(8)){
                        restTxt.set(j, outTxt.get(i) + restTxt.get(j));
                    }
                    else{
                        restTxt.set(j, restTxt.get(j) + outTxt.get(i));
                    }
                    restBig.get(j).addAll(outBig.get(i));
                    // The merged box keeps the smaller character number.
                    float padx = Math.min(cc.get(8), oo.get(8));
                    List<Integer> cmm = new ArrayList<>();
                    if(padx == cc.get(8)){
                        cmm.add(cc.get(8).intValue());
                        cmm.add(oo.get(8).intValue());
                    }
                    else{
                        cmm.add(oo.get(8).intValue());
                        cmm.add(cc.get(8).intValue());
                    }
                    indexM.add(cmm);
                    // Merged rect from the extremes of both: smallest left, highest top, largest
                    // right x and lowest bottom. Example: cc spanning x 10–20, y 0 to −30 and oo
                    // spanning x 12–25, y 2 to −28 merge to x 10–25, y 2 to −30.
                    float xx = Math.min(cc.get(0),oo.get(0));
                    float yy = Math.max(cc.get(1),oo.get(1));
                    float ww = Math.max(cc.get(2),oo.get(2));
                    float hh = Math.min(cc.get(5),oo.get(5));
                    restPoints.set(j, Arrays.asList(xx, yy, ww, yy, ww, hh, xx, hh, padx));
                    // The shortened lists replace the current ones; since entry i was removed,
                    // indexes below i are unchanged and the outer loop can continue with i − 1.
                    outPoints=restPoints;
                    outTxt=restTxt;
                    outBig=restBig;
                    break;
                }
            }
        }
        // The merged rects, labels and point lists are handed to the container, where
        // processBoundingBoxes reads them right after the call.
        pointContainer.setScaleSeries(outPoints);
        pointContainer.setLabelNames(outTxt);
        pointContainer.setDashSeries(outBig);

//键值组合重新排序
        Collections.sort(indexM, (o1, o2) -> compareIntPairB(o1, o2));
        // Pairs end up ordered by their second value; processBoundingBoxes applies them from the
        // last one back.
        Collections.sort(indexM, new Comparator<List<Integer>>(){
            @Override
            public int compare(List<Integer> o1, List<Integer> o2) {
                return o1.get(1) <= o2.get(1) ? -1 : 1;
            }
        });
        pointContainer.setSegmentIndices(indexM);
    }

    /**
     * Exact-equality search; callers pass a value taken from the same list, so at least one index
     * comes back.
     */
    public List<Integer> indexesOf(final List<Float> list, float v) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == v) {
                indices.add(i);
            }
        }

        return indices;
    }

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
        // Each corner is treated as a vector from the origin: it is converted to length and angle
        // in degrees, the given angle is added (a negative one is first moved into 0–360), and it
        // is converted back and the centre added. Example: corner (10,0) with angle 90 and centre
        // (5,5) gives about (5,15). Only the first eight values of each box are used, and the
        // results are new eight-float lists without an index slot.
        System.currentTimeMillis();
        //一维展开写入列表
        List<List<Float>> boxx = new ArrayList<>();
        for (int i = 0; i < oboxes.size(); i++) {
            boxx.add(oboxes.get(i).subList(0, 2));
            boxx.add(oboxes.get(i).subList(2, 4));
            boxx.add(oboxes.get(i).subList(4, 6));
            boxx.add(oboxes.get(i).subList(6, 8));
        }
        // Angles arrive as Float objects and are unboxed here.
        float angle = (float) params.get(0);
        if (angle < 0) {
            angle += 360;
        }
        List<Float> center = (List<Float>) params.get(1);
        List<List<Float>> Box = new ArrayList<>();
        List<Float> oBox = new ArrayList<>();
        float idx = 0.0f;
        for (int i = 0; i < boxx.size(); i++) {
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
                // Every fourth converted corner closes a box and a new one starts.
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
        // line.get(i) == value unboxes the Integer, so the comparison is by value.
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
        // Works in a table's upright frame. mergeIndex lists cell positions in ascending order:
        // the first keeps the joined points and text, the new points uprj are added, and its rect
        // becomes the extremes of all those points. The others are removed from the back. The line
        // rect is then taken over all remaining cell rects and new cells are cut at mid-gaps.
        // ocrOut.get(p) is edited in place; outs receives its texts, boxG the line rect and uprj1
        // the cells.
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
        boxes.set(k, Arrays.asList(x1, y2, x2, y2, x2, y1, x1, y1));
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
        // Line rect from the left and right x and the top and bottom y of every remaining cell
        // rect.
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
        // Same mid-gap cell rule as processBoundingBoxes: borders halfway between neighbours, the
        // last cell ending at the line's rightmost x.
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
     * @param box ：list,单框列表；
     *              功能描述：查找与box长度相同且首元素相同的子列表，将其索引存入一个新的列表；
     * @return matchingIndexes:索引列表；
     **/
    public List<Integer> findMatchingIndexes(List<List<Integer>> boxes, List<Integer> box) {
        // Returns an empty list for null or empty box.
        List<Integer> matchingIndexes = new ArrayList<>();
        if (box == null || box.size() == 0) {
            return matchingIndexes;
        }
        for (int i = 0; i < boxes.size(); i++) {
            List<Integer> sublist = boxes.get(i);
            // Only length and first element are compared, so mergeBoundingBoxes' one-element keys
            // [j] match every entry recorded for table j.
            if (sublist.size() == box.size() && Objects.equals(sublist.get(0), box.get(0))) {
                matchingIndexes.add(i);
            }
        }
        return matchingIndexes;
    }

    /**
     * Straightens a line's characters vertically. Each character's centre is the midpoint of its
     * points' x and y extremes; a least-squares line through the centres gives a trend. Characters
     * whose centre deviates by more than 1.5 times the mean deviation move toward the trend by the
     * excess, unless their label starts with punctuation. Points are edited in place and the same
     * list is returned. results must have one label per character.
     */
    public List<List<List<Float>>> alignBoxesToTrend(List<List<List<Float>>> ppboxes, List<String> results) {
        //1)获取每个单框中心
        List<List<Float>> zxs = new ArrayList<>();
        // In this loop x1 ends as the largest x, y1 the smallest x, x2 the largest y and y2 the
        // smallest y.
        for (List<List<Float>> xlines_piece : ppboxes) {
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
        // With fewer than two characters SimpleRegression predicts NaN, every comparison below
        // fails and nothing moves.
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
            // Example: mean deviation 4 gives a limit of 6; a character 10 above the trend moves
            // down by 4 and ends 6 above it.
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
            // A centre above the trend moves down by the excess, one below it moves up.
            if (yzxs.get(idx) > yztrend.get(idx)) {
                dis = diff_trend.get(idx) - 1.5f * mean_value;
                ls = -dis;
            } else {
                dis = diff_trend.get(idx) - 1.5f * mean_value;
                ls = dis;
            }
            //校正单框坐标
            for (List<Float> position : ppboxes.get(idx)) {
                // Only y values change; x stays as drawn.
                float per = position.get(1) + ls;
                position.set(1, per);
            }
        }

        return ppboxes;
    }

    /**
     * Measures four point-to-segment distances between two eight-float boxes: bbox1's left-edge
     * corners (0 and 3) to bbox2's right edge (corners 1–2), and bbox1's right-edge corners (1 and
     * 2) to bbox2's left edge (corners 0–3). Returns [smallest, flag], with flag 0 when the
     * smallest came from bbox1's right-edge corners, meaning bbox1 sits left of bbox2, and 1
     * otherwise; a tie with the first pair gives 1. The zero third value satisfies
     * pointToSegmentDistance's need for index 2.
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

        LogUtil.debug("BoundingBoxProcess", "dis1:" + dis1 + ",dis2:" + dis2 + ",dis3:" + dis3 + ",dis4:" + dis4);
        //四个距离最短距离
        float distance = Math.min(Math.min(dis1, dis2), Math.min(dis3, dis4));
        //插入标识
        boolean isPo = !(distance == dis1 || distance == dis2);

        //格式化输出
        int pos = isPo ? 0 : 1;
        return Arrays.asList(distance, (float) pos);
    }

    /**
     * Share of box0 covered by box: intersection area over box0's area. Example: a 10×10 box0 half
     * covered gives 0.5. When box0 has zero area, such as all corners on one line, the overlap of
     * its outline with box is measured by length and divided by the outline's length instead.
     */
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
            LogUtil.error("BoundingBoxProcess", "cal_coincide: area:" + area + ",box1_area:" + box1Area);
            return area / box1Area;
        }
    }

    /**
     * True when box lies entirely within box0 under JTS contains rules: no point of box outside
     * box0 and at least one interior point shared.
     */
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

    /**
     * Returns false for null, short rows, or any exception while building the polygon. Points on
     * the boundary are not contained under JTS rules.
     */
    public boolean containsPoint(List<Float> point, float x, float y) {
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
            LogUtil.error("BoundingBoxProcess", "cal_contain_point e:" + e);
        }
        return false;
    }

    /**
     * Clears only boxGroup and the x-prefixed lists; deleteStrokes clears its own fields itself.
     */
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

    /**
     * Estimates a line's slope in degrees. It first removes, in place, each box whose label starts
     * with punctuation, walking labels from the end, so outs and boxCenters must align index for
     * index. With zero or one box left it returns angle, or 0 when angle is 400. Otherwise centres
     * are fitted by least squares and the result is the angle of the fitted line from the first to
     * the last centre. Example: centres (0,0) and (100,10) give about 5.7°.
     */
    public float estimateRotationAngle(List<List<Float>> boxCenters, List<String> outs, float angle) {
        float rotationAngle;
        if (boxCenters.size() > 0) {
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
            // Six-value rows are x, y, w, h boxes with two indexes; eight- or nine-value rows are
            // corner boxes whose centre is the midpoint of corners 0 and 2. Any other size counts
            // as a centre at the origin.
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
        // Uses the fitted y at the first and last x, so the result depends on the end centres' x
        // order rather than the extreme x values.
        rotationAngle = (float) (Math.atan2(y.get(y.size() - 1) - y.get(0), x.get(x.size() - 1) - x.get(0)) / Math.PI * 180);
        return rotationAngle;
    }

    /*
     * Merges detached point groups and edge lines into the tables they overlap or touch. Every table
     * carries a transform of the form [angle, [dx, dy]]. Work happens in the table's rotated frame,
     * and results are mapped back to image coordinates.
     */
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
        // Three parallel tables record merges: mergeIndexTable holds [line index], mergeKeyTable
        // the character indexes covered, and mergeCollectList the group's points in page
        // coordinates. mergeList collects groups that merge nowhere. Here the lines play the role
        // of the tables named in the note above: allLines are type-3 groups, matchedRows character
        // points, tiltedRows character rects, columnBoundingBoxes1D cells, columnMmuResults line
        // rects and transformMatrices [angle, centre] per line.
        List<List<Integer>> mergeIndexTable = new ArrayList<>();
        List<List<Integer>> mergeKeyTable = new ArrayList<>();
        List<List<List<Float>>> mergeCollectList = new ArrayList<>();
        List<Integer> mergeList = new ArrayList<>();
        for (int i = 0; i < allLines.size(); i++) {
            List<List<Float>> group = allLines.get(i);
            List<Integer> mergeKeyList = new ArrayList<>();
            // The group's rect spans its points' x and y extremes, starting from ±10000; points
            // with fewer than two values are skipped.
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
            List<Float> polygon = Arrays.asList(x0Min, y0Max, x0Max, y0Max, x0Max, y0Min, x0Min, y0Min);
            // Only lines whose rect overlaps the group's rect at all are examined further.
            for (int j = 0; j < columnMmuResults.size(); j++) {
                float overlapRatio = coincideRatio(columnMmuResults.get(j).get(0), polygon);
                if (!(overlapRatio > 0)) {
                    continue;
                }
                List<Integer> overlapIndex = new ArrayList<>();
                for (int k = 0; k < tiltedRows.get(j).size(); k++) {
                    overlapRatio = coincideRatio(tiltedRows.get(j).get(k), polygon);
                    // A character counts as covered when more than 80% of its rect lies inside the
                    // group's rect.
                    if (overlapRatio > 0.8) {
                        overlapIndex.add(k);
                    }
                }
                // A group that covers every character of a line, before merging anywhere, is left
                // unmerged and ends its search.
                if (overlapIndex.size() == tiltedRows.get(j).size() && mergeKeyList.isEmpty()) {
                    mergeList.add(i);
                    break;
                }
                if (overlapIndex.size() <= 0) {
                    continue;
                }
                // First line with covered characters: the group is rotated into that line's frame,
                // earlier entries for the same line that share any covered character are absorbed,
                // and a new entry is recorded.
                if (mergeKeyList.size() == 0) {
                    List<List<List<Float>>> minRectList = new ArrayList<>();
                    minRectList.add(group);
                    minRectList = BaseMethod.rotatePoints(minRectList, transformMatrices.get(j));
                    List<List<Float>> rotatePointsGroup = minRectList.get(0);
                    if (mergeIndexTable.contains(Arrays.asList(j))) {
                        List<Integer> mergeT = findMatchingIndexes(mergeIndexTable, Arrays.asList(j));
                        List<Integer> overlapMergeSubscript = new ArrayList<>();
                        for (Integer t : mergeT) {
                            List<Integer> s = mergeKeyTable.get(t);
                            // CollectionUtils.retainAll returns the elements of s also in
                            // overlapIndex without changing either list.
                            Collection<Integer> lines = CollectionUtils.retainAll(s, overlapIndex);
                            if (lines.size() > 0) {
                                List<List<List<Float>>> list = new ArrayList<>();
                                list.add(mergeCollectList.get(t));
                                list = BaseMethod.rotatePoints(list, transformMatrices.get(j));
                                rotatePointsGroup.addAll(list.get(0));
                                List<Integer> merged = new ArrayList<>();
                                merged.addAll(s);
                                merged.addAll(overlapIndex);
                                // Union of both covered sets, deduplicated and sorted ascending,
                                // as mergeBoxGroup expects.
                                overlapIndex = new ArrayList<>(new HashSet<>(merged));
                                Collections.sort(overlapIndex);
                                overlapMergeSubscript.add(t);
                            }
                        }
                        // Absorbed entries are removed from all three tables from the back so
                        // their positions stay valid.
                        if (overlapMergeSubscript.size() > 0) {
                            for (int m = overlapMergeSubscript.size() - 1; m >= 0; m--) {
                                mergeCollectList.remove((int) overlapMergeSubscript.get(m));
                                mergeIndexTable.remove((int) overlapMergeSubscript.get(m));
                                mergeKeyTable.remove((int) overlapMergeSubscript.get(m));
                            }
                        }
                    }
                    mergeIndexTable.add(Arrays.asList(j));
                    mergeKeyTable.add(new ArrayList<>(overlapIndex));
                    // Back to page coordinates: rotate by minus the angle about the origin, then
                    // add the line's centre offset.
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
                // A group already merged into one line that also covers characters of another is
                // withdrawn: its last entry is removed and it is left unmerged.
                mergeIndexTable.remove(mergeIndexTable.size() - 1);
                mergeKeyTable.remove(mergeKeyTable.size() - 1);
                mergeCollectList.remove(mergeCollectList.size() - 1);
                mergeList.add(i);
                break;
            }
            // A group that covered characters of no line is also left unmerged; indexOf keeps each
            // group from being listed twice.
            if (mergeKeyList.size() == 0 && mergeList.indexOf(i) == -1) {
                mergeList.add(i);
            }
        }
        int mergeListSize = mergeList.size();
        if (mergeListSize > 0) {
            // Unmerged groups move, from the back so indexes stay valid, into the type-1 lists:
            // points into rows, the group into columns and each point's last value into rowSpans.
            // boundingBoxes is then rebuilt from the groups still left.
            for (int k = mergeListSize - 1; k >= 0; k--) {
                int mk = mergeList.get(k);
                List<List<Float>> box = allLines.get(mk);
                rows.addAll(box);
                columns.add(box);
                rowSpans.addAll(box.stream().map(point -> getLastFloat(point)).collect(Collectors.toList()));
                allLines.remove(mk);
            }
            boundingBoxes.clear();
            for (int m = 0; m < allLines.size(); m++) {
                boundingBoxes.addAll(allLines.get(m));
            }
        }

        // Entries are packed, reversed and unpacked, so the most recently recorded merge is
        // applied first.
        List<List<Object>> mergeList2 = new ArrayList<>();
        for (int i = 0; i < mergeIndexTable.size(); i++) {
            List<Integer> key = mergeIndexTable.get(i);
            List<Object> item = new ArrayList<>();
            item.add(key.stream().collect(Collectors.toList()));
            item.add(mergeKeyTable.get(i).stream().collect(Collectors.toList()));
            item.add(mergeCollectList.get(i).stream().collect(Collectors.toList()));
            mergeList2.add(item);
        }
        mergeList2.stream().sorted((x, y) -> BoundingBoxProcess.compareByFirstFloat(x, y));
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

        // Applies each merge: character points go into the line frame, character rects are moved
        // by minus the centre and rotated by minus the angle, mergeBoxGroup folds the covered
        // characters and the group's points into one, and everything is rotated back. The line's
        // points, rects, cells, line rect, labels and [angle, centre] are then replaced.
        for (int i = 0; i < mergeIndexTable.size(); i++) {
            int index = mergeIndexTable.get(i).get(0);
            List<List<List<Float>>> points = matchedRows.get(index);
            List<List<List<Float>>> rotatePoints = BaseMethod.rotatePoints(points, Arrays.asList(transformMatrices.get(index).get(0), transformMatrices.get(index).get(1)));
            List<List<List<Float>>> rect = BaseMethod.rotatePoints(Arrays.asList(mergeCollectList.get(i)), transformMatrices.get(index));
            List<List<Float>> polygon = tiltedRows.get(index);
            for (int k = 0; k < polygon.size(); k++) {
                List<Float> p = polygon.get(k);
                Object offset = transformMatrices.get(index).get(1);
                // The offset is subtracted only when it is a List, which it is for every [angle,
                // centre] pair built in processBoundingBoxes.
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
            polygon = transform_boxes(polygon, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
            List<String> rectText = new ArrayList<>();
            List<List<Float>> outRect1 = new ArrayList<>();
            List<List<Float>> outRect2 = new ArrayList<>();
            List<List<Float>> allPoints = rect.get(0);
            List<Integer> indexes = mergeKeyTable.get(i);
            mergeBoxGroup(rotatePoints, polygon, allPoints, index, indexes, columnResults, rectText, outRect1, outRect2);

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

            polygon = transform_boxes(polygon, transformMatrices.get(index));
            outRect2 = transform_boxes(outRect2, transformMatrices.get(index));
            outRect1 = transform_boxes(outRect1, transformMatrices.get(index));

            // estimateRotationAngle removes punctuation entries from its input, so it gets the
            // result of FileUtil.deepCopy.
            List<List<Float>> clonePolygon = FileUtil.deepCopy(polygon);
            float shearAngle = estimateRotationAngle(clonePolygon, rectText, 400);

            matchedRows.set(index, pointAngle);
            tiltedRows.set(index, polygon);
            columnBoundingBoxes1D.set(index, outRect2);
            columnMmuResults.set(index, outRect1);
            columnResults.set(index, rectText);

            // The new centre is the midpoint of corners 0 and 2 of the new line rect.
            transformMatrices.set(index, Arrays.asList(shearAngle, Arrays.asList((outRect1.get(0).get(0) + outRect1.get(0).get(4)) / 2, (outRect1.get(0).get(1) + outRect1.get(0).get(5)) / 2)));

        }

        // Attach each edge line to the table whose side is nearest to its end points
        List<List<Integer>> tableKeyTableIndex = new ArrayList<>();
        List<Integer> tableKeyTableKey = new ArrayList<>();
        List<List<List<List<Float>>>> tableTiltedLines = new ArrayList<>();
        // Each type-2 group goes to the line whose rect's bottom edge (corners 2–3) is nearest to
        // the group's first and last points, summed. The minimum is found with compareFloatDiff,
        // which compares truncated differences, and indexesOf returns the first line holding that
        // value.
        for (int i = 0; i < tiltedLines.size(); i++) {
            List<List<Float>> edges = tiltedLines.get(i);
            List<Float> point1 = edges.get(0);
            List<Float> point2 = edges.get(edges.size() - 1);
            List<Float> distances = new ArrayList<>();
            for (int j = 0; j < columnMmuResults.size(); j++) {
                List<Float> point3 = Arrays.asList(columnMmuResults.get(j).get(0).get(4), columnMmuResults.get(j).get(0).get(5));
                List<Float> point4 = Arrays.asList(columnMmuResults.get(j).get(0).get(6), columnMmuResults.get(j).get(0).get(7));
                float distanceStart = pointToSegmentDistance(point1, point3, point4);
                float distanceEnd = pointToSegmentDistance(point2, point3, point4);
                float allDistance = distanceStart + distanceEnd;
                distances.add(allDistance);
            }

            float min1 = distances.stream().min((a, b) -> BoundingBoxProcess.compareFloatDiff(a, b)).get();
            List<Integer> minRectIndex = indexesOf(distances, min1);
            int minIndex = minRectIndex.get(0);

            List<List<List<Float>>> tableKeyTableRotation = BaseMethod.rotatePoints(Arrays.asList(edges), transformMatrices.get(minIndex));
            List<List<Float>> tableKeyTableRotationData = tableKeyTableRotation.get(0);


            // The line's character rects are moved into its frame: minus the centre, then rotated
            // by minus the angle.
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
            tableKeyTableRotationXy = transform_boxes(tableKeyTableRotationXy, Arrays.asList((Float) transformMatrices.get(minIndex).get(0) * -1, Arrays.asList(0f, 0f)));
            // findEdgeIndices names the characters the edge group touches; the group is skipped if
            // it names none.
            List<Integer> keyIndex = findEdgeIndices(tableKeyTableRotationXy, tableKeyTableRotationData);
            if (keyIndex.size() == 0) {
                continue;
            }

            // Earlier edge groups on the same line that share any chosen character are joined into
            // this one, and their entries are removed from the back.
            if (tableKeyTableIndex.size() > 0 && tableKeyTableKey.contains(minRectIndex.get(0))) {
                List<Integer> tableKeyTableKeyIndex = indexesOf(tableKeyTableKey, minRectIndex.get(0));
                List<Integer> mergeKeyTableRemove = new ArrayList<>();
                for (int marginIndex : tableKeyTableKeyIndex) {
                    List<Integer> mergeKeyTableX = tableKeyTableIndex.get(marginIndex);
                    Collection<Integer> mergeKeyTableIntersection = CollectionUtils.retainAll(mergeKeyTableX, keyIndex);
                    if (mergeKeyTableIntersection.size() > 0) {
                        List<List<List<Float>>> mergeKeyTableRotationTemp = BaseMethod.rotatePoints(tableTiltedLines.get(marginIndex), transformMatrices.get(minRectIndex.get(0)));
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

            // Joined points go back to page coordinates: minus the angle about the origin, then
            // plus the centre.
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
        // Entries are sorted by line index and reversed, so lines are processed from the highest
        // index down.
        mergeKeyTable3.sort((x, y) -> compareFirstInt((List) x, (List) y));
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

        // Applies each edge group like the merges above, with mergeGroups folding the chosen
        // characters and the edge points into one.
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
            mergeKeyTable103 = transform_boxes(mergeKeyTable103, Arrays.asList((Float) transformMatrices.get(index).get(0) * -1, Arrays.asList(0f, 0f)));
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

            mergeKeyTable103 = transform_boxes(mergeKeyTable103, transformMatrices.get(index));
            mergeKeyTable106 = transform_boxes(mergeKeyTable106, transformMatrices.get(index));
            mergeKeyTable105 = transform_boxes(mergeKeyTable105, transformMatrices.get(index));
            List<List<Float>> mergeKeyTable110 = FileUtil.deepCopy(mergeKeyTable103);
            // The line's angle is re-estimated from its new rects and labels, and its centre taken
            // from corners 0 and 2 of the new line rect.
            float shearAngle = estimateRotationAngle(mergeKeyTable110, mergeKeyTable104, 400);

            matchedRows.set(index, mergeKeyTable101);
            tiltedRows.set(index, mergeKeyTable103);
            columnBoundingBoxes1D.set(index, mergeKeyTable106);
            columnMmuResults.set(index, mergeKeyTable105);
            columnResults.set(index, mergeKeyTable104);
            transformMatrices.set(index, Arrays.asList(shearAngle, Arrays.asList((mergeKeyTable105.get(0).get(0) + mergeKeyTable105.get(0).get(4)) / 2,
                    (mergeKeyTable105.get(0).get(1) + mergeKeyTable105.get(0).get(5)) / 2)));
        }
    }

    /**
     * 删除笔画的主要逻辑方法
     *
     * @param delParaIdxListSet 每一段要删除的字索引列表
     * @param strokeOptBeanList 删除完成后回调给监听器的笔画列表
     * @param listener 删除结果监听器
     */
    public void deleteStrokes(List<List<Integer>> delParaIdxListSet, List<StrokeOptionBean> strokeOptBeanList,
            OnDelResultListener listener) {
        long startTime = System.currentTimeMillis();
        // Every accumulator is cleared so calMidPts starts from empty lists for this deletion.
        boxGroups.clear();
        frameBoxes.clear();
        lineBoxes.clear();
        blockBoxes.clear();
        groupedBoxes.clear();
        groupIndexes.clear();
        duanIndexLists.clear();
        boxRects.clear();
        boundingBoxes.clear();
        lst_lst_lst.clear();
        lst_lst_lst_move_offset.clear();
        lst_lst_lst_stay.clear();
        lst_lst_lst_lst_stay1.clear();
        lst_lst_lst_lst_stay2.clear();
        lst_stay_lst.clear();
        lst_all_lst_sub0.clear();
        lst_lst_lst_stay_rec_temp.clear();
        lst_lst_lst_stay_rec.clear();
        LogUtil.error("BoundingBoxProcess", "del>>>>dele_zi_idx_list_set: " + delParaIdxListSet);
        pointContainer.getOrderIndices();
        TextBean textBean = pointContainer.getTextBean();

        // Per-paragraph lists written by processParaSets or an earlier deleteStrokes, each indexed
        // by output position, then line, then character.
        List<List<List<List<List<Float>>>>> weightList = textBean.getTensorPaths();
        List<List<List<List<Float>>>> leftList = textBean.getLeftSeries();
        List<List<List<List<Float>>>> rightList = textBean.getRightSeries();
        List<List<List<List<Float>>>> bottomList = textBean.getBottomSeries();
        List<List<List<Object>>> rectList = textBean.getObjectRows();
        List<List<List<String>>> stringList = textBean.getLabelGroups();
        List<List<List<Float>>> floatList = textBean.getFloatGroups();
        List<List<List<Integer>>> intList = textBean.getIntGroups();
        List<List<List<List<Integer>>>> intTensor = textBean.getIntTensor();
        List<List<Integer>> ddlRelatedList = textBean.getPairIndexRows();

        // With debug logging on, the inputs are serialized to duan_param_set.txt in the app's
        // external data directory before any change.
        if (LogUtil.isDebugEnabled()) {
            // 保存删除前相关参数
            CacheBean cacheBean = new CacheBean();
            cacheBean.setWeightCache(weightList);
            cacheBean.setBiasCache(leftList);
            cacheBean.setHiddenCache(rightList);
            cacheBean.setOutputCache(bottomList);
            cacheBean.setObjectCache(rectList);
            cacheBean.setStringCache(stringList);
            cacheBean.setFloatCache(floatList);
            cacheBean.setIntCache(intList);
            cacheBean.setIntTensorCache(intTensor);
            cacheBean.setIntMatrix(delParaIdxListSet);
            Context context = ContextUtil.getAppContext();
            FileUtil.writeTextToFile(context.getExternalFilesDir("data").getAbsolutePath(), "duan_param_set.txt",
                    gson.toJson(cacheBean));
        }

        // 删除后重新生成的各段数据
        List<List<List<List<List<Float>>>>> newWeightList = new ArrayList<>();
        List<List<List<List<Float>>>> newLeftList = new ArrayList<>();
        List<List<List<List<Float>>>> newRightList = new ArrayList<>();
        List<List<List<List<Float>>>> newBottomList = new ArrayList<>();
        List<List<List<Object>>> newRectList = new ArrayList<>();
        List<List<List<String>>> newStringList = new ArrayList<>();
        List<List<List<Float>>> newFloatList = new ArrayList<>();
        List<List<Integer>> newDdlRelatedList = new ArrayList<>();
        Map<Integer, List<Integer>> ddlRelatedMap = new HashMap<>();

        // 仅当涂鸦所在段未删除、关联段有删除时，记录段落与涂鸦的对应关系
        for (int i = 0; i < ddlRelatedList.size(); i++) {
            // Each link row is [paragraph, side, doodle position]. delParaIdxListSet is indexed by
            // output position, so a link is kept only when the doodle's own position deletes
            // nothing and its paragraph deletes something.
            List<Integer> relatedListPara = ddlRelatedList.get(i);
            int paraIndex = relatedListPara.get(0);
            int relatedIndex = relatedListPara.get(1);
            int ddlDuanIndex = relatedListPara.get(2);
            Log.e("BoundingBoxProcess", "ddlRelatedMap: paraIndex:" + paraIndex + ",ddlDuanIndex:" + ddlDuanIndex);
            if (paraIndex != -1 && ddlDuanIndex != -1 && delParaIdxListSet.size() > ddlDuanIndex
                    && delParaIdxListSet.size() > paraIndex
                    && delParaIdxListSet.get(ddlDuanIndex).size() == 0
                    && delParaIdxListSet.get(paraIndex).size() != 0) {
                ddlRelatedMap.put(paraIndex, Arrays.asList(ddlDuanIndex, relatedIndex));
            }
        }

        Map<Integer, List<PointF>> ddlOffsetList = new HashMap<>();
        List<List<List<List<List<Float>>>>> unchangedStrokeSets = new ArrayList<>();
        long costTime_00 = 0L;
        long costTime_01 = 0L;
        long costTime_02 = 0L;
        long costTime_03 = 0L;
        long costTime_04 = 0L;
        long costTime_05 = 0L;
        long costTime_06 = 0L;
        long costTime_07 = 0L;
        long costTime_08 = 0L;
        int count_01 = 0;
        int count_02 = 0;
        int count_03 = 0;
        int count_04 = 0;
        int count_05 = 0;
        int count_06 = 0;

        // 遍历每一段，重新排布剩余的字
        for (int paraIndex = 0; paraIndex < floatList.size(); paraIndex++) {
            // delParaIdxListSet needs one entry per output position, since it is read for every
            // entry of floatList.
            List<Integer> delIdxList = delParaIdxListSet.get(paraIndex);
            List<List<List<List<Float>>>> paraStrokes = weightList.get(paraIndex);
            // Empty positions get empty outputs, so every new list keeps one entry per position.
            if (paraStrokes.size() == 0 || paraStrokes.get(0).size() == 0) {
                newWeightList.add(new ArrayList<>());
                newLeftList.add(new ArrayList<>());
                newRightList.add(new ArrayList<>());
                newBottomList.add(new ArrayList<>());
                newRectList.add(new ArrayList<>());
                newStringList.add(new ArrayList<>());
                newFloatList.add(new ArrayList<>());
                continue;
            }
            List<List<Integer>> paraIntGroups = intList.get(paraIndex);
            List<List<List<Integer>>> paraIntTensor = intTensor.get(paraIndex);
            List<List<Float>> paraRect = floatList.get(paraIndex);
            System.currentTimeMillis();
            List<List<List<Float>>> paraCharBoxes = leftList.get(paraIndex);
            List<Integer> lineStartIndexes = new ArrayList<>();
            // Records slot 8 of each line's first character rect, then renumbers slot 8 across the
            // paragraph, so the deletion indexes compare against paragraph-local character
            // numbers.
            for (int k = 0; k < paraCharBoxes.size(); k++) {
                lineStartIndexes.add(paraCharBoxes.get(k).get(0).get(8).intValue());
            }
            List<List<String>> paraStrings = stringList.get(paraIndex);
            // 按顺序重新编号每个字框的下标
            int charNum = 0;
            for (int m = 0; m < paraCharBoxes.size(); m++) {
                for (int n = 0; n < paraCharBoxes.get(m).size(); n++) {
                    paraCharBoxes.get(m).get(n).set(8, (float) charNum);
                    charNum++;
                }
            }
            System.currentTimeMillis();
            int ddlRelatedIndex;
            int ddlDuanIndex;
            List<Integer> ddlRelatedIndexes;
            // Looks up whether a doodle follows this paragraph and on which side; −1 marks none.
            if (ddlRelatedMap.containsKey(paraIndex)
                    && (ddlRelatedIndexes = ddlRelatedMap.get(paraIndex)).size() == 2) {
                ddlDuanIndex = ddlRelatedIndexes.get(0);
                ddlRelatedIndex = ddlRelatedIndexes.get(1);
            } else {
                ddlRelatedIndex = -1;
                ddlDuanIndex = -1;
            }
            List<List<List<Float>>> paraCells = rightList.get(paraIndex);
            List<List<List<Float>>> paraLineRects = bottomList.get(paraIndex);
            List<List<Object>> paraLineAngles = rectList.get(paraIndex);

            if (delIdxList.size() > 0) {
                System.currentTimeMillis();
                long wordSizeStart = System.currentTimeMillis();
                List<List<List<Float>>> rotatedStrokes = new ArrayList<>();
                List<String> strokeTexts = new ArrayList<>();
                // 段落第一个框左右两边的中点
                List<Float> firstRect = paraRect.get(0);
                // Midpoints of the left and right edges of the paragraph rect; after re-layout the
                // doodle's offset is measured from them.
                float leftMidX = (firstRect.get(0) + firstRect.get(6)) / 2.0F;
                float leftMidY = (firstRect.get(1) + firstRect.get(7)) / 2.0F;
                float rightMidX = (firstRect.get(2) + firstRect.get(4)) / 2.0F;
                float rightMidY = (firstRect.get(3) + firstRect.get(5)) / 2.0F;
                List<Float> lineAngleValues = new ArrayList<>();
                for (int n = 0; n < paraLineAngles.size(); n++) {
                    lineAngleValues.add((Float) paraLineAngles.get(n).get(0));
                }
                float meanAngle = MathUtil.mean(lineAngleValues);
                costTime_00 += System.currentTimeMillis() - wordSizeStart;

                // 角度偏差较大的行先旋转到平均角度
                long lineStart = System.currentTimeMillis();
                float xMax = -2.1474836E9F;
                float xMin = 2.1474836E9F;
                float yMax = -2.1474836E9F;
                float yMin = 2.1474836E9F;
                for (int n = 0; n < paraStrokes.size(); n++) {
                    List<List<List<Float>>> lineStrokes = paraStrokes.get(n);
                    List<List<Float>> lineRect = paraLineRects.get(n);
                    List<Float> lineCenter = new ArrayList<>();
                    lineCenter.add((lineRect.get(0).get(0) + lineRect.get(0).get(4)) / 2.0F);
                    lineCenter.add((lineRect.get(0).get(1) + lineRect.get(0).get(5)) / 2.0F);
                    float angle = (Float) paraLineAngles.get(n).get(0) - meanAngle;
                    // Lines whose angle exceeds the paragraph mean by 2 degrees or more are
                    // rotated about their own centre by that difference and moved back; only these
                    // lines update the xMax to yMin extremes.
                    if (angle >= 2.0F) {
                        List<Object> rotateParam = new ArrayList<>();
                        rotateParam.add(angle);
                        rotateParam.add(lineCenter);
                        List<List<List<Float>>> rotated = BaseMethod.rotatePoints(lineStrokes, rotateParam);
                        for (int k = 0; k < rotated.size(); k++) {
                            List<List<Float>> stroke = rotated.get(k);
                            float strokeMinX = 2.1474836E9F;
                            float strokeMinY = 2.1474836E9F;
                            float strokeMaxY = -2.1474836E9F;
                            float strokeMaxX = -2.1474836E9F;
                            for (int q = 0; q < stroke.size(); q++) {
                                count_01++;
                                List<Float> point = stroke.get(q);
                                point.set(0, point.get(0) + lineCenter.get(0));
                                point.set(1, point.get(1) + lineCenter.get(1));
                                strokeMaxX = Math.max(strokeMaxX, point.get(0));
                                strokeMinX = Math.min(strokeMinX, point.get(0));
                                strokeMaxY = Math.max(strokeMaxY, point.get(1));
                                strokeMinY = Math.min(strokeMinY, point.get(1));
                            }
                            xMax = Math.max(strokeMaxX, xMax);
                            xMin = Math.min(strokeMinX, xMin);
                            yMax = Math.max(strokeMaxY, yMax);
                            yMin = Math.min(strokeMinY, yMin);
                        }
                        rotatedStrokes.addAll(rotated);
                    } else {
                        rotatedStrokes.addAll(lineStrokes);
                    }
                    strokeTexts.addAll(paraStrings.get(n));
                }
                costTime_01 += System.currentTimeMillis() - lineStart;

                // 整段按平均角度转正
                long resetStart = System.currentTimeMillis();
                List<Float> center = new ArrayList<>(Arrays.asList((xMax + xMin) / 2.0F, (yMax + yMin) / 2.0F));
                // The whole paragraph is rotated with the mean angle about the centre of those
                // extremes; the results are relative to that centre, which is added back after the
                // inverse rotation later.
                List<List<List<Float>>> restoredStrokes = BaseMethod.rotatePoints(rotatedStrokes,
                        Arrays.asList(new Object[]{meanAngle, center}));
                List<List<Float>> restoredPoints = new ArrayList<>();
                for (int k = 0; k < restoredStrokes.size(); k++) {
                    count_02++;
                    restoredPoints.addAll(restoredStrokes.get(k));
                }
                costTime_02 += System.currentTimeMillis() - resetStart;

                // 按行把笔画合成字，并计算每行的外框
                long groupStart = System.currentTimeMillis();
                List<List<Float>> lineBoundList = new ArrayList<>();
                List<List<List<Float>>> charPoints = new ArrayList<>();
                int strokeOffset = 0;
                // Splits the rotated strokes back into lines by each line's character count,
                // slicing the labels with the same offsets, and alignBoxesToTrend straightens each
                // line in place; each line's rect comes from its points' extremes.
                for (int n = 0; n < paraStrokes.size(); n++) {
                    List<List<Float>> linePoints = new ArrayList<>();
                    List<List<List<Float>>> lineStrokesRestored = restoredStrokes.subList(strokeOffset,
                            paraStrokes.get(n).size() + strokeOffset);
                    List<String> lineStrokeTexts = strokeTexts.subList(strokeOffset,
                            paraStrokes.get(n).size() + strokeOffset);
                    List<List<List<Float>>> lineChars = alignBoxesToTrend(lineStrokesRestored, lineStrokeTexts);
                    charPoints.addAll(lineChars);
                    for (int k = 0; k < lineChars.size(); k++) {
                        count_03++;
                        linePoints.addAll(lineChars.get(k));
                    }
                    strokeOffset += paraStrokes.get(n).size();
                    float lineMaxX = -2.1474836E9F;
                    float lineMinY = 2.1474836E9F;
                    float lineMinX = 2.1474836E9F;
                    float lineMaxY = -2.1474836E9F;
                    for (int k = 0; k < linePoints.size(); k++) {
                        count_03++;
                        lineMaxX = Math.max(lineMaxX, linePoints.get(k).get(0));
                        lineMaxY = Math.max(lineMaxY, linePoints.get(k).get(1));
                        lineMinX = Math.min(lineMinX, linePoints.get(k).get(0));
                        lineMinY = Math.min(lineMinY, linePoints.get(k).get(1));
                    }
                    List<Float> lineBound = new ArrayList<>();
                    lineBound.add(lineMinX);
                    lineBound.add(lineMaxY);
                    lineBound.add(lineMaxX);
                    lineBound.add(lineMaxY);
                    lineBound.add(lineMaxX);
                    lineBound.add(lineMinY);
                    lineBound.add(lineMinX);
                    lineBound.add(lineMinY);
                    lineBoundList.add(lineBound);
                }
                costTime_03 += System.currentTimeMillis() - groupStart;

                // 整段外框
                long boundStart = System.currentTimeMillis();
                // Paragraph rect in the upright frame from every character point.
                List<List<Float>> allCharPoints = new ArrayList<>();
                for (int k = 0; k < charPoints.size(); k++) {
                    count_04++;
                    allCharPoints.addAll(charPoints.get(k));
                }
                float paraMinX = 2.1474836E9F;
                float paraMaxY = -2.1474836E9F;
                float paraMaxX = -2.1474836E9F;
                float paraMinY = 2.1474836E9F;
                for (int k = 0; k < allCharPoints.size(); k++) {
                    count_04++;
                    List<Float> point = allCharPoints.get(k);
                    paraMaxX = Math.max(paraMaxX, point.get(0));
                    paraMaxY = Math.max(paraMaxY, point.get(1));
                    paraMinX = Math.min(paraMinX, point.get(0));
                    paraMinY = Math.min(paraMinY, point.get(1));
                }
                List<List<Float>> paraBound = new ArrayList<>();
                paraBound.add(Arrays.asList(paraMinX, paraMaxY, paraMaxX, paraMaxY, paraMaxX, paraMinY, paraMinX,
                        paraMinY));
                costTime_04 += System.currentTimeMillis() - boundStart;
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 找到第一个被删除的字所在的行
                int curLine = 0;
                while (curLine < paraCharBoxes.size()) {
                    List<List<Float>> lineChars = paraCharBoxes.get(curLine);
                    // The first deleted number is compared with slot 8 of each line's last
                    // character; curLine falls back to 0 when it lies beyond every line.
                    if (!(delIdxList.get(0) > lineChars.get(lineChars.size() - 1).get(8))) {
                        break;
                    }
                    curLine++;
                }
                if (curLine >= paraCharBoxes.size()) {
                    curLine = 0;
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 每个字与左右相邻字的间距（各取一半）
                List<List<Float>> charSpaces = new ArrayList<>();
                int charIndex = 0;
                for (int m = 0; m < paraCharBoxes.size(); m++) {
                    for (int n = 0; n < paraCharBoxes.get(m).size(); n++) {
                        float spaceLeft;
                        float spaceRight;
                        // A lone character gets 1 on both sides; the first takes half the gap to
                        // the next on both sides, the last half the gap to the previous on both
                        // sides, and the others half of each gap. Example: previous ends at x 40,
                        // current spans 50–70 and next starts at 76, giving left 5 and right 3.
                        if (paraCharBoxes.get(m).size() == 1) {
                            spaceLeft = 1.0F;
                            spaceRight = 1.0F;
                        } else if (n == 0) {
                            List<List<Float>> nextChar = charPoints.get(charIndex + 1);
                            float nextMinX = 2.1474836E9F;
                            for (int q = 0; q < nextChar.size(); q++) {
                                if (nextChar.get(q).get(0) < nextMinX) {
                                    nextMinX = nextChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMaxX = -2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) > curMaxX) {
                                    curMaxX = curChar.get(q).get(0);
                                }
                            }
                            spaceLeft = (nextMinX - curMaxX) / 2.0F;
                            spaceRight = spaceLeft;
                        } else if (n != paraCharBoxes.get(m).size() - 1) {
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMinX = 2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) < curMinX) {
                                    curMinX = curChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> prevChar = charPoints.get(charIndex - 1);
                            float prevMaxX = -2.1474836E9F;
                            for (int q = 0; q < prevChar.size(); q++) {
                                if (prevChar.get(q).get(0) > prevMaxX) {
                                    prevMaxX = prevChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> nextChar = charPoints.get(charIndex + 1);
                            float nextMinX = 2.1474836E9F;
                            for (int q = 0; q < nextChar.size(); q++) {
                                if (nextChar.get(q).get(0) < nextMinX) {
                                    nextMinX = nextChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> curCharAgain = charPoints.get(charIndex);
                            float curMaxX = -2.1474836E9F;
                            for (int q = 0; q < curCharAgain.size(); q++) {
                                if (curCharAgain.get(q).get(0) > curMaxX) {
                                    curMaxX = curCharAgain.get(q).get(0);
                                }
                            }
                            spaceLeft = (curMinX - prevMaxX) / 2.0F;
                            spaceRight = (nextMinX - curMaxX) / 2.0F;
                        } else {
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMinX = 2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) < curMinX) {
                                    curMinX = curChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> prevChar = charPoints.get(charIndex - 1);
                            float prevMaxX = -2.1474836E9F;
                            for (int q = 0; q < prevChar.size(); q++) {
                                if (prevChar.get(q).get(0) > prevMaxX) {
                                    prevMaxX = prevChar.get(q).get(0);
                                }
                            }
                            spaceLeft = (curMinX - prevMaxX) / 2.0F;
                            spaceRight = spaceLeft;
                        }
                        charIndex++;
                        List<Float> space = new ArrayList<>();
                        space.add(spaceLeft);
                        space.add(spaceRight);
                        charSpaces.add(space);
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 从后往前删除被选中的字
                List<List<List<Float>>> remainChars = ListUtil.copyFloatList3D(charPoints);
                List<String> remainTexts = ListUtil.copyStringList(strokeTexts);
                // Removes characters from the last deleted number down to the first, so delIdxList
                // is treated as one contiguous range. The same position is removed from the
                // character index groups and the stroke-id groups.
                int delIndex = delIdxList.get(delIdxList.size() - 1);
                while (delIndex > delIdxList.get(0) - 1) {
                    remainChars.remove(delIndex);
                    remainTexts.remove(delIndex);
                    int offset = 0;
                    for (int k = 0; k < paraIntGroups.size(); k++) {
                        List<Integer> group = paraIntGroups.get(k);
                        if (delIndex >= offset && delIndex < group.size() + offset) {
                            group.remove(delIndex - offset);
                            break;
                        }
                        offset += group.size();
                    }
                    for (int k = 0; k < paraIntTensor.size(); k++) {
                        List<List<Integer>> group = paraIntTensor.get(k);
                        if (delIndex >= offset && delIndex < group.size() + offset) {
                            group.remove(delIndex - offset);
                            break;
                        }
                        offset += group.size();
                    }
                    delIndex--;
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 把删除位置之后的字依次前移，放不下时换到下一行
                List<Integer> movedRightIndexes = new ArrayList<>();
                List<Integer> movedLeftIndexes = new ArrayList<>();
                List<List<Float>> moveOffsets = new ArrayList<>();
                ArrayList<List<List<Float>>> remainCharsSnapshot = new ArrayList<>(remainChars);
                // Characters after the deleted range are re-placed one by one.
                if (delIdxList.get(delIdxList.size() - 1) != charPoints.size()) {
                    // endX is where the next character may start: the line's left edge when the
                    // first deleted character began a line, otherwise the previous character's
                    // smallest x plus its right space, with the index wrapping to the end of the
                    // list when the deletion starts at 0.
                    Iterator<Integer> iterator = lineStartIndexes.iterator();
                    float endX;
                    while (true) {
                        if (!iterator.hasNext()) {
                            int prevIndex;
                            if (delIdxList.get(0) - 1 < 0) {
                                prevIndex = delIdxList.get(0) - 1 + charPoints.size();
                            } else {
                                prevIndex = delIdxList.get(0) - 1;
                            }
                            float prevMinX = charPoints.get(prevIndex).stream()
                                    .min((p1, p2) -> compareFirstFloatAscending(p1, p2)).get().get(0);
                            endX = charSpaces.get(prevIndex).get(1) + prevMinX;
                            break;
                        }
                        if (iterator.next().intValue() == delIdxList.get(0).intValue()) {
                            endX = lineBoundList.get(curLine).get(0);
                            break;
                        }
                    }
                    float midY = (lineBoundList.get(curLine).get(1) + lineBoundList.get(curLine).get(5)) / 2.0F;
                    // For each later character: finds its source line, then computes where it
                    // would end if placed right after endX, from its left space, width and right
                    // space.
                    for (int i = delIdxList.get(delIdxList.size() - 1) + 1; i < charPoints.size(); i++) {
                        List<List<Float>> chPoints = charPoints.get(i);
                        String s = strokeTexts.get(i);
                        int srcLine = 0;
                        while (srcLine < paraCharBoxes.size()) {
                            List<List<Float>> lineChars = paraCharBoxes.get(srcLine);
                            if (!(i > lineChars.get(lineChars.size() - 1).get(8))) {
                                break;
                            }
                            srcLine++;
                        }
                        if (srcLine >= paraCharBoxes.size()) {
                            srcLine = 0;
                        }
                        float prevMidY = midY;
                        float chMaxX = -2.1474836E9F;
                        float chMinX = 2.1474836E9F;
                        for (int q = 0; q < chPoints.size(); q++) {
                            List<Float> point = chPoints.get(q);
                            if (point.get(0) < chMinX) {
                                chMinX = point.get(0);
                            }
                            if (point.get(0) > chMaxX) {
                                chMaxX = point.get(0);
                            }
                        }
                        float nextEndX = charSpaces.get(i).get(0) + endX + chMaxX - chMinX
                                + charSpaces.get(i).get(1);
                        float prevEndX = endX;
                        float paraRight = paraBound.get(0).get(2);
                        if (!(nextEndX < paraRight + (chMaxX - chMinX) * 0.3)
                                && (!isCjkPunctuation(s.charAt(0)) || "\u201c".equals(s))
                                && (!isPunctuation(s.charAt(0)) || "'".equals(s) || "\"".equals(s))) {
                            // 换到下一行行首
                            curLine++;
                            if (curLine > lineBoundList.size() - 1) {
                                curLine = lineBoundList.size() - 1;
                            }
                            float lineStartX = lineBoundList.get(curLine).get(0);
                            float lineMidY = (lineBoundList.get(curLine).get(1) + lineBoundList.get(curLine).get(5))
                                    / 2.0F;
                            float offsetX = charSpaces.get(i).get(0) + lineStartX - chMinX;
                            float offsetY = lineMidY
                                    - (lineBoundList.get(srcLine).get(1) + lineBoundList.get(srcLine).get(5)) / 2.0F;
                            for (int q = 0; q < chPoints.size(); q++) {
                                List<Float> point = chPoints.get(q);
                                point.set(0, point.get(0) + offsetX);
                                point.set(1, point.get(1) + offsetY);
                            }
                            List<Float> moveOffset = new ArrayList<>();
                            moveOffset.add(offsetX);
                            moveOffset.add(offsetY);
                            moveOffsets.add(moveOffset);
                            if (offsetX > 0.0F) {
                                movedRightIndexes.add(i - delIdxList.size());
                            } else {
                                movedLeftIndexes.add(i - delIdxList.size());
                            }
                            endX = lineStartX + charSpaces.get(i).get(0) + chMaxX - chMinX + charSpaces.get(i).get(1);
                            midY = lineMidY;
                        } else {
                            // 紧跟在上一个字之后
                            float offsetX = prevEndX + charSpaces.get(i).get(0) - chMinX;
                            float offsetY = prevMidY
                                    - (lineBoundList.get(srcLine).get(1) + lineBoundList.get(srcLine).get(5)) / 2.0F;
                            for (int q = 0; q < chPoints.size(); q++) {
                                List<Float> point = chPoints.get(q);
                                point.set(0, point.get(0) + offsetX);
                                point.set(1, point.get(1) + offsetY);
                            }
                            List<Float> moveOffset = new ArrayList<>();
                            moveOffset.add(offsetX);
                            moveOffset.add(offsetY);
                            moveOffsets.add(moveOffset);
                            if (offsetX > 0.0F) {
                                movedRightIndexes.add(i - delIdxList.size());
                            } else {
                                movedLeftIndexes.add(i - delIdxList.size());
                            }
                            endX = prevEndX + charSpaces.get(i).get(0) + chMaxX - chMinX + charSpaces.get(i).get(1);
                            midY = prevMidY;
                        }
                        int target = i - delIdxList.size() < 0 ? i - delIdxList.size() + remainChars.size()
                                : i - delIdxList.size();
                        remainChars.set(target, chPoints);
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 起点不再右移时视为新的一行
                List<List<List<List<Float>>>> newLines = new ArrayList<>();
                List<List<List<Float>>> curLineChars = new ArrayList<>();
                List<List<String>> newLineTexts = new ArrayList<>();
                List<String> curLineTexts = new ArrayList<>();
                for (int n = 0; n < remainChars.size(); n++) {
                    List<List<Float>> chPoints = remainChars.get(n);
                    String s = remainTexts.get(n);
                    if (curLineChars.size() == 0) {
                        curLineChars.add(remainChars.get(n));
                        curLineTexts.add(remainTexts.get(n));
                    } else {
                        List<List<Float>> lastChar = curLineChars.get(curLineChars.size() - 1);
                        if (chPoints.stream().min((p1, p2) -> compareFirstFloatDiff(p1, p2)).get().get(0)
                                > lastChar.stream().min((p1, p2) -> compareFirstFloatDescending(p1, p2)).get().get(0)) {
                            curLineChars.add(remainChars.get(n));
                            curLineTexts.add(remainTexts.get(n));
                        } else {
                            newLines.add(curLineChars);
                            newLineTexts.add(curLineTexts);
                            curLineChars = new ArrayList<>();
                            curLineTexts = new ArrayList<>();
                            curLineChars.add(remainChars.get(n));
                            curLineTexts.add(remainTexts.get(n));
                        }
                    }
                }
                newLines.add(curLineChars);
                newLineTexts.add(curLineTexts);
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 计算每行每个字的框，与上一行重叠时整行上移
                List<List<Float>> prevLineRects = new ArrayList<>();
                List<List<List<Float>>> flatChars = new ArrayList<>();
                List<List<List<Float>>> lineCharBoxes = new ArrayList<>();
                List<List<Float>> newLineBounds = new ArrayList<>();
                for (int n = 0; n < newLines.size(); n++) {
                    List<List<Float>> linePointsAll = new ArrayList<>();
                    List<List<Float>> charRects = new ArrayList<>();
                    List<List<Float>> charBoxes = new ArrayList<>();
                    for (int k = 0; k < newLines.get(n).size(); k++) {
                        linePointsAll.addAll(newLines.get(n).get(k));
                        List<List<Float>> chPoints = newLines.get(n).get(k);
                        float chMaxY = -2.1474836E9F;
                        float chMinY = 2.1474836E9F;
                        float chMaxX = -2.1474836E9F;
                        float chMinX = 2.1474836E9F;
                        for (int q = 0; q < chPoints.size(); q++) {
                            chMinX = Math.min(chMinX, chPoints.get(q).get(0));
                            chMinY = Math.min(chMinY, chPoints.get(q).get(1));
                            chMaxX = Math.max(chMaxX, chPoints.get(q).get(0));
                            chMaxY = Math.max(chMaxY, chPoints.get(q).get(1));
                        }
                        charRects.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMinY));
                        List<Float> box = new ArrayList<>();
                        box.add(chMinX);
                        box.add(chMaxY);
                        box.add(chMaxX);
                        box.add(chMaxY);
                        box.add(chMaxX);
                        box.add(chMinY);
                        box.add(chMinX);
                        box.add(chMinY);
                        charBoxes.add(box);
                    }
                    List<List<Float>> lastLineRects = prevLineRects;
                    if (n == 0) {
                        flatChars.addAll(newLines.get(n));
                        lineCharBoxes.add(charBoxes);
                        float boxLeft = 2.1474836E9F;
                        float boxTop = -2.1474836E9F;
                        float boxRight = -2.1474836E9F;
                        float boxBottom = 2.1474836E9F;
                        float topMin = 2.1474836E9F;
                        float leftMax = -2.1474836E9F;
                        for (int k = 0; k < charBoxes.size(); k++) {
                            boxLeft = Math.min(boxLeft, charBoxes.get(k).get(0));
                            topMin = Math.min(topMin, charBoxes.get(k).get(1));
                            boxBottom = Math.min(boxBottom, charBoxes.get(k).get(5));
                            leftMax = Math.max(leftMax, charBoxes.get(k).get(0));
                            boxTop = Math.max(boxTop, charBoxes.get(k).get(1));
                            boxRight = Math.max(boxRight, charBoxes.get(k).get(2));
                        }
                        newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom, boxLeft,
                                boxBottom));
                        prevLineRects = charRects;
                    } else {
                        float overlap = 0.0F;
                        for (List<Float> rect : charRects) {
                            overlap = Math.max(overlap, maxVerticalGap(rect, lastLineRects));
                        }
                        prevLineRects = lastLineRects;
                        if (overlap > 0.0F) {
                            List<List<List<Float>>> shiftedChars = new ArrayList<>();
                            List<List<Float>> shiftedRects = new ArrayList<>();
                            List<List<Float>> shiftedBoxes = new ArrayList<>();
                            for (int k = 0; k < newLines.get(n).size(); k++) {
                                List<List<Float>> chPoints = newLines.get(n).get(k);
                                for (int q = 0; q < chPoints.size(); q++) {
                                    List<Float> point = chPoints.get(q);
                                    point.set(1, point.get(1) - overlap - 2.0F);
                                }
                                float chMinY = 2.1474836E9F;
                                float chMinX = 2.1474836E9F;
                                float chMaxY = -2.1474836E9F;
                                float chMaxX = -2.1474836E9F;
                                for (int q = 0; q < chPoints.size(); q++) {
                                    chMinX = Math.min(chMinX, chPoints.get(q).get(0));
                                    chMinY = Math.min(chMinY, chPoints.get(q).get(1));
                                    chMaxX = Math.max(chMaxX, chPoints.get(q).get(0));
                                    chMaxY = Math.max(chMaxY, chPoints.get(q).get(1));
                                }
                                shiftedRects.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMinY));
                                shiftedBoxes.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMaxY, chMaxX, chMinY, chMinX,
                                        chMinY));
                                newLines.get(n).set(k, chPoints);
                                shiftedChars.add(chPoints);
                                prevLineRects = shiftedRects;
                            }
                            flatChars.addAll(shiftedChars);
                            lineCharBoxes.add(shiftedBoxes);
                            float boxLeft = 2.1474836E9F;
                            float boxTop = -2.1474836E9F;
                            float boxRight = -2.1474836E9F;
                            float boxBottom = 2.1474836E9F;
                            float topMin = 2.1474836E9F;
                            float leftMax = -2.1474836E9F;
                            for (int k = 0; k < shiftedBoxes.size(); k++) {
                                boxLeft = Math.min(boxLeft, shiftedBoxes.get(k).get(0));
                                topMin = Math.min(topMin, shiftedBoxes.get(k).get(1));
                                boxBottom = Math.min(boxBottom, shiftedBoxes.get(k).get(5));
                                leftMax = Math.max(leftMax, shiftedBoxes.get(k).get(0));
                                boxTop = Math.max(boxTop, shiftedBoxes.get(k).get(1));
                                boxRight = Math.max(boxRight, shiftedBoxes.get(k).get(2));
                            }
                            newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom,
                                    boxLeft, boxBottom));
                        } else {
                            flatChars.addAll(newLines.get(n));
                            lineCharBoxes.add(charBoxes);
                            float boxLeft = 2.1474836E9F;
                            float boxTop = -2.1474836E9F;
                            float boxRight = -2.1474836E9F;
                            float boxBottom = 2.1474836E9F;
                            float topMin = 2.1474836E9F;
                            float leftMax = -2.1474836E9F;
                            for (int k = 0; k < charBoxes.size(); k++) {
                                boxLeft = Math.min(boxLeft, charBoxes.get(k).get(0));
                                topMin = Math.min(topMin, charBoxes.get(k).get(1));
                                boxBottom = Math.min(boxBottom, charBoxes.get(k).get(5));
                                leftMax = Math.max(leftMax, charBoxes.get(k).get(0));
                                boxTop = Math.max(boxTop, charBoxes.get(k).get(1));
                                boxRight = Math.max(boxRight, charBoxes.get(k).get(2));
                            }
                            newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom,
                                    boxLeft, boxBottom));
                            prevLineRects = charRects;
                        }
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 旋转回原来的角度
                float negAngle = meanAngle * -1.0F;
                List<List<List<Float>>> rotatedChars = BaseMethod.rotatePoints(remainCharsSnapshot,
                        Arrays.asList(new Object[]{negAngle, Arrays.asList(0.0F, 0.0F)}));
                long moveStart = System.currentTimeMillis();
                for (int n = 0; n < rotatedChars.size(); n++) {
                    List<List<Float>> chPoints = rotatedChars.get(n);
                    for (int k = 0; k < chPoints.size(); k++) {
                        count_05++;
                        List<Float> point = chPoints.get(k);
                        point.set(0, point.get(0) + center.get(0));
                        point.set(1, point.get(1) + center.get(1));
                    }
                }
                costTime_05 += System.currentTimeMillis() - moveStart;
                List<List<List<Float>>> rotatedFlat = BaseMethod.rotatePoints(flatChars,
                        Arrays.asList(new Object[]{negAngle, Arrays.asList(0.0F, 0.0F)}));
                long flatMoveStart = System.currentTimeMillis();
                for (int n = 0; n < rotatedFlat.size(); n++) {
                    List<List<Float>> chPoints = rotatedFlat.get(n);
                    for (int k = 0; k < chPoints.size(); k++) {
                        count_06++;
                        List<Float> point = chPoints.get(k);
                        point.set(0, point.get(0) + center.get(0));
                        point.set(1, point.get(1) + center.get(1));
                    }
                }
                costTime_06 += System.currentTimeMillis() - flatMoveStart;

                long splitStart = System.currentTimeMillis();
                List<List<List<List<Float>>>> newParaStrokes = new ArrayList<>();
                int flatOffset = 0;
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    newParaStrokes.add(ListUtil.copyFloatList3D(
                            rotatedFlat.subList(flatOffset, lineCharBoxes.get(n).size() + flatOffset)));
                    flatOffset += lineCharBoxes.get(n).size();
                }
                newWeightList.add(newParaStrokes);
                costTime_07 += System.currentTimeMillis() - splitStart;

                long boxStart = System.currentTimeMillis();
                List<List<List<Float>>> newLineRects = new ArrayList<>();
                List<List<List<Float>>> newCharBoxes = new ArrayList<>();
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    List<List<Float>> rotatedBoxes = transform_boxes(lineCharBoxes.get(n),
                            Arrays.asList(new Object[]{meanAngle, center}));
                    List<List<Float>> lineBound = new ArrayList<>();
                    lineBound.add(newLineBounds.get(n));
                    newLineRects.add(transform_boxes(lineBound, Arrays.asList(new Object[]{meanAngle, center})));
                    newCharBoxes.add(rotatedBoxes);
                }
                costTime_08 += System.currentTimeMillis() - boxStart;
                System.currentTimeMillis();
                System.currentTimeMillis();
                pointContainer.setPendingCount(paraIndex);
                int layerCount = EditManager.segmentCount;
                calMidPts(rotatedChars, rotatedFlat, movedLeftIndexes, movedRightIndexes, layerCount);
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 以相邻字框的中线划分每个字的格子
                List<List<List<Float>>> lineCells = new ArrayList<>();
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    List<List<Float>> cells = new ArrayList<>();
                    List<List<Float>> boxes = lineCharBoxes.get(n);
                    float top = -2.1474836E9F;
                    float bottom = 2.1474836E9F;
                    float right = -2.1474836E9F;
                    for (int k = 0; k < boxes.size(); k++) {
                        List<Float> box = boxes.get(k);
                        top = Math.max(top, box.get(1));
                        bottom = Math.min(bottom, box.get(5));
                        right = Math.max(right, box.get(2));
                    }
                    float cellLeft = 0.0F;
                    for (int k = 0; k < boxes.size(); k++) {
                        if (k == 0) {
                            cellLeft = boxes.get(k).get(0);
                        } else if (k > 0 && k < boxes.size() - 1) {
                            float mid = (boxes.get(k - 1).get(2) + boxes.get(k).get(0)) / 2.0F;
                            List<Float> cell = new ArrayList<>();
                            cell.add(cellLeft);
                            cell.add(top);
                            cell.add(mid);
                            cell.add(top);
                            cell.add(mid);
                            cell.add(bottom);
                            cell.add(cellLeft);
                            cell.add(bottom);
                            cells.add(cell);
                            cellLeft = mid;
                        }
                        if (k == boxes.size() - 1) {
                            if (k != 0) {
                                float mid = (boxes.get(k - 1).get(2) + boxes.get(k).get(0)) / 2.0F;
                                List<Float> cell = new ArrayList<>();
                                cell.add(cellLeft);
                                cell.add(top);
                                cell.add(mid);
                                cell.add(top);
                                cell.add(mid);
                                cell.add(bottom);
                                cell.add(cellLeft);
                                cell.add(bottom);
                                cells.add(cell);
                                cellLeft = mid;
                            }
                            List<Float> cell = new ArrayList<>();
                            cell.add(cellLeft);
                            cell.add(top);
                            cell.add(right);
                            cell.add(top);
                            cell.add(right);
                            cell.add(bottom);
                            cell.add(cellLeft);
                            cell.add(bottom);
                            cells.add(cell);
                        }
                    }
                    lineCells.add(cells);
                }
                List<List<List<Float>>> newCells = new ArrayList<>();
                for (int n = 0; n < lineCells.size(); n++) {
                    newCells.add(transform_boxes(lineCells.get(n), Arrays.asList(new Object[]{meanAngle, center})));
                }
                float cellIndex = 0.0F;
                for (int m = 0; m < newCells.size(); m++) {
                    for (int k = 0; k < newCells.get(m).size(); k++) {
                        newCells.get(m).get(k).add(cellIndex);
                        cellIndex += 1.0F;
                    }
                }
                float boxIndex = 0.0F;
                for (int m = 0; m < newCharBoxes.size(); m++) {
                    for (int k = 0; k < newCharBoxes.get(m).size(); k++) {
                        newCharBoxes.get(m).get(k).add(boxIndex);
                        boxIndex += 1.0F;
                    }
                }
                // 每行的角度和中心点
                List<List<Object>> newLineAngles = new ArrayList<>();
                for (int n = 0; n < newLineRects.size(); n++) {
                    List<List<Float>> boxesCopy = ListUtil.copyFloatList2D(newCharBoxes.get(n));
                    List<Float> lineCenter = new ArrayList<>();
                    lineCenter.add((newLineRects.get(n).get(0).get(0) + newLineRects.get(n).get(0).get(4)) / 2.0F);
                    lineCenter.add((newLineRects.get(n).get(0).get(1) + newLineRects.get(n).get(0).get(5)) / 2.0F);
                    float lineAngle = estimateRotationAngle(boxesCopy, newLineTexts.get(n), 400.0F);
                    List<Object> angleItem = new ArrayList<>();
                    angleItem.add(lineAngle);
                    angleItem.add(lineCenter);
                    newLineAngles.add(angleItem);
                }
                System.currentTimeMillis();
                newLeftList.add(newCharBoxes);
                newRightList.add(newCells);
                newBottomList.add(newLineRects);
                newRectList.add(newLineAngles);
                newStringList.add(newLineTexts);
                System.currentTimeMillis();

                List<List<Float>> allNewPoints = new ArrayList<>();
                for (int n = 0; n < rotatedFlat.size(); n++) {
                    allNewPoints.addAll(rotatedFlat.get(n));
                }
                float newMinX = 2.1474836E9F;
                float newMaxY = -2.1474836E9F;
                float newMaxX = -2.1474836E9F;
                float newMinY = 2.1474836E9F;
                for (int n = 0; n < allNewPoints.size(); n++) {
                    count_04++;
                    List<Float> point = allNewPoints.get(n);
                    newMaxX = Math.max(newMaxX, point.get(0));
                    newMaxY = Math.max(newMaxY, point.get(1));
                    newMinX = Math.min(newMinX, point.get(0));
                    newMinY = Math.min(newMinY, point.get(1));
                }
                List<List<Float>> newParaRect = Arrays.asList(
                        Arrays.asList(newMinX, newMaxY, newMaxX, newMaxY, newMaxX, newMinY, newMinX, newMinY));
                newFloatList.add(newParaRect);
                LogUtil.debug("BoundingBoxProcess", "ddlOffsetList  doodleIndex:" + ddlDuanIndex);
                LogUtil.debug("BoundingBoxProcess", "duan_rect_aft_del:" + newParaRect);
                // 记录关联涂鸦需要跟随的偏移
                if (ddlDuanIndex != -1) {
                    List<PointF> ddlRelateOffsets = new ArrayList<>();
                    if (newMaxX != -2.1474836E9F && newMinX != 2.1474836E9F) {
                        newDdlRelatedList.add(Arrays.asList(paraIndex, ddlRelatedIndex, ddlDuanIndex));
                        float newMidY = (newMinY + newMaxY) / 2.0F;
                        ddlRelateOffsets.add(new PointF(newMinX - leftMidX, newMidY - leftMidY));
                        ddlRelateOffsets.add(new PointF(newMaxX - rightMidX, newMidY - rightMidY));
                        ddlOffsetList.put(paraIndex, ddlRelateOffsets);
                        LogUtil.debug("BoundingBoxProcess", "ddlOffsetList:" + ddlOffsetList);
                    } else {
                        ddlRelatedMap.remove(paraIndex);
                        newDdlRelatedList.add(Arrays.asList(-1, ddlRelatedIndex, ddlDuanIndex));
                    }
                }
                System.currentTimeMillis();
            } else {
                // 本段没有删除，保留原有数据
                List<List<List<List<Float>>>> layerStrokes = new ArrayList<>();
                for (int k = 0; k < EditManager.segmentCount; k++) {
                    layerStrokes.add(new ArrayList<>());
                }
                System.currentTimeMillis();
                List<List<Float>> allPoints = new ArrayList<>();
                for (int m = 0; m < paraStrokes.size(); m++) {
                    for (int k = 0; k < paraStrokes.get(m).size(); k++) {
                        allPoints.addAll(ListUtil.copyFloatList2D(paraStrokes.get(m).get(k)));
                    }
                }
                for (int k = 0; k < allPoints.size(); k++) {
                    allPoints.get(k).add(1.0F);
                }
                for (int k = 0; k < EditManager.segmentCount; k++) {
                    layerStrokes.get(k).add(new ArrayList<>(allPoints));
                }
                unchangedStrokeSets.add(layerStrokes);
                boolean isContainParaDoodle = false;
                for (Integer key : ddlRelatedMap.keySet()) {
                    if (ddlRelatedMap.get(key).get(0) == paraIndex) {
                        isContainParaDoodle = true;
                    }
                }
                LogUtil.debug("BoundingBoxProcess", "ddlBoxRelatedPara:" + ddlRelatedMap);
                LogUtil.debug("BoundingBoxProcess", "isContainParaDoodle:" + isContainParaDoodle + ",current:" + paraIndex);
                if (!isContainParaDoodle) {
                    for (int m = 0; m < paraStrokes.size(); m++) {
                        boxGroups.addAll(paraStrokes.get(m));
                    }
                }
                System.currentTimeMillis();
                newWeightList.add(paraStrokes);
                newLeftList.add(paraCharBoxes);
                newRightList.add(paraCells);
                newBottomList.add(paraLineRects);
                newRectList.add(paraLineAngles);
                newStringList.add(paraStrings);
                newFloatList.add(paraRect);
            }
        }

        PointContainer.getInstance().getOrderKeys().clear();
        PointContainer.getInstance().getGroupKeys().clear();
        PointContainer.getInstance().getWeightRows().clear();

        // 关联的涂鸦段跟随段落偏移
        for (Integer key : ddlRelatedMap.keySet()) {
            List<Integer> related = ddlRelatedMap.get(key);
            int doodleIndex = related.get(0);
            int relatedIndex = related.get(1);
            if (!ddlOffsetList.containsKey(key) || ddlOffsetList.get(key) == null) {
                continue;
            }
            PointF offset = ddlOffsetList.get(key).get(relatedIndex);
            float offsetX = offset.x;
            float offsetY = offset.y;
            LogUtil.debug("BoundingBoxProcess", "para_rect_aft_del_set offsetX:" + offsetX + ",offsetY:" + offsetY);
            List<List<List<List<Float>>>> doodleStrokes = newWeightList.get(doodleIndex);
            List<List<List<List<Float>>>> movedStrokes = new ArrayList<>();
            List<Integer> strokeIds = new ArrayList<>();
            for (int m = 0; m < doodleStrokes.size(); m++) {
                List<List<List<Float>>> movedLine = new ArrayList<>();
                for (int k = 0; k < doodleStrokes.get(m).size(); k++) {
                    List<List<Float>> movedStroke = new ArrayList<>();
                    for (int j = 0; j < doodleStrokes.get(m).get(k).size(); j++) {
                        List<Float> point = doodleStrokes.get(m).get(k).get(j);
                        List<Float> movedPoint = new ArrayList<>();
                        movedPoint.add(point.get(0) + offsetX);
                        movedPoint.add(point.get(1) + offsetY);
                        movedPoint.add(point.get(2));
                        movedPoint.add(point.get(3));
                        float strokeId = point.get(4);
                        movedPoint.add(strokeId);
                        movedStroke.add(movedPoint);
                        strokeIds.add((int) strokeId);
                    }
                    movedLine.add(movedStroke);
                }
                movedStrokes.add(movedLine);
            }
            PointContainer.getInstance().getOrderKeys().add(doodleIndex);
            PointContainer.getInstance().getGroupKeys().add(new ArrayList<>(new HashSet<>(strokeIds)));
            PointContainer.getInstance().getWeightRows().add(Arrays.asList(offsetX, -offsetY));
            newWeightList.set(doodleIndex, movedStrokes);
            List<List<List<Float>>> movedCharBoxes = ListUtil.copyFloatList3D(newLeftList.get(doodleIndex));
            List<List<List<Float>>> movedCells = ListUtil.copyFloatList3D(newRightList.get(doodleIndex));
            List<List<List<Float>>> movedLineRects = ListUtil.copyFloatList3D(newBottomList.get(doodleIndex));
            List<List<Float>> movedParaRect = ListUtil.copyFloatList2D(newFloatList.get(doodleIndex));
            for (int k = 0; k < movedCharBoxes.size(); k++) {
                for (int t = 0; t < movedCharBoxes.get(k).size(); t++) {
                    for (int m = 0; m < Math.min(movedCharBoxes.get(k).get(t).size(), 8); m++) {
                        if (m % 2 == 0) {
                            movedCharBoxes.get(k).get(t).set(m, movedCharBoxes.get(k).get(t).get(m) + offsetX);
                            movedCells.get(k).get(t).set(m, movedCells.get(k).get(t).get(m) + offsetX);
                            movedLineRects.get(k).get(t).set(m, movedLineRects.get(k).get(t).get(m) + offsetX);
                            movedParaRect.get(k).set(m, movedParaRect.get(k).get(m) + offsetX);
                        } else {
                            movedCharBoxes.get(k).get(t).set(m, movedCharBoxes.get(k).get(t).get(m) + offsetY);
                            movedCells.get(k).get(t).set(m, movedCells.get(k).get(t).get(m) + offsetY);
                            movedLineRects.get(k).get(t).set(m, movedLineRects.get(k).get(t).get(m) + offsetY);
                            movedParaRect.get(k).set(m, movedParaRect.get(k).get(m) + offsetY);
                        }
                    }
                }
            }
            newLeftList.set(doodleIndex, movedCharBoxes);
            newRightList.set(doodleIndex, movedCells);
            newBottomList.set(doodleIndex, movedLineRects);
            newFloatList.set(doodleIndex, movedParaRect);
        }

        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>costTime_00: " + costTime_00);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>costTime_01: " + costTime_01);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>costTime_02: " + costTime_02);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>costTime_03: " + costTime_03);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>costTime_04: " + costTime_04);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>costTime_05: " + costTime_05);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>costTime_06: " + costTime_06);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>costTime_07: " + costTime_07);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>costTime_08: " + costTime_08);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>count_01: " + count_01);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>count_02: " + count_02);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>count_03: " + count_03);
        LogUtil.error("BoundingBoxProcess", "costTime_1>>>>count_04: " + count_04);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>count_05: " + count_05);
        LogUtil.error("BoundingBoxProcess", "costTime_8>>>>count_06: " + count_06);

        // 未删除段落的点按图层合并
        List<List<List<List<List<Float>>>>> layerSeries = new ArrayList<>();
        for (int k = 0; k < EditManager.segmentCount; k++) {
            layerSeries.add(new ArrayList<>());
        }
        for (int layer = 0; layer < EditManager.segmentCount; layer++) {
            List<List<List<Float>>> merged = new ArrayList<>();
            for (int k = 0; k < unchangedStrokeSets.size(); k++) {
                if (k == 0) {
                    merged = unchangedStrokeSets.get(k).get(layer);
                } else {
                    for (int t = 0; t < merged.size(); t++) {
                        merged.get(t).addAll(unchangedStrokeSets.get(k).get(layer).get(t));
                    }
                }
            }
            layerSeries.get(layer).add(merged);
        }
        pointContainer.setColorSeries(boxGroups);
        pointContainer.setTensorSeries(layerSeries);
        listener.onStrokesDeleted(strokeOptBeanList);

        // 创建删除后的每个字的下标及其笔画 id
        List<List<List<List<Integer>>>> strokeIdGroups = new ArrayList<>();
        List<List<List<Integer>>> charIndexGroups = new ArrayList<>();
        int charCounter = 0;
        for (int k = 0; k < newWeightList.size(); k++) {
            List<List<Integer>> paraCharIndexes = new ArrayList<>();
            List<List<List<Integer>>> paraStrokeIds = new ArrayList<>();
            for (int m = 0; m < newWeightList.get(k).size(); m++) {
                List<Integer> lineCharIndexes = new ArrayList<>();
                List<List<Integer>> lineStrokeIds = new ArrayList<>();
                for (int n = 0; n < newWeightList.get(k).get(m).size(); n++) {
                    lineCharIndexes.add(charCounter);
                    charCounter++;
                    List<Integer> charStrokeIds = new ArrayList<>();
                    List<List<Float>> chPoints = newWeightList.get(k).get(m).get(n);
                    for (int q = 0; q < chPoints.size(); q++) {
                        if (chPoints.get(q).size() >= 5 && chPoints.get(q).get(2) == 1.0F) {
                            charStrokeIds.add(chPoints.get(q).get(4).intValue());
                        }
                    }
                    lineStrokeIds.add(charStrokeIds);
                }
                paraCharIndexes.add(lineCharIndexes);
                paraStrokeIds.add(lineStrokeIds);
            }
            charIndexGroups.add(paraCharIndexes);
            strokeIdGroups.add(paraStrokeIds);
        }

        textBean.setTensorPaths(newWeightList);
        textBean.setLeftSeries(newLeftList);
        textBean.setRightSeries(newRightList);
        textBean.setBottomSeries(newBottomList);
        textBean.setObjectRows(newRectList);
        textBean.setIntGroups(charIndexGroups);
        textBean.setIntTensor(strokeIdGroups);
        textBean.setLabelGroups(newStringList);
        textBean.setFloatGroups(newFloatList);
        textBean.setPairIndexRows(newDdlRelatedList);
        LogUtil.error("BoundingBoxProcess", "del>>>>删除耗时: " + (System.currentTimeMillis() - startTime));
    }

}
