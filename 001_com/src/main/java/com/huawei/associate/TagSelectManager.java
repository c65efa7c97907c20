/*
 * Turns a tapped pinyin candidate into handwritten strokes. tagSelect removes the chosen pinyin
 * entry from the shared container, then makePretreatmentData flattens the line's strokes into
 * point rows, runInference feeds them with the candidate's character ids to the engine, and
 * inferPinyinBoxes asks the engine to place the result inside the pinyin box. convertStrokes turns
 * the pinyin's own strokes into style and point-attribute lists that serve as templates, and the
 * engine builds new strokes from them and the placement. tagSelect must set the pointContainer
 * field before makePretreatmentData reads it, and dataJson is reused across calls with its keys
 * overwritten.
 */
package com.huawei.associate;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.association.XiaoyiAssociationWords;
import com.huawei.associate.bean.PointStyle;
import com.huawei.associate.bean.StrokeStyle;
import com.huawei.associate.pretreatment.DataProcessing;
import com.huawei.mspaint.pretreatment.PointDataInfo;
import com.huawei.associate.recognize.AssociateMode;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.ConvertUtils;
import com.huawei.associate.utils.FileUtil;
import com.huawei.associate.utils.RecordUtils;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.noah.AssociationInf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TagSelectManager {
    private final String logTag = getClass().getSimpleName();

    /**
     * Reused on every call; each run overwrites its pointData, pointDataInfo, fontStyle and
     * beautyLevel keys before it is recorded to pretreatment.txt.
     */
    private JSONObject dataJson = new JSONObject();
    /**
     * Handed to DataProcessing.loadAndProcess in each inference run.
     */
    private float[][] coords;
    /**
     * Character table used by findCharIndex to map each candidate character to a one-based id.
     */
    private String charSet;
    private int limit;

    private AssociationInf engine;
    private DataProcessing dataProcessing;
    /**
     * Set by tagSelect on every call; makePretreatmentData reads it, so that method must not run
     * before tagSelect assigns it.
     */
    private PointContainer pointContainer;

    public TagSelectManager(AssociationInf engine, float[][] coords, String charSets, int limit) {
        this.engine = engine;
        this.coords = coords;
        this.charSet = charSets;
        this.limit = limit;
    }

    /**
     * Finds the stroke list of the closest non-empty neighbour of position ii, searching backward
     * first and forward only if nothing earlier is non-empty. For lists [A, [], [], B] and ii 2 it
     * returns A; with all neighbours empty it returns a new empty list. A found list is returned
     * itself, not a copy.
     */
    private List<Stroke> findNearestStrokes(List<List<Stroke>> strokeLists, int ii) {
        List<Stroke> closeStrokeList = new ArrayList<>();
        int i;
        int j;
        for (i = ii - 1; i >= 0; i--) {
            List<Stroke> strokeList = strokeLists.get(i);
            if (strokeList.size() != 0) {
                closeStrokeList = strokeList;
                break;
            }
        }
        if (closeStrokeList.size() != 0) {
            return closeStrokeList;
        }
        for (j = ii + 1; j <= strokeLists.size() - 1; j++) {
            List<Stroke> strokeList = strokeLists.get(j);
            if (strokeList.size() != 0) {
                closeStrokeList = strokeList;
                break;
            }
        }
        return closeStrokeList;
    }

    /**
     * Returns the pressure of the nearest point before m with a finite value, else of the nearest
     * one after m, else 0. A backward match of exactly 0 cannot be told from no match, so the
     * forward search then runs too. convertStrokes repairs points in order and in place, so for m
     * above 0 the backward search usually stops at point m-1.
     */
    private float findValidPress(List<Point> coordPoints, int m) {
        float closerDataNotInvalidValue = 0;
        int i;
        int j = m - 1;
        int k = m + 1;
        for (i = j; i >= 0; i--) {
            float press = coordPoints.get(i).getPress();
            if (Float.valueOf(press).isInfinite() || Float.valueOf(press).isNaN()) {
                continue;
            }
            closerDataNotInvalidValue = press;
            break;
        }
        if (closerDataNotInvalidValue != 0) {
            return closerDataNotInvalidValue;
        }
        for (j = k; j <= coordPoints.size() - 1; j++) {
            float press = coordPoints.get(j).getPress();
            if (Float.valueOf(press).isInfinite() || Float.valueOf(press).isNaN()) {
                continue;
            }
            closerDataNotInvalidValue = press;
            break;
        }
        return closerDataNotInvalidValue;
    }

    private double[][][] inferPinyinBoxes(String string, int lineIndex, PinyinClass pinyinClass, double[][][] strokeRelation) {
        // split with an empty pattern yields one string per char, so "ab" gives ["a", "b"] and
        // ziId becomes a single row of their ids.
        String[] ziArr = string.split("");
        int[][] ziId = new int[1][ziArr.length];
        for (int j = 0; j < ziArr.length; j++) {
            ziId[0][j] = findCharIndex(charSet, ziArr[j]);
        }

        // First placement request, with the last flag false; the engine gets the candidate, its
        // ids and the inferred stroke relation alongside the pinyin segment data.
        double[][][][] placeResultBox = engine.getPinyinWindowCoords(pinyinClass.pinyinSegments, pinyinClass.segmentStrokeCounts, pinyinClass.segmentScores,
                pinyinClass.segmentStrokes, pinyinClass.segmentIndexes, new String[]{string}, ziId, new double[][][][]{strokeRelation}, false);

        // Each placed character's points are reduced to a rectangle, and those rectangles are then
        // merged into one bounding box for the whole candidate.
        double[][] ziBox = new double[placeResultBox[0].length][];
        for (int k = 0; k < placeResultBox[0].length; ++k) {
            LogUtil.error(logTag, "ziBox " + Arrays.deepToString(ziBox));
            ziBox[k] = ConvertUtils.getPointsRect(placeResultBox[0][k]);
        }

        double[] strokeListBox = ConvertUtils.getBoundingRect(ziBox);
        LogUtil.error(logTag, "ziBox " + Arrays.deepToString(ziBox));
        LogUtil.error(logTag, "strokeListBox " + Arrays.toString(strokeListBox));
        LogUtil.error(logTag, "pinyinBox " + pinyinClass.box);

        // 放置结果与拼音框的大小或位置相差过大时，强制重新放置
        if (strokeListBox[2] > pinyinClass.box.getWidth() * 2 || strokeListBox[3] > pinyinClass.box.getHeight() * 2
            || pinyinClass.box.getWidth() > strokeListBox[2] * 2 || pinyinClass.box.getHeight() > strokeListBox[3] * 2
            || Math.abs(strokeListBox[0] - pinyinClass.box.getX()) > 1.f * pinyinClass.box.getWidth() / placeResultBox[0].length
            || Math.abs(strokeListBox[1] - pinyinClass.box.getY()) > 1.f * pinyinClass.box.getHeight()) {
            // The merged box is compared as x, y, width, height against the pinyin box: a size
            // more than double or less than half in either axis, a horizontal offset above the box
            // width divided by the character count, or a vertical offset above the box height
            // triggers a second request with the flag true. For a 300-wide box and 3 characters
            // the horizontal tolerance is 100.
            LogUtil.error(logTag, "force place by self ... ... ");
            placeResultBox = engine.getPinyinWindowCoords(pinyinClass.pinyinSegments, pinyinClass.segmentStrokeCounts, pinyinClass.segmentScores,
                    pinyinClass.segmentStrokes, pinyinClass.segmentIndexes, new String[]{string}, ziId, new double[][][][]{strokeRelation}, true);
        }

        // The final placement is recorded to pinyinWindowCoords.txt; only the first result entry
        // is kept and returned.
        dumpStrokeList(placeResultBox[0], "pinyinWindowCoords.txt");
        return placeResultBox[0];
    }

    /**
     * Builds the inference input for one text line: strokes are collected per box of the line,
     * flattened into point rows, and each word's row span is described by a PointDataInfo. The
     * per-line index, probability, word and code index lists are read at lineIndex and indexed in
     * parallel with the line's grouped boxes, so they need at least as many entries. The
     * runInference result is returned as is, null included.
     */
    private double[][][] makePretreatmentData(String string, int lineIndex, XiaoyiAssociationWords associationWords) {
        List<Stroke> strokes = pointContainer.getStrokes();
        List<List<CharBoundBox>> groupedBoxes = pointContainer.getGroupedBoxes();
        Map<Integer, List<CharBoundBox>> boxesByIndex = pointContainer.getBoxesByIndex();

        List<List<Stroke>> strokeGroups = pointContainer.getStrokeGroups();

        List<Integer> indexLists = pointContainer.getIndexLists().get(lineIndex);
        List<Float> scores = pointContainer.getProbabilities().get(lineIndex);
        List<String> wordsList = pointContainer.getWordLists().get(lineIndex);
        List<List<Integer>> codeIndexInfos = pointContainer.getCodeIndexes().get(lineIndex);

        // 获取对于字ID的笔画列表
        List<List<List<Stroke>>> strokeIndexLists = new ArrayList<>();
        List<CharBoundBox> indexBoundBoxes = groupedBoxes.get(lineIndex);
        for (int i = 0; i < indexBoundBoxes.size(); i++) {
            List<List<Stroke>> wordStrokeLists = new ArrayList<>();

            CharBoundBox charBoundBox = indexBoundBoxes.get(i);
            // idx picks optional sub-boxes from boxesByIndex, while the word index picks the
            // stroke group this box draws from.
            int wordIndex = charBoundBox.getIdx();
            int strokeGroupIndex = charBoundBox.getWordIdx();

            if (boxesByIndex.containsKey(wordIndex)) {
                List<CharBoundBox> boxArr = boxesByIndex.get(wordIndex);
                for (int j = 0; j < boxArr.size(); j++) {
                    List<Stroke> singleWordStrokes = new ArrayList<>();
                    CharBoundBox box = boxArr.get(j);

                    // Zero sizes are raised to 1 on the shared box object itself, so the change
                    // persists in the container.
                    if (box.getHeight() == 0) {
                        box.setHeight(1);
                    }
                    if (box.getWidth() == 0) {
                        box.setWidth(1);
                    }

                    List<Stroke> curStrokeGroup = strokeGroups.get(strokeGroupIndex);
                    for (Stroke stroke : curStrokeGroup) {
                        // For a box at x 100 with width 50, a stroke box is kept only if it starts
                        // at x 90 or more and ends at x 160 or less, and likewise vertically. A
                        // stroke inside several sub-boxes is added to each of them.
                        CharBoundBox strBox = ConvertUtils.strokeToBox(stroke);
                        // 只保留落在字框（外扩 10）内的笔画
                        if (!(strBox.getX() >= box.getX() - 10 && strBox.getY() >= box.getY() - 10
                                && (strBox.getX() + strBox.getWidth()) <= (box.getX() + box.getWidth() + 10)
                                && (strBox.getY() + strBox.getHeight()) <= (box.getY() + box.getHeight() + 10))) {
                            continue;
                        }
                        singleWordStrokes.add(stroke);
                    }

                    wordStrokeLists.add(singleWordStrokes);
                }
            } else {
                // Without sub-boxes the whole stroke group counts as one character's strokes.
                List<Stroke> strokeGroup = strokeGroups.get(strokeGroupIndex);
                wordStrokeLists.add(strokeGroup);
            }
            strokeIndexLists.add(wordStrokeLists);
        }


        long preStartTime = System.currentTimeMillis();
        List<List<Double>> point_data = new ArrayList<>();
        List<PointDataInfo> pointDataInfoLists = new ArrayList<>();
        // Both are row positions in point_data; a word covers the rows from startIndex up to
        // currentIndex.
        int startIndex = 0;
        int currentIndex = 0;
        for (int i = 0; i < strokeIndexLists.size(); i++) {
            int index = indexLists.get(i);
            String word = wordsList.get(i);
            Float score = scores.get(i);
            List<List<Stroke>> singleWordLists = strokeIndexLists.get(i); //获取包含所有汉字笔画的列表

            for (int j = 0; j < singleWordLists.size(); j++) {
                List<Stroke> strokeList = singleWordLists.get(j);//获取包含一个汉字笔画的列表

                // An empty character list borrows the nearest non-empty neighbour within the same
                // word; if there is none, the first stroke of the container is added so the
                // character still has a stroke.
                if (strokeList.size() == 0) {
                    LogUtil.error(logTag, "makePretreatmentData: strokeList.size() == 0");
                    strokeList = findNearestStrokes(singleWordLists, j);
                    if (strokeList.size() == 0) {
                        LogUtil.error(logTag, "makePretreatmentData: close strokeList.size() == 0");
                        strokeList.add(strokes.get(0));
                    }
                }

                for (int k = 0; k < strokeList.size(); k++) {
                    Stroke singleStroke = strokeList.get(k);//获取单个笔画
                    List<Point> pointFS = singleStroke.getControlPoints();

                    // Strokes without control points add neither rows nor a separator.
                    if (pointFS.size() == 0) {
                        LogUtil.error(logTag, "makePretreatmentData: pointFS.size() == 0");
                        continue;
                    }

                    // Each stroke takes one row per control point plus one empty row as a
                    // separator, so a stroke of 3 points advances currentIndex by 4.
                    currentIndex += pointFS.size();
                    int pointCount = pointFS.size();
                    for (int l = 0; l < pointCount; l++) {
                        Point point = pointFS.get(l);
                        List<Double> singlePoint = new ArrayList<Double>();
                        singlePoint.add((double) point.getX());
                        singlePoint.add((double) point.getY());
                        point_data.add(singlePoint);
                    }
                    point_data.add(new ArrayList<Double>());
                    currentIndex++;
                }
            }

            // A word that added no rows gets no PointDataInfo, and startIndex stays put for the
            // next word.
            if (startIndex >= currentIndex) {
                LogUtil.error(logTag, "makePretreatmentData: startIndex >= endIndex");
                continue;
            }
            // Records the word's position, its row span, word, probability and index-list value;
            // spans of consecutive words touch because startIndex then moves to currentIndex.
            PointDataInfo pointDataInfo = new PointDataInfo(i, startIndex, currentIndex, word, score, index);
            pointDataInfoLists.add(pointDataInfo);

            startIndex = currentIndex;
        }

        for (int i = 0; i < pointDataInfoLists.size(); i++) {
            PointDataInfo pointDataInfo = pointDataInfoLists.get(i);
            LogUtil.error(logTag, "makePretreatmentData>>>>pointDataInfo.index: " + pointDataInfo.index
                    + ", pointDataInfo.startIndex: " + pointDataInfo.startIndex
                    + ", pointDataInfo.endIndex: " + pointDataInfo.endIndex
                    + ", word: " + pointDataInfo.word
                    + ", confidence: " + pointDataInfo.confidence);
        }
        LogUtil.error(logTag, "makePretreatmentData>>>>point_data: " + point_data);
        LogUtil.error(logTag, "makePretreatmentData>>>>index_GBcode: " + codeIndexInfos);


        try {
            dataJson.put("pointData", point_data);
            // Gson is built to serialize NaN and infinite floats, so such probabilities are
            // written instead of raising an error.
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
            String pointDataInfoJson = gson.toJson(pointDataInfoLists);
            dataJson.put("pointDataInfo", pointDataInfoJson);
            dataJson.put("fontStyle", 0);
            dataJson.put("beautyLevel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecordUtils.addRecordField(dataJson, "pretreatment.txt");
        long preEndTime = System.currentTimeMillis();
        LogUtil.error(logTag, "makePretreatmentData>>>>make pretreatment data costTime: " + (preEndTime - preStartTime));


        double[][][] result = runInference(point_data, pointDataInfoLists, codeIndexInfos, string);
        if (result == null || result.length == 0) {
            LogUtil.error(logTag, "makePretreatmentData: strokeList is null or strokeList size is 0!");
        }
        LogUtil.error(logTag, "makePretreatmentData: result.size()" + result);
        return result;
    }

    /**
     * Preprocesses the point rows through DataProcessing with coords, converts its features and
     * the code indexes to arrays, and gives the engine one single-element row of character ids per
     * candidate character together with the white-list indexes. Any exception is printed and null
     * is returned, which makePretreatmentData passes on. The annotation marks the method as
     * needing Android N or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private double[][][] runInference(List<List<Double>> pointData, List<PointDataInfo> pointDataInfoLists,
            List<List<Integer>> codeIndexInfos, String string) {

        double[][][] strokes = null;
        try {
            long preStartTime = System.currentTimeMillis();
            dataProcessing = new DataProcessing(pointData, pointDataInfoLists, codeIndexInfos);
            dataProcessing.loadAndProcess(coords);
            float[][] inferPointData = FileUtil.toFloatArray2(dataProcessing.getFeatures());
            int[][] inferCodeIndexInfos = FileUtil.toIntArray2(codeIndexInfos);
            // For candidate "ab" the ids form a 2 by 1 array, each row holding findCharIndex of
            // one character, with 0 for a character missing from charSet.
            int[][] inferCharSet = new int[string.length()][1];
            for (int charIndex = 0; charIndex < string.length(); charIndex = charIndex + 1)
                inferCharSet[charIndex][0] = findCharIndex(charSet, string.substring(charIndex, charIndex + 1));
            long preEndTime = System.currentTimeMillis();
            LogUtil.error(logTag, "pretreatment>>>>pretreatment, costTime: " + (preEndTime - preStartTime));
            strokes = engine.runInference(inferPointData, inferCodeIndexInfos, inferCharSet, AssociateManager.WHITE_LIST_INDEXES);
            long infEndTime = System.currentTimeMillis();
            LogUtil.error(logTag, "pretreatment>>>>inference, costTime: " + (infEndTime - preEndTime) + "," + string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strokes;
    }

    /**
     * Rebuilds pinyinClass.strokeIds from pinyinClass.strokes, one UUID list per stroke group in the same order.
     * It is left unchanged when pinyinClass is null or strokes is empty.
     */
    private void getStrokeUUIDList(PinyinClass pinyinClass) {
        if (pinyinClass != null && pinyinClass.strokes.size() != 0) {
            pinyinClass.strokeIds.clear();
            List<List<Stroke>> strokeGroups = pinyinClass.strokes;
            for (int i = 0; i < strokeGroups.size(); i++) {
                List<UUID> individualCharUUIDList = new ArrayList<>();
                for (int j = 0; j < strokeGroups.get(i).size(); j++) {
                    UUID uuid = strokeGroups.get(i).get(j).getUuid();
                    individualCharUUIDList.add(uuid);
                }
                pinyinClass.strokeIds.add(individualCharUUIDList);
            }
        }
    }

    /**
     * Writes the nested coordinates under the key strokeList to the given record file; on a JSON
     * error the trace is printed and the empty object is still recorded.
     */
    private void dumpStrokeList(double[][][] strokeList, String filename) {
        JSONObject json = new JSONObject();
        try {
            json.put("strokeList", ConvertUtils.toNestedList(strokeList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecordUtils.addRecordField(json, filename);
    }

    /**
     * 拼音推理履迹数据生成
     *
     * @param strokeGroups         履迹数据
     * @param strokeInfoLists      履迹属性数据
     * @param strokeControlPointsS 履迹点属性数据集合
     */
    private void convertStrokes(List<List<Stroke>> strokeGroups, List<List<List<Object>>> strokeInfoLists,
            List<List<List<List<Object>>>> strokeControlPointsS) {
        // Each stroke group yields one list of stroke styles and one list of per-stroke point
        // attribute lists, appended to the two outputs in group order so they stay index-aligned
        // with the groups.
        for (List<Stroke> strokeGroup : strokeGroups) {
            List<List<Object>> strokeInfoList = new ArrayList<>();
            List<List<List<Object>>> strokeControlPointsList = new ArrayList<>();
            for (Stroke stroke : strokeGroup) {
                List<List<Object>> strokeControlPoints = new ArrayList<List<Object>>();
                StrokeStyle strokeStyle = new StrokeStyle(stroke.getPathType(), stroke.getStartTime(), stroke.getPenType(),
                        stroke.getPenWidth(), stroke.getPenColor(), stroke.getRangeStart(), stroke.getRangeEnd(),
                        stroke.isAtBottom(), stroke.getStability(), stroke.getOffsetJitterX(), stroke.getOffsetJitterY(), null);
                // The style is added before the point check, so a stroke without control points
                // still has a style entry but no point list.
                strokeInfoList.add(strokeStyle.toList());
                List<Point> pointFS = stroke.getControlPoints();

                if (pointFS.size() == 0) {
                    LogUtil.error(logTag, "makePretreatmentData: pointFS.size() == 0");
                    continue;
                }
                int pointCount = pointFS.size();
                for (int i = 0; i < pointCount; i++) {
                    Point point = pointFS.get(i);
                    if (Float.valueOf(point.getPress()).isInfinite() || Float.valueOf(point.getPress()).isNaN()) {
                        // The repaired pressure is written onto the Point itself, so the caller's
                        // stroke is changed and later points see the repaired value.
                        float closerDataNotInvalidValue = findValidPress(pointFS, i);
                        point.setPress(closerDataNotInvalidValue);
                        LogUtil.error(logTag, "makePretreatmentData>>>>closerDataNotInvalidValue: " + closerDataNotInvalidValue);
                    }
                    PointStyle pointStyle = new PointStyle(point.getTime(), point.getPress(), point.getTilt(), point.getOrientation(),
                            point.isPredicted(), point.isStylus(), point.isVisible(), point.getOffset(), point.getSpeed());
                    strokeControlPoints.add(pointStyle.toList());
                }

                strokeControlPointsList.add(strokeControlPoints);
            }
            // 垂直放入数据
            strokeInfoLists.add(strokeInfoList);
            strokeControlPointsS.add(strokeControlPointsList);
        }
    }

    /**
     * 根据index返回汉字在字表中的对应id
     *
     * @param charSet 字表字符串
     * @param word    输入汉字
     * @return 对应index
     */
    public int findCharIndex(String charSet, String word) {
        // Ids are one-based so that 0 can stand for unknown: with charSet "abc", "b" gives 2 and
        // "d" gives 0. Only the first occurrence in charSet counts.
        if (charSet == null || word == null || !charSet.contains(word)) {
            return 0;
        }
        return charSet.indexOf(word) + 1;
    }

    /**
     * Turns the candidate at position of a pinyin entry into strokes and reports them to listener.
     * Nothing happens without a listener, or when the entry has no candidates or no box. Stroke
     * UUIDs are captured and the entry is removed and reported deleted before inference starts, so
     * the listener sees the deletion before the generated strokes.
     */
    public void tagSelect(int position, PinyinClass pinyinClass, PointContainer pointContainer,
            IAssociativeResultListener listener, XiaoyiAssociationWords associationWords) {
        if (listener == null) {
            return;
        }
        long methodStartTime = System.currentTimeMillis();
        // Stored before any helper runs, because makePretreatmentData reads this field.
        this.pointContainer = pointContainer;
        List<Stroke> strokes = null;
        // 履迹属性数据
        List<List<List<Object>>> strokeInfoLists = null;
        // 履迹属性点集合数据
        List<List<List<List<Object>>>> strokeControlPointsS = null;

        // 查询拼音对应的序号
        Integer lineIndex = ConvertUtils.findPinyinIndex(pinyinClass, pointContainer);
        List<CharBoundBox> lineBoxes = pointContainer.getTextLineBoxes();
        LogUtil.error(logTag, ">>>>lineIndex:" + lineIndex + ",pinyinClass:" + pinyinClass + ",getTextline_re_rect: " + lineBoxes);
        if (pinyinClass.candidates != null && pinyinClass.candidates.size() >= position && pinyinClass.box != null) {

            // UUIDs are taken from pinyinClass.strokes before the pinyin is removed and reported
            // deleted.
            getStrokeUUIDList(pinyinClass);

            removePinyin(pinyinClass);
            listener.onPinyinDelete(pinyinClass);


            String string = pinyinClass.candidates.get(position);
            // The candidate's inferred strokes become the stroke relation input that
            // inferPinyinBoxes uses to place the text in the pinyin box.
            double[][][] strokeList = makePretreatmentData(string, lineIndex, associationWords);
            double[][][] pinyinWindowCoords = inferPinyinBoxes(string, lineIndex, pinyinClass, strokeList);

            // 履迹数据
            long strokesStartTime = System.currentTimeMillis();
            strokeInfoLists = new ArrayList<>();
            strokeControlPointsS = new ArrayList<>();
            // The pinyin's original strokes are converted as templates; their styles and point
            // attributes supply the look of the generated strokes.
            convertStrokes(pinyinClass.strokes, strokeInfoLists, strokeControlPointsS);

            // With fewer template groups than placed characters, the first group's data is
            // appended once per placed character, so both lists grow by pinyinWindowCoords.length
            // entries.
            if (pinyinClass.strokes.size() < pinyinWindowCoords.length) {
                // 输入汉字对应位置没有履迹时，拷贝第一个的履迹
                for (int index = 0; index < pinyinWindowCoords.length; index++) {
                    strokeControlPointsS.add(strokeControlPointsS.get(0));
                    strokeInfoLists.add(strokeInfoLists.get(0));
                }
            }

            // The engine combines the point attributes, stroke styles and placement coordinates
            // into Stroke objects, with the third argument passed as 1.
            List<Stroke> newStrokes =
                    engine.convertToStrokes(FileUtil.toDoubleArray4(strokeControlPointsS),
                            FileUtil.toDoubleArray3(strokeInfoLists), 1, pinyinWindowCoords);


            // 笔型 13 改为 12
            if (newStrokes.size() > 0) {
                for (int i = 0; i < newStrokes.size(); i++) {
                    Stroke stroke = newStrokes.get(i);
                    if (stroke.getPenType() == 13) {
                        stroke.setPenType(12);
                    }
                }
            }

            strokes = newStrokes;

            LogUtil.error(logTag, ">>>>strokeList:" + strokes);
            long strokesEndTime = System.currentTimeMillis();
            LogUtil.error(logTag, ">>>>data_transfer cost:" + (strokesEndTime - strokesStartTime));
            long methodEndTime = System.currentTimeMillis();
            LogUtil.info(logTag, "pretreatment>>>>tagSelect, costTime:" + (methodEndTime - methodStartTime));
            // The generated strokes are reported tagged with AssociateMode.PINYIN.
            listener.onAssociativePointsResult(strokes, AssociateMode.PINYIN);
        }
    }

    /**
     * 删除当前点击的拼音
     *
     * @param pinyinClass : 删除拼音
     */
    public void removePinyin(PinyinClass pinyinClass) {
        // Looks up the list in the singleton container, not in the container given to tagSelect,
        // and removes the first entry that is the same object; equal but distinct entries stay.
        // The list is changed in place, so every holder of it sees the removal.
        List<PinyinClass> pinyinClasses = PointContainer.getInstance().getPinyinClasses();
        Iterator<PinyinClass> iterator = pinyinClasses.iterator();
        while (iterator.hasNext()) {
            PinyinClass item = iterator.next();
            if (item == pinyinClass) {
                iterator.remove();
                break;
            }
        }
        LogUtil.error(logTag, "onAssoicateTag>>>>cachePinyin:" + pinyinClasses.size());
    }
}
