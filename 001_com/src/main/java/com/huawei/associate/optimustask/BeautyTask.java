/*
 * Turns one handwriting recognition result, given as a JSON string, into per-character, per-word
 * and per-line boxes, error flags, code lists and stroke groups, all stored in the shared
 * PointContainer singleton. doTask parses the JSON into a PartiBean and runs
 * processRecognizeResult, whose stages must run in order because each reads container values an
 * earlier stage wrote: buildTextlineBoxes repairs and merges the character boxes,
 * groupCharsIntoLines breaks lines at wide gaps, processErrorChars flags characters missing from
 * recognizedText or below AssociateManager.scoreThreshold and splits lines around them,
 * setLastLineInfo finds the line of the last stroke, and divideStrokes assigns strokes to
 * characters and refits the boxes. The finished line and character boxes go to the result listener
 * as nested float lists. Each early exit, and the main try block through its finally, ends in
 * doNextTask.
 */
package com.huawei.associate.optimustask;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.associate.AssociateManager;
import com.huawei.associate.IAssociativeResultListener;
import com.huawei.mspaint.IBeautyPointsResultListener;
import com.huawei.associate.IProcessRecognizeListener;
import com.huawei.associate.PointContainer;
import com.huawei.associate.association.DivideStroke;
import com.huawei.associate.association.XiaoyiAssociationWords;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.recognize.model.PartiBean;
import com.huawei.associate.recognize.model.PartieWords;
import com.huawei.associate.utils.ConvertUtils;
import com.huawei.associate.utils.FileUtil;
import com.huawei.associate.utils.MathUtil;
import com.huawei.associate.utils.RecordUtils;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.noah.AssociationInf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BeautyTask extends OptimusTask {
    private double[][][][] tensor4d;

    private double[][][] tensor3d;

    private float[][] pointData;

    private AssociationInf associationInf;

    private JSONObject requestJson;

    /**
     * Formats startTime into dateTag; the pattern uses only underscores as separators, so the text
     * can serve as a directory name in saveAllData.
     */
    private SimpleDateFormat dateFormat;

    /**
     * The process-wide PointContainer instance; every stage of processRecognizeResult reads what
     * an earlier stage stored here, so the stages share their results through it rather than
     * through return values alone.
     */
    private PointContainer pointContainer;
    /**
     * May be null; doTask then skips building the preProcessResult payload but still runs every
     * processing stage.
     */
    private IAssociativeResultListener resultListener;
    /**
     * Set just before processing in doTask; processRecognizeResult logs endTime minus this as the
     * processing cost in milliseconds.
     */
    private long startTime;

    private long endTime;

    private IBeautyPointsResultListener pointsListener;

    /**
     * 本地识别结果
     */
    private String recognizeResult;

    private XiaoyiAssociationWords associationWords;

    /**
     * Reference text for the error check: a character's first position in this string plus one
     * becomes its code in the code-index lists, and a character absent from it is flagged as an
     * error.
     */
    private String recognizedText;
    private String importPath;
    private String outputPath;
    private int sourceId;
    /**
     * Parsed from recognizeResult on each doTask; the processing stages read its chars, words,
     * line boxes and label directly.
     */
    private PartiBean partiBean;
    private IProcessRecognizeListener recognizeListener;

    /**
     * Timestamp text from dateFormat, set once per doTask and used as the output subdirectory name
     * by saveAllData.
     */
    private String dateTag ;

    /**
     * Does nothing, so a request to cancel has no effect and doTask runs every stage to
     * completion.
     */
    @Override
    public void setInterrupt(boolean cancel) {
    }

    /**
     * Stores the inputs without doing any recognition work; the work starts only in doTask.
     * Construction also resolves the storage folders, which assigns the static
     * RecordUtils.recordDir even if doTask later exits early.
     */
    public BeautyTask(String recognizeResult, String recognizedText, AssociationInf associationInf, int sourceId,
                      float[][] pointData, IAssociativeResultListener resultListener, XiaoyiAssociationWords associationWords) {
        this.tensor4d = null;
        this.tensor3d = null;
        this.requestJson = new JSONObject();
        this.dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        this.recognizeResult = recognizeResult;
        this.recognizedText = recognizedText;
        this.associationInf = associationInf;
        this.sourceId = sourceId;
        this.pointData = pointData;
        this.resultListener = resultListener;
        pointContainer = PointContainer.getInstance();
        this.associationWords = associationWords;
        initDirectories();
    }

    /**
     * Validates the recognition JSON, runs the processing stages and reports the resulting line
     * and character boxes. An empty string, a parse failure, a null bean or an empty label each
     * stop early; each of these exits, and the guarded block through its finally, calls doNextTask
     * once, so the next task starts on both success and failure.
     */
    @Override
    public void doTask() {
        LogUtil.error("BeautyTask", "doTask: start,thread:" + Thread.currentThread());
        PointContainer.getInstance().getStrokes();
        if (TextUtils.isEmpty(recognizeResult)) {
            LogUtil.error("BeautyTask", "startBeautifyingHandwriting>>>>recognizeResult is empty!");
            doNextTask();
            return;
        }
        // The empty-string check above returns before this line and leaves the ready flag as it
        // was; from here on a parse failure or an empty label returns with the flag already false.
        pointContainer.setReady(false);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        try {
            // A JSON literal null yields a null bean rather than an exception, which is why the
            // null check follows.
            partiBean = gson.fromJson(recognizeResult, PartiBean.class);
        } catch (JsonParseException e) {
            LogUtil.error("BeautyTask", "startBeautifyingHandwriting>>>>recognizeResult parse failed!");
            doNextTask();
            return;
        }
        if (partiBean == null) {
            LogUtil.error("BeautyTask", "startBeautifyingHandwriting>>>>partiBean is null!");
            doNextTask();
            return;
        }
        // A bean whose label is null or empty carries no recognized text, so there is nothing to
        // lay out.
        if (partiBean.getLabel() == null || partiBean.getLabel().length() == 0) {
            LogUtil.error("BeautyTask", "startBeautifyingHandwriting>>>>Label length is 0!");
            doNextTask();
            return;
        }
        LogUtil.error("BeautyTask", "partibean:" + partiBean);
        startTime = System.currentTimeMillis();
        dateTag = dateFormat.format(startTime);
        try {
            LogUtil.error("BeautyTask", "run>>>>" + Thread.currentThread());
            // Runs the stages in place on PointContainer; any exception thrown inside, such as the
            // IllegalArgumentException buildTextlineBoxes raises when no line has a usable box, is
            // logged by the catch below and the listener is not called.
            processRecognizeResult();
            // Builds two nested lists for the listener: TextLine holds, per line, a one-element
            // list wrapping that line's box, and GroupedBoxes holds, per line, one entry per
            // character box; every box is flattened to [x, y, width, height] by boxToList.
            if (resultListener != null) {
                List<List<List<Float>>> TextLine = new ArrayList<>();
                List<List<List<Float>>> GroupedBoxes = new ArrayList<>();

                List<List<CharBoundBox>> groupedBoxes = pointContainer.getGroupedBoxes();
                List<CharBoundBox> TextLineBoxes = pointContainer.getTextLineBoxes();

                // Iterates over the text-line boxes; a line with no matching grouped-box entry
                // gets a TextLine entry but no GroupedBoxes entry, so the two lists can differ in
                // length.
                for (int i = 0; i < TextLineBoxes.size(); i++) {
                    List<List<Float>> TextLineList = new ArrayList<>();
                    CharBoundBox line = TextLineBoxes.get(i);
                    List<Float> TextLineFloat = boxToList(line);
                    TextLineList.add(TextLineFloat);
                    TextLine.add(TextLineList);

                    List<List<Float>> GroupedBoxesList = new ArrayList<>();
                    if (groupedBoxes.size() > i) {
                        List<CharBoundBox> boxs = groupedBoxes.get(i);
                        for (int j = 0; j < boxs.size(); j++) {
                            CharBoundBox box = boxs.get(j);
                            List<Float> GroupedBoxesFloats = boxToList(box);
                            GroupedBoxesList.add(GroupedBoxesFloats);
                        }
                        GroupedBoxes.add(GroupedBoxesList);
                    }

                }
                LogUtil.error("BeautyTask", "TextLine:" + TextLine);

                // Example: two lines with three and two characters give a TextLine of size 2, each
                // element holding one four-float list, and a GroupedBoxes holding lists of three
                // and two four-float lists.
                resultListener.preProcessResult(TextLine, GroupedBoxes);
            }
            LogUtil.error("BeautyTask", "run: beauty finish!");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("BeautyTask", "run: beauty error!");
        } finally {
            doNextTask();
        }
    }

    /**
     * Drops the two listener references; resultListener and the parsed bean are kept.
     */
    @Override
    public void finishTask() {
        LogUtil.error("BeautyTask", "finishTask: done!");
        pointsListener = null;
        recognizeListener = null;
    }

    /**
     * Derives the import and output folders from FileUtil's storage directory and points the
     * static RecordUtils.recordDir at the output folder, so every user of RecordUtils sees the
     * change.
     */
    private void initDirectories() {
        File storageDir = FileUtil.getStorageDir();
        importPath = storageDir + "/import/";
        outputPath = storageDir + "/output/";
        RecordUtils.recordDir = outputPath;
    }

    /**
     * buildTextlineBoxes, called here, uses streams and Optional and carries the same Android N
     * requirement. Each stage reads what an earlier one stored in PointContainer, so the order
     * cannot change: processErrorChars needs the words and line boxes from buildTextlineBoxes, the
     * index lists from groupCharsIntoLines and the candidate boxes set just before it;
     * setLastLineInfo needs the grouped boxes from processErrorChars; divideStrokes needs the line
     * index chosen by setLastLineInfo.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void processRecognizeResult() {
        removeDuplicateBoxes();
        // Raw recognizer boxes of every char entry, in the bean's order, are stored as stroke
        // boxes before any of the adjustments below.
        List<CharBoundBox> charBoundBoxes = getWordBoxes();
        pointContainer.setStrokeBoxes(charBoundBoxes);
        // Returns per-line character and word boxes clipped to their line boxes, and as a side
        // effect stores word boxes, words, widths, pinyin boxes and line boxes in the container.
        List<List<CharBoundBox>> ziRectList = buildTextlineBoxes();
        LogUtil.error("BeautyTask", "processRecognizeResult>>>>textline_ori_set: " + ziRectList);
        // Breaks recognizer lines wherever a horizontal gap is unusually wide, so one recognizer
        // line can become several entries here.
        List<List<CharBoundBox>> splitedZi = groupCharsIntoLines(ziRectList);
        LogUtil.error("BeautyTask", "processRecognizeResult>>>>textline_re_set: " + splitedZi);
        // One enclosing box per split line; processErrorChars reads these back as the candidate
        // boxes, by split-line position.
        List<CharBoundBox> textlineRects = ConvertUtils.mergeLineBoxes(splitedZi);
        pointContainer.setCandidateBoxes(textlineRects);
        LogUtil.error("BeautyTask", "processRecognizeResult>>>>textline_re_rect: " + textlineRects);
        // Replaces the container's grouped boxes, text-line boxes, flags, probabilities and codes
        // with versions split around error characters.
        processErrorChars(splitedZi);
        setLastLineInfo();
        LogUtil.debug("BeautyTask", "start getLineIdxes");
        // Uses the line index that setLastLineInfo just stored; an empty result makes
        // divideStrokes use selectStrokeGroups instead of refineStrokeGroups.
        List<Integer> lineIndexes = ConvertUtils.getWordIndices(pointContainer.getLineIndex(), PointContainer.getInstance());
        LogUtil.debug("BeautyTask", "end getLineIdxes" + lineIndexes);
        divideStrokes(lineIndexes);
        endTime = System.currentTimeMillis();
        LogUtil.error("BeautyTask", "processRecognizeResult>>>>process recognize result, costTime: " + (endTime - startTime));
    }

    /**
     * Collects the recognizer's bounding box of each char entry in the bean's order.
     */
    private List<CharBoundBox> getWordBoxes() {
        List<CharBoundBox> charBoundBoxes = new ArrayList<>();
        for (PartieWords partieZici : partiBean.getChars()) {
            charBoundBoxes.add(partieZici.getBoundingBox());
        }
        return charBoundBoxes;
    }

    /**
     * Assigns strokes to characters and then refits the character and line boxes to those strokes.
     * groupStrokesByBox maps each word box to stroke indices; with at least one line index,
     * refineStrokeGroups also uses the line indices, boxes, words and strokes, otherwise
     * selectStrokeGroups works from the index groups and strokes alone.
     */
    public void divideStrokes(List<Integer> lineIndexes) {
        long time = System.currentTimeMillis();
        LogUtil.debug("BeautyTask", "start divideStroke 1 ");
        List<CharBoundBox> ziRectList = PointContainer.getInstance().getWordBoxes();
        List<Stroke> strokes = PointContainer.getInstance().getStrokes();
        List<String> ziList = PointContainer.getInstance().getWords();
        // Stroke indices per word box, in word-box order.
        List<List<Integer>> wordStrokeGroups = DivideStroke.groupStrokesByBox(ziRectList, strokes);
        List<List<Stroke>> strokeGroups;
        if (lineIndexes.size() >= 1) {
            strokeGroups = DivideStroke.refineStrokeGroups(wordStrokeGroups, lineIndexes, ziRectList, ziList, strokes);
        } else {
            strokeGroups = DivideStroke.selectStrokeGroups(wordStrokeGroups, strokes);
        }
        // 输出调试日志
        LogUtil.debug("BeautyTask", "start divideStroke 2 " + wordStrokeGroups);
        LogUtil.debug("BeautyTask", "start divideStroke ziRectList 2 " + ziRectList);

        // Must be stored before updateTextlineRects, which reads the groups back from the
        // container by word index.
        pointContainer.setStrokeGroups(strokeGroups);
        LogUtil.debug("BeautyTask", "start divideStroke 3 ");
        updateTextlineRects();
        LogUtil.debug("BeautyTask", "start divideStroke 4 " + "耗时：" + (System.currentTimeMillis() - time));
        long time1 = System.currentTimeMillis();
        LogUtil.debug("BeautyTask", "save divideStroke 5 " + "耗时：" + (System.currentTimeMillis() - time1));
    }

    /**
     * Rewrites each grouped character box to the bounding box of its assigned strokes, then each
     * text-line box to the union of that line's rewritten boxes. Boxes are changed in place, so
     * any other list holding the same box objects sees the new coordinates. It expects stroke
     * groups indexed by word index and at least as many text-line boxes as grouped lines.
     */
    private void updateTextlineRects() {
        LogUtil.debug("BeautyTask", "start updateTextlineRect 1 " + pointContainer.getGroupedBoxes().size() + " "
                + pointContainer.getTextLineBoxes().size());
        for (int i = 0; i < pointContainer.getGroupedBoxes().size(); i++) {
            ArrayList<CharBoundBox> GroupedBoxes = new ArrayList<>();
            for (int j = 0; j < pointContainer.getGroupedBoxes().get(i).size(); j++) {
                CharBoundBox ziRect = pointContainer.getGroupedBoxes().get(i).get(j);
                // The word index picks this character's stroke group, so the stroke groups must be
                // ordered like the word boxes.
                int index = ziRect.getWordIdx();
                List<Stroke> strokes = pointContainer.getStrokeGroups().get(index);
                CharBoundBox newRect = ConvertUtils.getStrokesBoundingBox(strokes);
                // The box object itself is overwritten rather than replaced in the list.
                ziRect.setX(newRect.getX());
                ziRect.setY(newRect.getY());
                ziRect.setWidth(newRect.getWidth());
                ziRect.setHeight(newRect.getHeight());
                GroupedBoxes.add(ziRect);
            }
            LogUtil.debug("BeautyTask", "start updateTextlineRect " + i);
            // Wrapping the one line in a list reuses mergeLineBoxes, which takes a list of lines,
            // and the first merged box is copied into this line's text-line box.
            List<List<CharBoundBox>> cangxieboxs = Collections.singletonList(GroupedBoxes);
            List<CharBoundBox> canydingboxs = ConvertUtils.mergeLineBoxes(cangxieboxs);
            CharBoundBox canydingbox = canydingboxs.get(0);
            pointContainer.getTextLineBoxes().get(i).setX(canydingbox.getX());
            pointContainer.getTextLineBoxes().get(i).setY(canydingbox.getY());
            pointContainer.getTextLineBoxes().get(i).setWidth(canydingbox.getWidth());
            pointContainer.getTextLineBoxes().get(i).setHeight(canydingbox.getHeight());
        }
    }

    /**
     * Returns the most recently added stroke; with no strokes the computed index is -1.
     */
    public Stroke getLastStroke() {
        return pointContainer.getStrokes().get(pointContainer.getStrokes().size() - 1);
    }

    /**
     * Finds which grouped line holds the character touched by the last stroke and records that
     * line's index and that line's final box as the current box. If no grouped box has a matching
     * word index, the container's line index and current box are left unchanged.
     */
    public void setLastLineInfo() {
        List<CharBoundBox> wordBoxes = pointContainer.getWordBoxes();
        for (int i = 0; i < wordBoxes.size(); i++) {
            CharBoundBox box = wordBoxes.get(i);
            // Centers are refreshed before the overlap search; a box at x 10 with width 20 and y 0
            // with height 8 gets the center (20, 4).
            box.setBoxCenter(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
        }
        // The returned position in the word boxes is compared with getWordIdx below;
        // buildTextlineBoxes gives kept boxes a running counter as word index, so a word box's
        // position and its word index agree.
        int index = DivideStroke.findOverlappingBoxIndex(getLastStroke(), wordBoxes);
        // 遍历每一行
        outer:
        for (int lineIndex = 0; lineIndex < pointContainer.getGroupedBoxes().size(); lineIndex++) {
            List<CharBoundBox> line = pointContainer.getGroupedBoxes().get(lineIndex);
            // 在当前行中查找是否包含目标索引
            for (int wordIndex = 0; wordIndex < line.size(); wordIndex++) {
                if (line.get(wordIndex).getWordIdx() == index) {
                    // 找到目标索引所在的行，并记录该行的信息
                    pointContainer.setLineIndex(lineIndex);
                    // The current box is the last box of the line, not necessarily the one the
                    // stroke touched.
                    int lastWordIndex = pointContainer.getGroupedBoxes().get(lineIndex).size() - 1;
                    pointContainer.setCurrentBox(pointContainer.getGroupedBoxes().get(lineIndex).get(lastWordIndex));
                    // 结束遍历
                    break outer;
                }
            }
        }
        LogUtil.error("BeautyTask", "setLastLineInfo done");
    }

    /**
     * Scores every recognized character, flags errors, splits each line around them and writes
     * per-line words, confidences, flags, codes and boxes back to the container. Its inputs must
     * line up: the words, word boxes and index lists hold one entry per box of splitedZi in the
     * same order, and the candidate boxes hold one entry per split line.
     */
    private void processErrorChars(List<List<CharBoundBox>> splitedZi) {
        // Index lists from groupCharsIntoLines: for each split line, the original recognizer line
        // number repeated once per box.
        List<List<Integer>> allLineNoToNewAllZiBoxIdxes = pointContainer.getIndexLists();
        List<CharBoundBox> allZiRectList = pointContainer.getWordBoxes();
        List<CharBoundBox> allWordRectList = pointContainer.getCandidateBoxes();
        List<String> allZi = pointContainer.getWords();
        // Holds one box per non-space, non-newline recognizer character, with y and height
        // negated; the letter boxes of multi-letter words are read from it below.
        List<CharBoundBox> LineRectList = pointContainer.getLineBoxes();

        List<List<Boolean>> errorZiList = new ArrayList<>();
        List<List<String>> allLineWordList = new ArrayList<>();
        List<List<Float>> allLineConfidenceList = new ArrayList<>();
        List<List<Integer>> allLineZiBoxIdxes = new ArrayList<>();
        List<List<List<Float>>> allLineZiTextIdxList = new ArrayList<>();
        List<List<Integer>> allLineErrorZiIdxes = new ArrayList<>();
        List<Boolean> segmentConfidenceList = new ArrayList<>();
        List<List<List<Integer>>> allIndex_GBcode = new ArrayList<>();
        int index = 0;
        // Slices the flat word list by line sizes: lines of 3 and 2 boxes take words 0 to 2 and 3
        // to 4.
        for (List<CharBoundBox> lines : splitedZi) {
            List<String> lineList = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                lineList.add(allZi.get(index + i));
            }
            allLineWordList.add(lineList);
            index += lines.size();
            // Every line starts with a segment flag of false, so each line goes through the branch
            // that splits around error characters below.
            segmentConfidenceList.add(false);
        }
        // 汉字取识别置信度，字母单词取纠错率
        List<PartieWords> charWords = partiBean.getChars();
        List<PartieWords> latinWords = partiBean.getWords();
        // Confidence depends on the first character of each word: anything that is not a cased
        // letter takes the matching char entry's correct rate, while a Latin word takes the first
        // of its word entry's correct rates. A word with no exact label match, or a Latin word
        // with no rates, scores 0.
        for (List<String> lineWords : allLineWordList) {
            List<Float> lineConfidence = new ArrayList<>();
            for (String word : lineWords) {
                // Both lookups return the first entry whose label matches exactly, so repeated
                // labels all receive the first match's score.
                if (!Character.isLowerCase(word.charAt(0)) && !Character.isUpperCase(word.charAt(0))) {
                    int wordIndex = findWordIndex(word, charWords);
                    lineConfidence.add(wordIndex != -1 ? charWords.get(wordIndex).getCorrectRate() : 0.0F);
                } else {
                    int wordIndex = findWordIndex(word, latinWords);
                    float confidence;
                    if (wordIndex != -1) {
                        List<Float> correctRates = latinWords.get(wordIndex).getCorrectRates();
                        if (correctRates != null && correctRates.size() > 0) {
                            confidence = latinWords.get(wordIndex).getCorrectRates().get(0);
                        } else {
                            LogUtil.error("BeautyTask",
                                    "getZiConfidence: correct_rates is null or correct_rates size is 0!");
                            confidence = 0.0F;
                        }
                    } else {
                        confidence = 0.0F;
                    }
                    lineConfidence.add(confidence);
                }
            }
            allLineConfidenceList.add(lineConfidence);
        }
        for (int outerIndex = 0; outerIndex < allWordRectList.size(); outerIndex++) {
            for (int innerIndex = outerIndex + 1; innerIndex < allWordRectList.size(); innerIndex++) {
            }
        }
        LogUtil.error("BeautyTask", "processErrorZi>>>>segment_confidence_list: " + segmentConfidenceList);
        // Classifies each box: records its in-line index, its [left, right] x range for the
        // overlap walk later, an error flag, and a code list built from positions in
        // recognizedText.
        for (int outerIndex = 0; outerIndex < splitedZi.size(); outerIndex++) {
            List<CharBoundBox> line = splitedZi.get(outerIndex);
            List<String> zi = allLineWordList.get(outerIndex);
            List<Float> zi_confidence = allLineConfidenceList.get(outerIndex);
            List<Integer> zi_boxIdxes = new ArrayList<>();
            List<List<Float>> zi_rects = new ArrayList<>();
            List<Integer> zi_Idxes = new ArrayList<>();
            List<Boolean> zi_error_bool = new ArrayList<>();
            List<List<Integer>> zi_GBcode = new ArrayList<>();

            for (int innerIndex = 0; innerIndex < line.size(); innerIndex++) {
                CharBoundBox pw = line.get(innerIndex);
                // Positions within this split line starting at 0, not positions in the whole text.
                zi_boxIdxes.add(innerIndex);
                float confidence = zi_confidence.get(innerIndex);
                List<Float> rect = new ArrayList<>();
                rect.add(pw.getX());
                rect.add(pw.getX() + pw.getWidth());
                zi_rects.add(rect);
                String word = zi.get(innerIndex);
                // 修复英文误识别
                if ("＠".equals(word)) {
                    word = "@";
                }
                // A multi-character word is an error if any of its characters is missing from
                // recognizedText, and then gets the code list [1]; otherwise each character
                // contributes its first position plus one. With recognizedText "xab", the word
                // "ab" gets [2, 3]. Confidence is not checked for these words.
                if (word.length() > 1) {
                    LogUtil.error("BeautyTask", "processErrorZi: is word");
                    List<Integer> GBcodeList = new ArrayList<>();
                    boolean isErrorChar = false;
                    for (int charIndex = 0; charIndex < word.length(); charIndex++) {
                        String charAtIndex = String.valueOf(word.charAt(charIndex));
                        int codePoint = recognizedText.indexOf(charAtIndex);
                        if (codePoint == -1) {
                            // 联想引擎找不到该字 认定为错字
                            isErrorChar = true;
                            zi_Idxes.add(innerIndex);
                            zi_error_bool.add(isErrorChar);
                            List<Integer> tempList = new ArrayList<>();
                            tempList.add(1);
                            zi_GBcode.add(tempList);
                            break;
                        }
                        GBcodeList.add(codePoint + 1);
                    }
                    if (!isErrorChar) {
                        zi_error_bool.add(false);
                        zi_GBcode.add(GBcodeList);
                    }
                } else {
                    // A single character passes only if it occurs in recognizedText and its
                    // confidence reaches AssociateManager.scoreThreshold; its code is then its
                    // first position plus one, so with "xab" the character "x" gets [1]. A failing
                    // character is recorded as an error and also receives [1], so a code of 1
                    // alone does not tell the two apart.
                    int tempIndex = recognizedText.indexOf(word);
                    if (tempIndex != -1 && confidence >= AssociateManager.scoreThreshold) {
                        zi_error_bool.add(false);
                        List<Integer> tempList = new ArrayList<>();
                        tempList.add(tempIndex + 1);
                        zi_GBcode.add(tempList);
                    } else {
                        zi_Idxes.add(innerIndex);
                        zi_error_bool.add(true);
                        List<Integer> tempList = new ArrayList<>();
                        tempList.add(1);
                        zi_GBcode.add(tempList);
                    }
                }
            }
            allLineZiBoxIdxes.add(zi_boxIdxes);
            allLineZiTextIdxList.add(zi_rects);
            allLineErrorZiIdxes.add(zi_Idxes);
            errorZiList.add(zi_error_bool);
            allIndex_GBcode.add(zi_GBcode);
        }
        List<String> newAllLineWordList = new ArrayList<>();
        List<CharBoundBox> new_textline_re_rect = new ArrayList<>();
        // Rebuilds each line as one or more sub-lines: words are collected into newAllLineWordList
        // with "\n" entries marking sub-line ends, and a matching box for each sub-line goes into
        // new_textline_re_rect.
        for (int lineNo = 0; lineNo < splitedZi.size(); lineNo++) {
            List<CharBoundBox> line = splitedZi.get(lineNo);
            boolean isError_line = segmentConfidenceList.get(lineNo);
            // Bounds of this line's candidate box, used whenever the line is kept whole.
            float left = allWordRectList.get(lineNo).getX();
            float right = allWordRectList.get(lineNo).getX() + allWordRectList.get(lineNo).getWidth();
            float top = allWordRectList.get(lineNo).getY();
            float bottom = allWordRectList.get(lineNo).getY() + allWordRectList.get(lineNo).getHeight();

            List<String> zi = allLineWordList.get(lineNo);
            List<Integer> zi_Idxes_list = allLineErrorZiIdxes.get(lineNo);
            List<Boolean> zi_error_bool_list = errorZiList.get(lineNo);

            if (!isError_line) {
                if (zi_Idxes_list.size() > 0) {
                    List<Integer> globalIndices = allLineZiBoxIdxes.get(lineNo);
                    // In-line positions start at 0, so leftBound is 0 and rightBound is the line's
                    // last index.
                    int leftBound = globalIndices.get(0);
                    int rightBound = globalIndices.get(globalIndices.size() - 1);
                    List<List<Float>> zi_rect_idx_list = allLineZiTextIdxList.get(lineNo);
                    List<Integer> errorCorrectionIdx = new ArrayList<>();
                    // For each error, overlap is followed outward: a neighbour whose x range
                    // overlaps the next box toward the error is also flagged, and the first gap
                    // that is not negative marks a split point. Example with ranges [0,10],
                    // [12,20], [18,30], [35,40] and an error at 2: box 1 overlaps box 2 and is
                    // flagged, the gap of 2 between boxes 0 and 1 adds split point 0, and the gap
                    // of 5 between boxes 2 and 3 adds split point 2, giving sub-lines {0}, {1, 2}
                    // and {3}.
                    for (int innerIndex = 0; innerIndex < zi_Idxes_list.size(); innerIndex++) {
                        int errorIndex = zi_Idxes_list.get(innerIndex);
                        int leftErrorIndex = errorIndex - 1;
                        int rightErrorIndex = errorIndex + 1;
                        while (leftErrorIndex >= leftBound) {
                            List<Float> leftRect = zi_rect_idx_list.get(leftErrorIndex);
                            List<Float> rightRect = zi_rect_idx_list.get(leftErrorIndex + 1);
                            float leftRightEdge = leftRect.get(1);
                            float rightLeftEdge = rightRect.get(0);
                            float edgeDistance = rightLeftEdge - leftRightEdge;
                            if (edgeDistance >= 0) {
                                break;
                            }
                            zi_error_bool_list.set(leftErrorIndex, true);
                            leftErrorIndex--;
                        }
                        if (leftErrorIndex >= leftBound) {
                            errorCorrectionIdx.add(leftErrorIndex);
                        }
                        while (rightErrorIndex <= rightBound) {
                            List<Float> leftRect = zi_rect_idx_list.get(rightErrorIndex - 1);
                            List<Float> rightRect = zi_rect_idx_list.get(rightErrorIndex);
                            float leftRightEdge = leftRect.get(1);
                            float rightLeftEdge = rightRect.get(0);

                            float edgeDistance = rightLeftEdge - leftRightEdge;
                            if (edgeDistance >= 0) {
                                break;
                            }
                            zi_error_bool_list.set(rightErrorIndex, true);
                            rightErrorIndex++;
                        }
                        // The decrement turns the first non-overlapping neighbour into the last
                        // overlapping box, so the split falls after it; together with the left
                        // walk, a split index is always below the line's last position.
                        if (rightErrorIndex <= rightBound) {
                            rightErrorIndex--;
                            errorCorrectionIdx.add(rightErrorIndex);
                        }
                    }
                    // Running extents of the current sub-line, reset after each split: smallest x,
                    // smallest y, largest right edge and largest bottom; the sub-line box is built
                    // from these.
                    ArrayList<Float> minx = new ArrayList<>();
                    ArrayList<Float> miny = new ArrayList<>();
                    ArrayList<Float> maxx = new ArrayList<>();
                    ArrayList<Float> maxy = new ArrayList<>();
                    ArrayList<Float> leftbottom = new ArrayList<>();

                    for (int innerIndex = 0; innerIndex < globalIndices.size(); innerIndex++) {
                        CharBoundBox zi_rect = line.get(innerIndex);
                        float zi_w = zi_rect.getWidth();
                        float zi_h = zi_rect.getHeight();
                        float zi_maxx = zi_rect.getX() + zi_w;
                        String oldzi = zi.get(innerIndex);
                        minx.add(zi_rect.getX());
                        miny.add(zi_rect.getY());
                        maxx.add(zi_maxx);
                        maxy.add(zi_h);
                        leftbottom.add(zi_rect.getY() + zi_h);
                        newAllLineWordList.add(oldzi);
                        // At a split point the sub-line collected so far is closed with its box
                        // and a "\n" entry.
                        if (errorCorrectionIdx.contains(innerIndex)) {
                            float min_minx = Collections.min(minx, Comparator.naturalOrder());
                            float min_miny = Collections.min(miny, Comparator.naturalOrder());
                            float max_maxx = Collections.max(maxx, Comparator.naturalOrder());
                            float max_maxy = Collections.max(maxy, Comparator.naturalOrder());
                            float max_leftbottom = Collections.max(leftbottom, Comparator.naturalOrder());
                            new_textline_re_rect.add(new CharBoundBox(min_minx, min_miny, max_maxx - min_minx, max_leftbottom - min_miny));
                            newAllLineWordList.add("\n");
                            minx.clear();
                            miny.clear();
                            maxx.clear();
                            maxy.clear();
                            leftbottom.clear();
                        }
                    }
                    // Because no split index equals the line's last position, at least the final
                    // box remains collected here, so these min and max calls always have values.
                    float min_minx = Collections.min(minx, Comparator.naturalOrder());
                    float min_miny = Collections.min(miny, Comparator.naturalOrder());
                    float max_maxx = Collections.max(maxx, Comparator.naturalOrder());
                    float max_maxy = Collections.max(maxy, Comparator.naturalOrder());
                    float max_leftbottom = Collections.max(leftbottom, Comparator.naturalOrder());
                    new_textline_re_rect.add(new CharBoundBox(min_minx, min_miny, max_maxx - min_minx, max_leftbottom - min_miny));
                    newAllLineWordList.add("\n");
                } else {
                    // A line with no errors keeps its words and its candidate box unchanged.
                    newAllLineWordList.addAll(zi);
                    newAllLineWordList.add("\n");
                    new_textline_re_rect.add(new CharBoundBox(left, top, right - left, bottom - top));
                }
            } else {
                // A line with a true segment flag keeps its candidate box, is joined to the next
                // line in the word list unless that line is also flagged, and has every character
                // marked as an error.
                newAllLineWordList.addAll(zi);
                new_textline_re_rect.add(new CharBoundBox(left, top, right - left, bottom - top));
                int nextLineIndex = lineNo + 1;
                if (nextLineIndex < splitedZi.size()) {
                    boolean nextIsError = segmentConfidenceList.get(nextLineIndex);
                    if (nextIsError) {
                        newAllLineWordList.add("\n");
                    }
                }
                for (int i = 0; i < zi_error_bool_list.size(); i++) {
                    zi_error_bool_list.set(i, true);
                }
            }
        }
        // Flattens the per-line confidences, flags, original line numbers and code lists into
        // single lists in character order, so they can be regrouped by the new sub-lines.
        List<Float> newAllLineConfidenceList_half = new ArrayList<>();
        List<Boolean> newErrorZiList_half = new ArrayList<>();
        List<Integer> newAllLineNoToNewAllZiBoxIdxes_half = new ArrayList<>();
        List<List<Integer>> newAllIndex_GBcode_half = new ArrayList<>();
        for (int outerIndex = 0; outerIndex < allLineConfidenceList.size(); outerIndex++) {
            List<Float> con = allLineConfidenceList.get(outerIndex);
            List<Boolean> err_bool = errorZiList.get(outerIndex);
            List<Integer> alllineidx = allLineNoToNewAllZiBoxIdxes.get(outerIndex);
            List<List<Integer>> indexAllindex_GBcode = allIndex_GBcode.get(outerIndex);
            for (int innerIndex = 0; innerIndex < con.size(); innerIndex++) {
                newAllLineConfidenceList_half.add(con.get(innerIndex));
                newErrorZiList_half.add(err_bool.get(innerIndex));
                newAllLineNoToNewAllZiBoxIdxes_half.add(alllineidx.get(innerIndex));
                newAllIndex_GBcode_half.add(indexAllindex_GBcode.get(innerIndex));
            }
        }
        List<List<CharBoundBox>> new_textline_re_set = new ArrayList<>();
        // Splitting at the "\n" entries gives the words of each sub-line; the box lists are then
        // rebuilt by taking that many word boxes in order, so the word counts across sub-lines
        // must add up to the number of word boxes.
        List<List<String>> newAllLineWordList1 = splitBySeparator(newAllLineWordList, "\n");
        int idx = 0;
        for (int lineIdx = 0; lineIdx < newAllLineWordList1.size(); lineIdx++) {
            List<CharBoundBox> line = new ArrayList<>();
            List<String> newZi = newAllLineWordList1.get(lineIdx);
            for (int ziIdx = 0; ziIdx < newZi.size(); ziIdx++) {
                line.add(allZiRectList.get(idx + ziIdx));
            }
            new_textline_re_set.add(line);
            idx += newZi.size();
        }

        List<List<String>> newAllLineWordList_new = new ArrayList<>();
        List<List<Float>> newAllLineConfidenceList_new = new ArrayList<>();
        List<List<Boolean>> newErrorZiList_new = new ArrayList<>();
        List<List<Integer>> newAllLineNoToNewAllZiBoxIdxes_new = new ArrayList<>();
        List<List<List<Integer>>> allIndex_GBcode_new = new ArrayList<>();
        int count = 0;
        // Regroups every flattened list by sub-line size using the running offset count; with
        // sub-lines of 1, 2 and 1 boxes, the offsets used are 0, 1 and 3.
        for (List<CharBoundBox> line1 : new_textline_re_set) {
            List<String> zi = new ArrayList<>();
            List<Float> zi_con = new ArrayList<>();
            List<Boolean> zi_bool = new ArrayList<>();
            List<Integer> zi_Idx = new ArrayList<>();
            List<List<Integer>> zi_index_GBcode = new ArrayList<>();
            for (int ziIdx = 0; ziIdx < line1.size(); ziIdx++) {
                int nowIdx = count + ziIdx;
                String nowZi = allZi.get(nowIdx);
                Float nowCon = newAllLineConfidenceList_half.get(nowIdx);
                boolean nowEror = newErrorZiList_half.get(nowIdx);
                int nowAllZiIdx = newAllLineNoToNewAllZiBoxIdxes_half.get(nowIdx);
                List<Integer> index_GBcode = newAllIndex_GBcode_half.get(nowIdx);
                zi.add(nowZi);
                zi_con.add(nowCon);
                zi_bool.add(nowEror);
                zi_Idx.add(nowAllZiIdx);
                zi_index_GBcode.add(index_GBcode);
            }
            newAllLineWordList_new.add(zi);
            newAllLineConfidenceList_new.add(zi_con);
            newErrorZiList_new.add(zi_bool);
            newAllLineNoToNewAllZiBoxIdxes_new.add(zi_Idx);
            allIndex_GBcode_new.add(zi_index_GBcode);
            count += line1.size();
        }
        // Maps a multi-letter box's idx to per-letter boxes taken from the line boxes. linenum
        // advances by each label's length, matching one line-box entry per recognized character,
        // and negating y and height again undoes the negation applied when the line boxes were
        // built.
        Map<Integer, List<CharBoundBox>> zimuCharBoundingBoxMap = new LinkedHashMap<>();
        int linenum = 0;
        //遍历每行数据
        for (int i = 0; i < new_textline_re_set.size(); i++) {
            List<CharBoundBox> chineseboxs = new_textline_re_set.get(i);
            //遍历每个中文字符
            for (int j = 0; j < chineseboxs.size(); j++) {
                List<CharBoundBox> charBoundBoxList = new ArrayList<CharBoundBox>();
                CharBoundBox chineseCharBoundBox = chineseboxs.get(j);
                if (chineseCharBoundBox.getLabel().length() > 1) {
                    //每个中文字符下细分的字母字符
                    for (int j2 = 0; j2 < chineseCharBoundBox.getLabel().length(); j2++) {
                        //当前字母框
                        CharBoundBox letterBox = LineRectList.get(linenum + j2);
                        // j2, the letter's position within its word, is passed as the last
                        // argument.
                        CharBoundBox charBoundBox = new CharBoundBox(letterBox.getLabel(), letterBox.getX(), letterBox.getY() * (-1), letterBox.getWidth(), letterBox.getHeight() * (-1), j2);
                        charBoundBoxList.add(charBoundBox);
                    }
                    zimuCharBoundingBoxMap.put(chineseCharBoundBox.getIdx(), charBoundBoxList);
                }
                linenum += chineseCharBoundBox.getLabel().length();
            }
        }

        // Publishes the regrouped results; setLastLineInfo and divideStrokes read the grouped and
        // text-line boxes written here.
        pointContainer.setWordLists(newAllLineWordList_new);
        pointContainer.setProbabilities(newAllLineConfidenceList_new);
        pointContainer.setFlagLists(newErrorZiList_new);
        pointContainer.setTextLineBoxes(new_textline_re_rect);
        pointContainer.setGroupedBoxes(new_textline_re_set);
        pointContainer.setIndexLists(newAllLineNoToNewAllZiBoxIdxes_new);
        pointContainer.setCodeIndexes(allIndex_GBcode_new);
        pointContainer.setBoxesByIndex(zimuCharBoundingBoxMap);

        LogUtil.error("BeautyTask", "processErrorZi>>>>newAllLineWordList: " + newAllLineWordList_new);
        LogUtil.error("BeautyTask", "processErrorZi>>>>newAllLineConfidenceList: " + newAllLineConfidenceList_new);
        LogUtil.error("BeautyTask", "processErrorZi>>>>newErrorZiList: " + newErrorZiList_new);
        LogUtil.error("BeautyTask", "processErrorZi>>>>new_textline_re_rect: " + new_textline_re_rect);
        LogUtil.error("BeautyTask", "processErrorZi>>>>new_textline_re_set: " + new_textline_re_set);
        LogUtil.error("BeautyTask", "processErrorZi>>>>newLineNoToNewLineList: " + newAllLineNoToNewAllZiBoxIdxes_new);
        LogUtil.error("BeautyTask", "processErrorZi>>>>allIndex_GBcode: " + allIndex_GBcode);
        LogUtil.error("BeautyTask", "processErrorZi>>>>zimuCharBoundingBoxMap: " + zimuCharBoundingBoxMap);
    }

    /**
     * Arithmetic mean of the values; an empty collection gives 0 divided by 0, which is NaN for
     * floats.
     */
    public float averageOf(Collection<Float> values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    /**
     * Returns the smallest of its three arguments: f is first capped at f2 and then at f3. For
     * example clamp(5, 3, 4) gives 3 and clamp(2, 3, 4) gives 2.
     */
    public float clamp(float f, float f2, float f3) {
        if (f > f2) {
            f = f2;
        }
        return f > f3 ? f3 : f;
    }

    /**
     * Builds a new list of the bean's line boxes without entries identical to the one just before,
     * so [A, A, B, A] becomes [A, B, A]; only consecutive repeats are dropped and the bean's own
     * list is not modified.
     */
    private List<CharBoundBox> removeDuplicateBoxes() {
        List<CharBoundBox> lineBox = partiBean.getLineBox();
        List<CharBoundBox> newlineBox = new ArrayList<>();
        CharBoundBox lastCharBoundBox = null;
        for (CharBoundBox charBoundBox : lineBox) {
            if (!isSameBox(charBoundBox, lastCharBoundBox)) {
                newlineBox.add(charBoundBox);
            }
            lastCharBoundBox = charBoundBox;
        }
        return newlineBox;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<List<CharBoundBox>> buildTextlineBoxes() {
        List<CharBoundBox> textLineZiRectList = new ArrayList<>();
        StringBuilder textLineZiList = new StringBuilder();
        List<PartieWords> charAndPunctuationBoxes = partiBean.getChars();
        List<CharBoundBox> LineBoxes = new ArrayList<>();

        List<List<CharBoundBox>> allZiRectList = new ArrayList<>();
        List<CharBoundBox> ziRectList = new ArrayList<>();
        int mj = 0;
        // Each line keeps its terminating "\n" entry as its last box; these five-argument boxes
        // take label, width, height, x and y in that order.
        for (int index = 0; index < charAndPunctuationBoxes.size(); index++) {
            PartieWords word = charAndPunctuationBoxes.get(index);
            CharBoundBox box = word.getBoundingBox();
            String label = word.getLabel();
            float w = box.getWidth();
            float h = box.getHeight();
            float maxx = box.getX();
            float maxy = box.getY();
            if (!"\n".equals(label)) {
                ziRectList.add(new CharBoundBox(label, w, h, maxx, maxy));
            } else {
                ziRectList.add(new CharBoundBox(label, w, h, maxx, maxy));
                allZiRectList.add(ziRectList);
                ziRectList = new ArrayList<CharBoundBox>();
            }
        }
        // The entries after the last "\n" form a final line, which is empty if the text ended with
        // a newline, and a zero-sized "\n" box is appended so every line ends with one.
        allZiRectList.add(ziRectList);
        ziRectList = allZiRectList.get(allZiRectList.size() - 1);
        CharBoundBox endchar = new CharBoundBox("\n", 0, 0, 0, 0);
        ziRectList.add(endchar);

        // A line whose first box is all zero borrows the first non-zero box among the rest,
        // stopping before the trailing newline.
        for (int i = 0; i < allZiRectList.size(); i++) {
            if (allZiRectList.get(i).get(0).getWidth() == 0 && allZiRectList.get(i).get(0).getHeight() == 0 && allZiRectList.get(i).get(0).getX() == 0 && allZiRectList.get(i).get(0).getY() == 0) {
                for (int j = 1; j < allZiRectList.get(i).size() - 1; j++) {
                    if (allZiRectList.get(i).get(j).getWidth() != 0 || allZiRectList.get(i).get(j).getHeight() != 0 || allZiRectList.get(i).get(j).getX() != 0 || allZiRectList.get(i).get(j).getY() != 0) {
                        allZiRectList.get(i).get(0).setWidth(allZiRectList.get(i).get(j).getWidth());
                        allZiRectList.get(i).get(0).setHeight(allZiRectList.get(i).get(j).getHeight());
                        allZiRectList.get(i).get(0).setX(allZiRectList.get(i).get(j).getX());
                        allZiRectList.get(i).get(0).setY(allZiRectList.get(i).get(j).getY());
                        break;
                    }

                }
            }

        }
        // Lines whose first box is still all zero, such as a line holding only the appended
        // newline, are dropped; indices are removed from the highest down so the earlier ones stay
        // valid.
        List<Integer> re_skip_index = new ArrayList<>();
        for (int i = 0; i < allZiRectList.size(); i++) {
            if (allZiRectList.get(i).get(0).getWidth() == 0 && allZiRectList.get(i).get(0).getHeight() == 0 && allZiRectList.get(i).get(0).getX() == 0 && allZiRectList.get(i).get(0).getY() == 0) {
                re_skip_index.add(i);
            }
        }
        List<List<CharBoundBox>> newALlZiRectList = new ArrayList<>(allZiRectList);
        if (re_skip_index.size() > 0) {
            for (int i = re_skip_index.size() - 1; i > -1; i--) {
                newALlZiRectList.remove((int) re_skip_index.get(i));
            }
        }
        // With no usable line left there is nothing to lay out; the exception reaches the catch in
        // doTask.
        if (newALlZiRectList.size() == 0) {
            throw new IllegalArgumentException();
        }
        //变换行笔画框位置
        List<CharBoundBox> LineRectList = partiBean.getLineBox();
        List<CharBoundBox> textline_ori_rect = new ArrayList<>();
        // Line boxes in negated form, with y and height multiplied by -1; they are restored near
        // the end before being stored as pinyin boxes.
        for (int lineIdx = 0; lineIdx < LineRectList.size(); lineIdx++) {
            textline_ori_rect.add(new CharBoundBox(LineRectList.get(lineIdx).getX(), LineRectList.get(lineIdx).getY() * (-1), LineRectList.get(lineIdx).getWidth(), LineRectList.get(lineIdx).getHeight() * (-1)));
        }


        float temp_minx = 0;
        float temp_miny = 0;
        float temp_maxx = 0;
        float temp_maxy = 0;
        // Checks each character of kept line i against line box i, skipping the trailing newline.
        for (int i = 0; i < newALlZiRectList.size(); i++) {
            CharBoundBox box_test = textline_ori_rect.get(i);
            float temp_miny_test = box_test.getY();
            float temp_minx_test = box_test.getX();
            float temp_maxx_test = box_test.getWidth() + box_test.getX();
            float temp_maxy_test = box_test.getHeight() + box_test.getY();
            // Widens the line box by one unit on each side; with y and height negated, the
            // min-named y value is the larger one, so adding 1 to it and subtracting 1 from the
            // max-named one also widens the box.
            temp_miny_test = temp_miny_test + 1;
            temp_minx_test = temp_minx_test - 1;
            temp_maxx_test = temp_maxx_test + 1;
            temp_maxy_test = temp_maxy_test - 1;
            // 赋默认文本框的值
            for (int j = 0; j < newALlZiRectList.get(i).size() - 1; j++) {
                CharBoundBox box = new CharBoundBox(newALlZiRectList.get(i).get(j).getX(), newALlZiRectList.get(i).get(j).getY() * (-1), newALlZiRectList.get(i).get(j).getWidth(), newALlZiRectList.get(i).get(j).getHeight() * (-1));
                float miny_t = box.getY();
                float maxy_t = box.getHeight() + box.getY();
                float minx_t = box.getX();
                float maxx_t = box.getWidth() + box.getX();
                // True when the character box lies inside the widened line box; in original
                // coordinates that means x no less than line x - 1 and right edge no more than
                // line right + 1, and likewise for y and bottom.
                boolean bl = (temp_miny_test >= miny_t) && (temp_maxy_test <= maxy_t) && (temp_minx_test <= minx_t) && (temp_maxx_test >= maxx_t);
                // A first character outside its line becomes a 1 by 1 box one unit less in x and y
                // than the line box's origin; later outside characters copy the previous
                // character's box. The temp values hold x, y, width and height despite their max
                // names.
                if (j == 0 && !bl) {
                    newALlZiRectList.get(i).get(j).setX(temp_minx_test);
                    newALlZiRectList.get(i).get(j).setY(temp_miny_test * (-1));
                    newALlZiRectList.get(i).get(j).setWidth(1);
                    newALlZiRectList.get(i).get(j).setHeight(1);
                    temp_minx = newALlZiRectList.get(i).get(j).getX();
                    temp_miny = newALlZiRectList.get(i).get(j).getY();
                    temp_maxx = newALlZiRectList.get(i).get(j).getWidth();
                    temp_maxy = newALlZiRectList.get(i).get(j).getHeight();
                } else if ((!bl)) {
                    newALlZiRectList.get(i).get(j).setX(temp_minx);
                    newALlZiRectList.get(i).get(j).setY(temp_miny);
                    newALlZiRectList.get(i).get(j).setWidth(temp_maxx);
                    newALlZiRectList.get(i).get(j).setHeight(temp_maxy);
                    temp_minx = newALlZiRectList.get(i).get(j).getX();
                    temp_miny = newALlZiRectList.get(i).get(j).getY();
                    temp_maxx = newALlZiRectList.get(i).get(j).getWidth();
                    temp_maxy = newALlZiRectList.get(i).get(j).getHeight();
                } else {
                    temp_minx = newALlZiRectList.get(i).get(j).getX();
                    temp_miny = newALlZiRectList.get(i).get(j).getY();
                    temp_maxx = newALlZiRectList.get(i).get(j).getWidth();
                    temp_maxy = newALlZiRectList.get(i).get(j).getHeight();
                }
            }
        }

        // Flattens the repaired lines, newline boxes included, into one sequence for the passes
        // below.
        List<CharBoundBox> allZiRectTemp = new ArrayList<>();
        for (int index = 0; index < newALlZiRectList.size(); index++) {
            for (int index1 = 0; index1 < newALlZiRectList.get(index).size(); index1++) {
                allZiRectTemp.add(newALlZiRectList.get(index).get(index1));
            }
        }

        List<CharBoundBox> reppunctuationBoxes = new ArrayList<>();
        float miny = 0;
        float minx = 0;
        float maxy = 0;
        float maxx = 0;
        for (int index = 0; index < allZiRectTemp.size(); index++) {
            CharBoundBox box = allZiRectTemp.get(index);
            String pu = box.getLabel();
            float w = box.getWidth();
            float h = box.getHeight();
            float zi_maxx = box.getX();
            float zi_maxy = box.getY();
            // Every non-space, non-newline box is saved in negated form; this list is stored as
            // the container's line boxes and read per letter by processErrorChars.
            if (!" ".equals(pu) && !"\n".equals(pu)) {
                LineBoxes.add(new CharBoundBox(zi_maxx, zi_maxy * (-1), w, h * (-1)));
            }

            // 全零框（换行除外）沿用上一个框
            if ((" ".equals(pu) || "\n".equals(pu) || zi_maxx != 0 || zi_maxy != 0 || w != 0 || h != 0)
                    && (!" ".equals(pu) || zi_maxx != 0 || zi_maxy != 0 || w != 0 || h != 0)) {
                // A newline always updates the carried values, even when its box is zero, so a
                // zero-sized character right after a newline carries the newline's values forward.
                maxx = w;
                maxy = h;
                minx = zi_maxx;
                miny = zi_maxy;
            }
            reppunctuationBoxes.add(new CharBoundBox(pu, maxx, maxy, minx, miny));
        }
        // A space then copies its predecessor's box outright and every newline is set to all zero.
        for (int index = 0; index < reppunctuationBoxes.size(); index++) {
            if (" ".equals(reppunctuationBoxes.get(index).getLabel())) {
                reppunctuationBoxes.get(index).setWidth(reppunctuationBoxes.get(index - 1).getWidth());
                reppunctuationBoxes.get(index).setHeight(reppunctuationBoxes.get(index - 1).getHeight());
                reppunctuationBoxes.get(index).setX(reppunctuationBoxes.get(index - 1).getX());
                reppunctuationBoxes.get(index).setY(reppunctuationBoxes.get(index - 1).getY());
            }
            if ("\n".equals(reppunctuationBoxes.get(index).getLabel())) {
                reppunctuationBoxes.get(index).setWidth((float) 0.0);
                reppunctuationBoxes.get(index).setHeight((float) 0.0);
                reppunctuationBoxes.get(index).setX((float) 0.0);
                reppunctuationBoxes.get(index).setY((float) 0.0);
            }
        }
//  若前后下标目标坐标点信息相同，说明中间缺失了字母信息。窄输出label信息保存下标信息，等缺失字母信息补齐后再输出
        int idx = 0;
        float lastminx = 0;
        float lastminy = 0;
        float lastmaxx = 0;
        float lastmaxy = 0;
        // Collapses runs of identical consecutive boxes: the first box is kept, each repeat only
        // appends its label and raises idx, and when a different box arrives, or the list ends,
        // the kept box is replaced by idx + 1 slices of equal width. Example: three labels sharing
        // a box at x 0 with width 30 become slices at x 0, 10 and 20, each 10 wide.
        for (int index = 0; index < reppunctuationBoxes.size(); index++) {
            CharBoundBox box = reppunctuationBoxes.get(index);
            String pu = box.getLabel();
            float w = box.getWidth();
            float h = box.getHeight();
            float zi_maxx = box.getX();
            float zi_maxy = box.getY();
            // Shifting a space by one unit keeps it from matching the box it copied, so it is not
            // folded into the previous character's run.
            if (" ".equals(pu)) {
                zi_maxx += 1;
            } else if (!"\n".equals(pu) && zi_maxx == 0 && zi_maxy == 0 && w == 0 && h == 0) {
                reppunctuationBoxes.get(index).setWidth(reppunctuationBoxes.get(index + 1).getWidth());
                reppunctuationBoxes.get(index).setHeight(reppunctuationBoxes.get(index + 1).getHeight());
                reppunctuationBoxes.get(index).setX(reppunctuationBoxes.get(index + 1).getX());
                reppunctuationBoxes.get(index).setY(reppunctuationBoxes.get(index + 1).getY());
                w = reppunctuationBoxes.get(index).getWidth();
                h = reppunctuationBoxes.get(index).getHeight();
                zi_maxx = reppunctuationBoxes.get(index).getX();
                zi_maxy = reppunctuationBoxes.get(index).getY();
            }

            CharBoundBox newBox = new CharBoundBox(zi_maxx, zi_maxy, w, h);
            CharBoundBox oldBox = new CharBoundBox(lastminx, lastminy, lastmaxx, lastmaxy);
            boolean b = isSameBox(newBox, oldBox);

            // Output boxes are negated here, so textLineZiRectList is in the negated form while
            // the last values compared against stay in the input form.
            if (!b && idx == 0) {
                textLineZiRectList.add(new CharBoundBox(zi_maxx, zi_maxy * (-1), w, h * (-1)));
                textLineZiList.append(pu);
                lastmaxx = w;
                lastmaxy = h;
                lastminx = zi_maxx;
                lastminy = zi_maxy;
            } else {
                // A different box after a run: the run's single box is swapped for its slices,
                // then the new box starts a fresh run.
                if (idx >= 1 && !b) {
                    textLineZiRectList.remove(textLineZiRectList.size() - 1);
                    for (int i = 0; i < idx + 1; i++) {
                        float part_w = lastmaxx / (idx + 1);
                        float part_x = lastminx + (i * part_w);
                        textLineZiRectList.add(new CharBoundBox(part_x, lastminy * (-1), part_w, lastmaxy * (-1)));
                    }
                    lastmaxx = box.getWidth();
                    lastmaxy = box.getHeight();
                    lastminx = box.getX();
                    lastminy = box.getY();
                    textLineZiRectList.add(new CharBoundBox(lastminx, lastminy * (-1), lastmaxx, lastmaxy * (-1)));
                    textLineZiList.append(pu);
                } else if (b) {
                    idx += 1;
                    textLineZiList.append(pu);
                    // If the run reaches the end of the list there is no later box to trigger the
                    // split, so it is done here.
                    if (index == reppunctuationBoxes.size() - 1) {
                        textLineZiRectList.remove(textLineZiRectList.size() - 1);
                        for (int i = 0; i < idx + 1; i++) {
                            float part_w = lastmaxx / (idx + 1);
                            float part_x = lastminx + i * (part_w);
                            textLineZiRectList.add(new CharBoundBox(part_x, lastminy * (-1), part_w, lastmaxy * (-1)));
                        }
                    }
                    continue;
                }
                idx = 0;
            }
        }
        // The slicing keeps one label in textLineZiList for each box, so index aa below addresses
        // both lists.
        int count = textLineZiRectList.size();
        // 各分字框与前一框之间的间距
        List<Float> gapList = new ArrayList<>();
        List<Integer> index_list = new ArrayList<>();
        index_list.add(0);
        index_list.add(0);
        index_list.add(0);
        List<Float> labelFakeMap = new ArrayList<>();

        // 离散字母的拼合。采用分组标记法，
        // 每一个单词的everyalpha_index_list会存储于multi_index_list
        StringBuilder alphaword = new StringBuilder();
        List<String> everyalpha = new ArrayList<>();
        List<Float> everyalpha_w = new ArrayList<>();
        List<List<Float>> multi_w_list = new ArrayList<>();
        List<Integer> everyalpha_index_list = new ArrayList<>();
        // 嵌套列表，存储每一个分组下标
        List<List<Integer>> multi_index_list = new ArrayList<>();

        // Right edge of each visited box by index, used to measure how far a letter sits from its
        // predecessor; firstmaxx holds the right edge of the box just visited.
        Map<Integer, Float> pre_data = new HashMap<>();
        float firstmaxx = 0;
        for (int aa = 0; aa < textLineZiRectList.size(); aa++) {
            CharBoundBox box = textLineZiRectList.get(aa);
            float zi_w = box.getWidth();
            float zi_h = box.getHeight();

            if (!isPunctuation(textLineZiList.charAt(aa)) && !isChineseChar(textLineZiList.charAt(aa))) {
                labelFakeMap.add(zi_w);
            }
            // Latin letters collect into the current word; a space files the collected word with
            // its widths and indices and starts a new one.
            if (isLatinLetter(textLineZiList.charAt(aa))) {
                alphaword.append(textLineZiList.charAt(aa));
                everyalpha_w.add(zi_w);
                everyalpha_index_list.add(aa);
            } else if (' ' == textLineZiList.charAt(aa)) {

                everyalpha.add(alphaword.toString());
                multi_w_list.add(everyalpha_w);
                multi_index_list.add(everyalpha_index_list);
                alphaword.setLength(0);
                everyalpha_w.clear();
                everyalpha_index_list.clear();
            }
            // mj counts boxes visited and equals aa, so the first box is skipped, and only lists
            // of more than two boxes are measured.
            if (count > 2 && mj > 0) {
                // Runs at the first letter of a Latin word that follows another Latin word across
                // a single space.
                if (mj > 2 && isLatinLetter(textLineZiList.charAt(aa)) && (' ' == textLineZiList.charAt(aa - 1) && isLatinLetter(textLineZiList.charAt(aa - 2)))) {

                    Map<Integer, Character> miny_pos = new HashMap<>();
                    Map<Integer, Float> minx_pos = new HashMap<>();
                    int t = 0;

                    // Scans the run of letters from here, stopping before the final box, and
                    // records each one whose left edge is at or left of the previous box's right
                    // edge, that is, one overlapping what came before.
                    while (isLatinLetter(textLineZiList.charAt(aa + t)) && (aa + t) < count - 1) {
                        if (textLineZiRectList.get(aa + t).getX() - firstmaxx <= 0) {
                            miny_pos.put(aa + t, textLineZiList.charAt(aa + t));
                            minx_pos.put(aa + t, textLineZiRectList.get(aa + t).getWidth());
                        }
                        t += 1;

                    }
                    if (miny_pos.size() > 0) {
                        Set<Integer> mySet = miny_pos.keySet();
                        int set_len = mySet.size() - 1;
                        float mean_w = averageOf(minx_pos.values());
                        for (int i = set_len; i >= 0; i--) {
                            int t_i = (int) mySet.toArray()[i];
                            float a = minx_pos.get(t_i);
                            float b = Math.abs(textLineZiRectList.get(t_i + 1).getWidth());
                            float c = mean_w;
                            // The overlapping letter keeps the smallest of its width, the next
                            // box's absolute width and the mean width of the recorded letters, and
                            // is moved so its right edge meets the next box's left edge.
                            float real_w = clamp(a, b, c);
                            textLineZiRectList.get(t_i).setX(textLineZiRectList.get(t_i + 1).getX() - real_w);
                            textLineZiRectList.get(t_i).setWidth(real_w);

                        }

                    }

                    // Within the current word, a letter whose left edge lies more than 1.2 times
                    // the mean width past its predecessor's right edge is pulled back to touch the
                    // predecessor, taking the mean width unless its own absolute width is larger;
                    // the following box is moved after it and the two latest gaps are zeroed.
                    // Example: mean width 10, predecessor ending at 50, letter at x 65 gives 15 >
                    // 12, so the letter moves to 50.
                    if (everyalpha_index_list.size() > 1) {
                        float mean_w = averageOf(multi_w_list.get(multi_w_list.size() - 1));
                        for (int i = 1; i < everyalpha_index_list.size(); i++) {
                            int index_x = everyalpha_index_list.get(i);
                            float now_x = textLineZiRectList.get(index_x).getX();
                            float pre_x = pre_data.get(index_x - 1);
                            if (now_x - pre_x > 1.2F * mean_w) {
                                float real_w = Math.abs((textLineZiRectList.get(index_x).getWidth())) > mean_w ? textLineZiRectList.get(index_x).getWidth() : mean_w;
                                textLineZiRectList.get(index_x).setX(textLineZiRectList.get(index_x - 1).getX() + Math.abs(textLineZiRectList.get(index_x - 1).getWidth()));
                                textLineZiRectList.get(index_x).setWidth(real_w);

                                textLineZiRectList.get(index_x + 1).setX(textLineZiRectList.get(index_x).getX() + real_w);
                                pre_data.put(index_x, textLineZiRectList.get(index_x).getX() + real_w);
                                pre_data.put(index_x + 1, textLineZiRectList.get(index_x + 1).getX() + Math.abs(textLineZiRectList.get(index_x + 1).getWidth()));
                                firstmaxx = pre_data.get(aa - 1);
                                gapList.set(gapList.size() - 1, 0.0F);
                                gapList.set(gapList.size() - 2, 0.0F);
                            }
                        }
                    }

                }

                // Gap between this box and the previous one's right edge, floored at 0 so overlaps
                // count as no gap.
                float maxx_temp = box.getX() - firstmaxx;
                float mmp = maxx_temp < 0 ? 0 : maxx_temp;
                gapList.add(mmp);
            }
            firstmaxx = box.getX() + zi_w;
            pre_data.put(aa, firstmaxx);
            mj += 1;
        }

        // Widths after all the adjustments above; they are stored as the container's scores.
        List<Float> ziWidthList = new ArrayList<>();
        for (int aa = 0; aa < textLineZiRectList.size(); aa++) {
            ziWidthList.add(textLineZiRectList.get(aa).getWidth());
        }

        // 离散字母的拼合
        List<CharBoundBox> zi_separate_map = new ArrayList<>();
        List<String> zi_separate_labels = new ArrayList<>();
        StringBuilder ziwrod = new StringBuilder();
        List<CharBoundBox> ziwordrct = new ArrayList<>();

        // Merges each run of consecutive Latin letters into one entry: labels are concatenated and
        // boxes united, while any other character, including a space or newline, passes through as
        // its own entry. So "ab c\n" yields entries "ab", " ", "c" and "\n".
        for (int i = 0; i < textLineZiRectList.size(); i++) {
            char zi = textLineZiList.charAt(i);
            CharBoundBox zirect = textLineZiRectList.get(i);
            if (!isLatinLetter(zi)) {
                if (ziwrod.length() == 0) {
                    zi_separate_map.add(zirect);
                    zi_separate_labels.add(String.valueOf(zi));
                } else {
                    // Boxes here are in negated form, so the united box takes the smallest x, the
                    // largest y and the smallest y + height, and its height comes out negative
                    // like the rest.
                    Optional<CharBoundBox> minX = ziwordrct.stream()
                            .min((b1, b2) -> b1.getX() - b2.getX() > 0 ? 1 : -1);
                    float mnx = minX.isPresent() ? minX.get().getX() : 0;

                    Optional<CharBoundBox> minmY = ziwordrct.stream()
                            .max((b1, b2) -> b1.getY() - b2.getY() > 0 ? 1 : -1);
                    float mnmy = minmY.isPresent() ? minmY.get().getY() : 0;

                    Optional<CharBoundBox> maxX = ziwordrct.stream()
                            .max((b1, b2) -> b1.getWidth() + b1.getX() - (b2.getWidth() + b2.getX()) > 0 ? 1 : -1);
                    float mxx = maxX.isPresent() ? (maxX.get().getX() + maxX.get().getWidth()) : 0;

                    Optional<CharBoundBox> maxmY = ziwordrct.stream()
                            .min((b1, b2) -> b1.getHeight() + b1.getY() - (b2.getHeight() + b2.getY()) > 0 ? 1 : -1);
                    float mxmy = maxmY.isPresent() ? (maxmY.get().getY() + maxmY.get().getHeight()) : 0;

                    CharBoundBox ziwordrect = new CharBoundBox();
                    ziwordrect.setX(mnx);
                    ziwordrect.setY(mnmy);
                    ziwordrect.setWidth(mxx - mnx);
                    ziwordrect.setHeight(mxmy - mnmy);

                    zi_separate_map.add(ziwordrect);
                    zi_separate_map.add(zirect);
                    ziwordrct.clear();

                    zi_separate_labels.add(ziwrod.toString());
                    zi_separate_labels.add(String.valueOf(zi));
                    ziwrod.setLength(0);
                }
            } else {
                ziwrod.append(zi);
                ziwordrct.add(zirect);
                // A letter run at the very end of the list has no following character to close it,
                // so it is closed here.
                if (i == textLineZiRectList.size() - 1) {
                    Optional<CharBoundBox> minX = ziwordrct.stream()
                            .min((b1, b2) -> b1.getX() - b2.getX() > 0 ? 1 : -1);
                    float mnx = minX.isPresent() ? minX.get().getX() : 0;
                    Optional<CharBoundBox> minmY = ziwordrct.stream()
                            .max((b1, b2) -> b1.getY() - b2.getY() > 0 ? 1 : -1);
                    float mnmy = minmY.isPresent() ? minmY.get().getY() : 0;
                    Optional<CharBoundBox> maxX = ziwordrct.stream()
                            .max((b1, b2) -> b1.getWidth() + b1.getX() - (b2.getWidth() + b2.getX()) > 0 ? 1 : -1);
                    float mxx = maxX.isPresent() ? (maxX.get().getX() + maxX.get().getWidth()) : 0;
                    Optional<CharBoundBox> maxmY = ziwordrct.stream()
                            .min((b1, b2) -> b1.getHeight() + b1.getY() - (b2.getHeight() + b2.getY()) > 0 ? 1 : -1);
                    float mxmy = maxmY.isPresent() ? (maxmY.get().getY() + maxmY.get().getHeight()) : 0;
                    CharBoundBox ziwordrect = new CharBoundBox();
                    ziwordrect.setX(mnx);
                    ziwordrect.setY(mnmy);
                    ziwordrect.setWidth(mxx - mnx);
                    ziwordrect.setHeight(mxmy - mnmy);

                    zi_separate_labels.add(ziwrod.toString());
                    zi_separate_map.add(ziwordrect);
                    ziwordrct.clear();
                    ziwrod.setLength(0);
                }
            }
        }

        // Splits the merged entries back into lines at "\n" labels, each line keeping its newline
        // entry; entries after the last newline are not added to any line.
        List<List<CharBoundBox>> allZiRectList_new = new ArrayList<>();
        List<CharBoundBox> ziRectList_new = new ArrayList<>();
        for (int i = 0; i < zi_separate_map.size(); i++) {
            String pea = String.valueOf(zi_separate_labels.get(i));
            CharBoundBox box = zi_separate_map.get(i);
            if (!"\n".equals(pea)) {
                ziRectList_new.add(new CharBoundBox(pea, box.getWidth(), box.getHeight(), box.getX(), box.getY()));
            } else {
                ziRectList_new.add(new CharBoundBox(pea, box.getWidth(), box.getHeight(), box.getX(), box.getY()));
                allZiRectList_new.add(ziRectList_new);
                ziRectList_new = new ArrayList<CharBoundBox>();
            }
        }

        // Builds the final per-line boxes, pairing line index with line box index and skipping
        // spaces and newlines. zi_id starts at -1 and advances by each label's length; text_id
        // counts only the kept boxes.
        List<List<CharBoundBox>> allLineZiRectList = new ArrayList<>();
        List<String> textLineWordList = new ArrayList<>();
        int text_id = 0;
        int zi_id = -1;
        for (int index = 0; index < allZiRectList_new.size(); index++) {
            List<CharBoundBox> lineZiRectList = new ArrayList<>();
            CharBoundBox vice_box = textline_ori_rect.get(index);
            for (int mju = 0; mju < allZiRectList_new.get(index).size(); mju++) {
                String label1 = allZiRectList_new.get(index).get(mju).getLabel();
                // Example: labels "a", " ", "bcd" give zi_id 0, 1 and 4, while only "a" and "bcd"
                // are kept, with text_id 0 and 1.
                zi_id += label1.length();
                CharBoundBox box = new CharBoundBox(label1, allZiRectList_new.get(index).get(mju).getX(), allZiRectList_new.get(index).get(mju).getY(), allZiRectList_new.get(index).get(mju).getWidth(), allZiRectList_new.get(index).get(mju).getHeight(), zi_id, text_id);
                if (!" ".equals(label1) && !"\n".equals(label1)) {
                    // Clips the box horizontally to its line box: the left edge is raised to the
                    // line's x and the width is cut so the right edge does not pass the line's
                    // right edge; y and height are then restored from the negated form.
                    if (box.getX() < vice_box.getX()) {
                        box.setX(vice_box.getX());
                    }
                    if (box.getX() + box.getWidth() > vice_box.getX() + vice_box.getWidth()) {
                        box.setWidth(vice_box.getX() + vice_box.getWidth() - box.getX());
                    }
                    box.setY(box.getY() * (-1));
                    box.setHeight(box.getHeight() * (-1));
                    lineZiRectList.add(box);

                    textLineWordList.add(label1);
                    text_id += 1;
                }
            }
            allLineZiRectList.add(lineZiRectList);

        }
        // Restores the line boxes to their original sign before they are stored as pinyin boxes.
        for (int index = 0; index < textline_ori_rect.size(); index++) {
            textline_ori_rect.get(index).setY(textline_ori_rect.get(index).getY() * (-1));
            textline_ori_rect.get(index).setHeight(textline_ori_rect.get(index).getHeight() * (-1));
        }
        // The container gets its own list of new box objects, so the in-place sorting that
        // groupCharsIntoLines applies to the returned lists does not reorder the word boxes.
        List<CharBoundBox> zi_rect = new ArrayList<>();
        for (int i = 0; i < allLineZiRectList.size(); i++) {
            List<CharBoundBox> value = allLineZiRectList.get(i);
            for (int j = 0; j < value.size(); j++) {
                zi_rect.add(new CharBoundBox(value.get(j).getLabel(), value.get(j).getX(), value.get(j).getY(), value.get(j).getWidth(), value.get(j).getHeight(), value.get(j).getIdx(), value.get(j).getWordIdx()));
            }
        }
        // The stored words list has one label per kept box, in the same order as the word boxes.
        pointContainer.setPinyinBoxes(textline_ori_rect);
        pointContainer.setWordBoxes(zi_rect);
        pointContainer.setWords(textLineWordList);
        pointContainer.setScores(ziWidthList);
        pointContainer.setLineBoxes(LineBoxes);
        return allLineZiRectList;
    }

    /**
     * Splits each recognizer line into sub-lines at wide horizontal gaps. A first pass collects
     * per-line gap statistics and an overall average character width; a second pass starts a new
     * sub-line at any gap that is positive, more than 1.6 times the line's mean gap and more than
     * 1.5 times the average width. It also stores, for each sub-line, its original line number
     * once per box.
     */
    private List<List<CharBoundBox>> groupCharsIntoLines(List<List<CharBoundBox>> allLineZiRectList) {
        List<List<Float>> lineDistanceList = new ArrayList<>();
        List<Float> ziWidthList = new ArrayList<>();
        List<String> label_list = pointContainer.getWords();
        int label_idx = 0;
        float lastRight = 0;
        for (int i = 0; i < allLineZiRectList.size(); i++) {
            // Sorts each line's boxes left to right in place, so the lists passed in are reordered
            // as well.
            Collections.sort(allLineZiRectList.get(i), new Comparator<CharBoundBox>() {
                @Override
                public int compare(CharBoundBox cb1, CharBoundBox cb2) {
                    return cb1.getX() - cb2.getX() > 0.0 ? 1 : -1;
                }
            });
            List<Float> distances = new ArrayList<>();
            for (int mj = 0; mj < allLineZiRectList.get(i).size(); mj++) {
                if (!ConvertUtils.isPunctuation(label_list.get(label_idx).charAt(0)) || !isLatinLetter(label_list.get(label_idx).charAt(0))) {
                    LogUtil.error("BeautyTask", "processBoundingBoxResult2>>>>label_list.get(label_idx)).toLowerCase(): " + label_list.get(label_idx));
                    float w = allLineZiRectList.get(i).get(mj).getWidth();
                    // A label made only of letters a to z, after tone marks are stripped and case
                    // is lowered, counts as three times its per-letter width: a 4-letter word 40
                    // wide contributes 30. Other labels contribute their full width.
                    if (XiaoyiAssociationWords.stripToneMarks(label_list.get(label_idx)).toLowerCase().matches("[a-z]+")) {
                        ziWidthList.add(w / label_list.get(label_idx).length() * 3);
                    } else {
                        ziWidthList.add(w);
                    }
                    // A label of n characters adds n - 1 synthetic gaps of 1.6 times the box width
                    // to the line's gap list.
                    for (int mju = 0; mju < label_list.get(label_idx).length(); mju++) {
                        if (mju < label_list.get(label_idx).length() - 1) {
                            distances.add(w * 1.6f);
                        }
                    }
                }
                label_idx += 1;
                // Gaps are measured from the previous box's right edge within the same line; the
                // first box of a line adds none, so the lastRight left over from the previous line
                // is not used.
                if (mj != 0) {
                    float distance = allLineZiRectList.get(i).get(mj).getX() - lastRight;
                    distances.add(distance);
                }
                lastRight = allLineZiRectList.get(i).get(mj).getWidth() + allLineZiRectList.get(i).get(mj).getX();
            }
            // Each line's [mean, standard deviation] of gaps is kept; only the mean takes part in
            // the split test below.
            float std = MathUtil.standardDeviation(distances, 1);
            float mean = MathUtil.average(distances);
            List<Float> meanStd = new ArrayList<>();
            meanStd.add(mean);
            meanStd.add(std);
            lineDistanceList.add(meanStd);

        }
        float average_zi_w = MathUtil.average(ziWidthList);
        List<List<Integer>> lineNoToNewLineList = new ArrayList<>();
        List<List<CharBoundBox>> new_textline_re_set = new ArrayList<>();
        List<CharBoundBox> lineEle = new ArrayList<>();
        for (int lineNo = 0; lineNo < allLineZiRectList.size(); lineNo++) {
            List<CharBoundBox> line = new ArrayList<>();

            List<Integer> lineNoList_temp = new ArrayList<>();
            float std_dis = lineDistanceList.get(lineNo).get(1);
            float mean_dis = lineDistanceList.get(lineNo).get(0);
            for (int ziIdx = 0; ziIdx < allLineZiRectList.get(lineNo).size(); ziIdx++) {
                // The first box of each line always opens a sub-line, so a new line never
                // continues the previous line's last sub-line.
                if (line.size() == 0) {
                    line.add(allLineZiRectList.get(lineNo).get(ziIdx));
                    lastRight = allLineZiRectList.get(lineNo).get(ziIdx).getWidth() + allLineZiRectList.get(lineNo).get(ziIdx).getX();
                    lineNoList_temp.add(lineNo);
                } else {
                    float now_distance = allLineZiRectList.get(lineNo).get(ziIdx).getX() - lastRight;
                    // Example: with a line mean gap of 10 and an average width of 20, a gap of 35
                    // splits since 35 > 16 and 35 > 30, while a gap of 25 does not, since it is
                    // not above 30.
                    if (now_distance > 0 && (now_distance > mean_dis*1.6) && (now_distance > 1.5 * average_zi_w)) {
                        new_textline_re_set.add(line);
                        line = new ArrayList<>();
                        line.add(allLineZiRectList.get(lineNo).get(ziIdx));
                        lastRight = allLineZiRectList.get(lineNo).get(ziIdx).getWidth() + allLineZiRectList.get(lineNo).get(ziIdx).getX();
                        lineNoToNewLineList.add(lineNoList_temp);
                        lineNoList_temp = new ArrayList<>();
                        lineNoList_temp.add(lineNo);
                    } else {
                        line.add(allLineZiRectList.get(lineNo).get(ziIdx));
                        lastRight = allLineZiRectList.get(lineNo).get(ziIdx).getWidth() + allLineZiRectList.get(lineNo).get(ziIdx).getX();
                        lineNoList_temp.add(lineNo);
                    }
                }
            }
            new_textline_re_set.add(line);
            lineNoToNewLineList.add(lineNoList_temp);
        }
        // Stored for processErrorChars, which needs one entry per box of every sub-line in the
        // same shape as the returned lists.
        pointContainer.setIndexLists(lineNoToNewLineList);
        return new_textline_re_set;
    }

    /**
     * True only for a single character in the CJK Unified Ideographs range U+4E00 to U+9FA5; the
     * pattern is compiled on every call.
     */
    public static boolean isChineseChar(char a) {
        String temp = String.valueOf(a);
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(temp).matches();
    }

    /**
     * Any character with a case counts, not just ASCII: Greek, Cyrillic and full-width Latin
     * letters are included, while digits and CJK characters are not.
     */
    public static boolean isLatinLetter(char a) {
        return Character.isLowerCase(a) || Character.isUpperCase(a);

    }

    /**
     * True if the character is in the listed set of ASCII and full-width punctuation, which also
     * contains the space, or is a newline, carriage return or tab; letters and digits give false.
     */
    public static boolean isPunctuation(char a) {
        String temp = String.valueOf(a);
        Pattern p = Pattern.compile("[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t");
        return p.matcher(temp).find();
    }

    /**
     * Splits at each element equal to the separator, which is dropped. Consecutive separators give
     * an empty group and a trailing separator adds no empty group: [a, \n, \n, b, \n] gives [[a],
     * [], [b]]. The groups are subList views backed by inList, so inList must not change
     * structurally while they are in use.
     */
    private List<List<String>> splitBySeparator(List<String> inList, String separator) {
        List<List<String>> result = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < inList.size(); i++) {
            if (separator.equals(inList.get(i))) {
                result.add(inList.subList(startIndex, i));
                startIndex = i + 1;
            }

        }
        if (startIndex < inList.size()) {
            result.add(inList.subList(startIndex, inList.size()));
        }
        return result;
    }

    /**
     * Order is x, y, width, height, the layout the listener receives for each box.
     */
    private List<Float> boxToList(CharBoundBox box) {
        List<Float> list = new ArrayList<>();
        list.add(box.getX());
        list.add(box.getY());
        list.add(box.getWidth());
        list.add(box.getHeight());
        return list;
    }

    /**
     * Writes the JSON under the output folder in a subdirectory named by dateTag, with a file name
     * of the current milliseconds followed by request.txt; dateTag is only set in doTask.
     */
    private void saveAllData(JSONObject jsonObject) {
        FileUtil.writeStringToFile(outputPath + dateTag,
                System.currentTimeMillis() + "request.txt", jsonObject.toString());
    }


    /**
     * 判断两个框是相同的框吗
     */
    public boolean isSameBox(CharBoundBox a, CharBoundBox b) {
        // Compares all four values with exact float equality, so boxes differing in any value
        // count as different; a null second box never matches, which lets removeDuplicateBoxes
        // start with no previous box.
        if (b == null) return false;
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.getX() == b.getX() && a.getY() == b.getY();
    }

    /**
     * Returns the position of the first entry whose label equals value exactly, or -1 when there
     * is none or value is null.
     */
    public int findWordIndex(String value, List<PartieWords> lis) {
        int result = -1;
        for (int i = 0; i < lis.size(); i++) {
            PartieWords lin = lis.get(i);
            String ch = lin.getLabel();
            if (value != null && value.equals(ch)) {
                result = i;
                return result;
            }
        }
        return result;
    }
}
