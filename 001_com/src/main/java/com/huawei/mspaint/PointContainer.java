/*
 * Process-wide singleton that holds many lists of strokes, character bound boxes, words,
 * confidences and flags, so separate components can share one set of results. Getters hand out the
 * live stored objects and setters store the given reference as is, so every holder sees the same
 * data. clear empties fourteen of the lists in place. allWords, all_index_GBcode, ori_char and
 * zimuCharBoundingBoxMap are left untouched by it.
 */
package com.huawei.mspaint;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.associate.recognize.model.CharBoundBox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PointContainer {
    private static final String TAG = "PointContainer";
    /**
     * Set once by getInstance and never reset, so the stored data lasts for the life of the
     * process; only clear or the setters change it.
     */
    private static PointContainer instance;
    private List<List<String>> allLineWordList = new ArrayList();
    /**
     * Not emptied by clear, so a word list left from an earlier run stays until setAllWords
     * replaces it.
     */
    private List<String> allWords = new ArrayList();
    private List<List<Float>> allLineConfidenceList = new ArrayList();
    /**
     * Three levels of nesting. Like allWords, it is skipped by clear.
     */
    private List<List<List<Integer>>> all_index_GBcode = new ArrayList();
    private List<Stroke> errorZiStrokeList = new ArrayList();
    private List<List<Boolean>> errorZiList = new ArrayList();
    private List<Boolean> segment_confidence_list = new ArrayList();
    private List<Float> letter_rect_width_list = new ArrayList();
    private List<CharBoundBox> new_textline_re_rect = new ArrayList();
    /**
     * Also skipped by clear, so it keeps its contents across clear calls.
     */
    private List<CharBoundBox> ori_char = new ArrayList();
    private List<List<CharBoundBox>> textline_re_set = new ArrayList();
    private List<CharBoundBox> originZiBOx = new ArrayList();
    private List<Stroke> originStrokeList = new ArrayList();
    private List<CharBoundBox> textline_re_rect = new ArrayList();
    private List<CharBoundBox> textline_rect = new ArrayList();
    private List<CharBoundBox> zi_rect_list = new ArrayList();
    private List<List<Integer>> lineNoToNewLineList = new ArrayList();
    /**
     * The default LinkedHashMap keeps keys in insertion order. clear does not empty it, and
     * setZimuCharBoundingBoxMap may replace it with a map that orders keys differently.
     */
    private Map<Integer, List<CharBoundBox>> zimuCharBoundingBoxMap = new LinkedHashMap();

    /**
     * Creates the instance lazily on first call. The null check is repeated inside the lock on the
     * class object because another thread may have created the instance while this one waited for
     * the lock.
     */
    public static PointContainer getInstance() {
        if (instance == null) {
            synchronized (PointContainer.class) {
                if (instance == null) {
                    instance = new PointContainer();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the current list objects rather than replacing them. Any list a caller passed to a
     * setter, or got from a getter, is emptied too. A field that a setter set to null makes this
     * throw NullPointerException.
     */
    public void clear() {
        this.originStrokeList.clear();
        this.zi_rect_list.clear();
        this.textline_re_rect.clear();
        this.textline_rect.clear();
        this.originZiBOx.clear();
        this.textline_re_set.clear();
        this.allLineWordList.clear();
        this.allLineConfidenceList.clear();
        this.segment_confidence_list.clear();
        this.errorZiList.clear();
        this.letter_rect_width_list.clear();
        this.errorZiStrokeList.clear();
        this.lineNoToNewLineList.clear();
        this.new_textline_re_rect.clear();
    }

    /**
     * Backed by allLineConfidenceList despite the shorter name.
     */
    public List<List<Float>> getConfidenceList() {
        return this.allLineConfidenceList;
    }

    /**
     * Stores the caller's list itself, with no copy, so later changes by either side are visible
     * to both.
     */
    public void setConfidenceList(List<List<Float>> confidenceList) {
        this.allLineConfidenceList = confidenceList;
    }

    public List<List<List<Integer>>> getAllIndex_GBcode() {
        return this.all_index_GBcode;
    }

    public void setAllIndex_GBcode(List<List<List<Integer>>> all_index_GBcode1) {
        this.all_index_GBcode = all_index_GBcode1;
    }

    public List<List<String>> getAllLineWordList() {
        return this.allLineWordList;
    }

    public void setAllLineWordlist(List<List<String>> wordList) {
        this.allLineWordList = wordList;
    }

    public List<String> getAllWords() {
        return this.allWords;
    }

    public void setAllWords(List<String> allWords2) {
        this.allWords = allWords2;
    }

    public List<List<Boolean>> getErrorZiList() {
        return this.errorZiList;
    }

    public void setErrorZiList(List<List<Boolean>> textLineList) {
        this.errorZiList = textLineList;
    }

    public List<Float> getLetterRectWidthList() {
        return this.letter_rect_width_list;
    }

    public void setLetterRectWidthList(List<Float> rect_width) {
        this.letter_rect_width_list = rect_width;
    }

    public List<Stroke> getErrorZiStrokeList() {
        return this.errorZiStrokeList;
    }

    public void setErrorZiStrokeList(List<Stroke> errorZiStrokeList2) {
        this.errorZiStrokeList = errorZiStrokeList2;
    }

    public List<List<Integer>> getLineNoToNewLineList() {
        return this.lineNoToNewLineList;
    }

    public void setLineNoToNewLineList(List<List<Integer>> lineNoToLine) {
        this.lineNoToNewLineList = lineNoToLine;
    }

    public List<CharBoundBox> getNew_textline_re_rect() {
        return this.new_textline_re_rect;
    }

    public void setNew_textline_re_rect(List<CharBoundBox> new_textline_re_rect1) {
        this.new_textline_re_rect = new_textline_re_rect1;
    }

    /**
     * Returns originStrokeList, the field that setOriginTouchPoint replaces and clear empties.
     */
    public List<Stroke> getOriginTouchPoint() {
        return this.originStrokeList;
    }

    public void setOriginTouchPoint(List<Stroke> originTouchPoint) {
        this.originStrokeList = originTouchPoint;
    }

    public List<CharBoundBox> getOri_char() {
        return this.ori_char;
    }

    public void setOri_char(List<CharBoundBox> ori_char1) {
        this.ori_char = ori_char1;
    }

    public List<CharBoundBox> getOriginZiBOx() {
        return this.originZiBOx;
    }

    public void setOriginZiBox(List<CharBoundBox> originZiBOx2) {
        this.originZiBOx = originZiBOx2;
    }

    public List<CharBoundBox> getTextline_re_rect() {
        return this.textline_re_rect;
    }

    public void setTextline_re_rect(List<CharBoundBox> textline_re_rect1) {
        this.textline_re_rect = textline_re_rect1;
    }

    public List<List<CharBoundBox>> getTextline_re_set() {
        return this.textline_re_set;
    }

    public void setTextline_re_set(List<List<CharBoundBox>> textline_re_set1) {
        this.textline_re_set = textline_re_set1;
    }

    public void setTextline_rect(List<CharBoundBox> textline_rect1) {
        this.textline_rect = textline_rect1;
    }

    public List<CharBoundBox> getTextline_rect() {
        return this.textline_rect;
    }

    public List<CharBoundBox> getZi_rect_list() {
        return this.zi_rect_list;
    }

    public void setZi_rect_list(List<CharBoundBox> zi_rect_list1) {
        this.zi_rect_list = zi_rect_list1;
    }

    /**
     * Returns the live map, so entries a caller adds here stay in the singleton.
     */
    public Map<Integer, List<CharBoundBox>> getZimuCharBoundingBoxMap() {
        return this.zimuCharBoundingBoxMap;
    }

    public void setZimuCharBoundingBoxMap(Map<Integer, List<CharBoundBox>> zimuCharBoundingBoxMap1) {
        this.zimuCharBoundingBoxMap = zimuCharBoundingBoxMap1;
    }
}
