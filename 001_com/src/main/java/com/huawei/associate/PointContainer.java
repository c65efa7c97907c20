/*
 * Holds, in one process-wide instance, the recognition state that the association code passes
 * between steps: raw strokes and their groups, several lists of character boxes, per-line words,
 * probabilities, code indexes and index lists, pinyin entries, candidates and a small keyed cache.
 * Setters store the given reference and getters hand back the live field, so every caller that
 * fetches a list shares and can change the same data. Readers such as TagSelectManager index the
 * per-line lists with one line number, so the outer lists of words, probabilities, index lists and
 * code indexes are expected to line up line by line.
 */
package com.huawei.associate;

import android.graphics.RectF;

import com.huawei.associate.association.CandidateResClass;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.bean.CandidateWordAttribute;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.FixedSizeMapUtil;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 点集合
 *
 */
public class PointContainer {
    /**
     * Created lazily by getInstance and then shared by every caller; removePinyin in
     * TagSelectManager reaches the pinyin list through it rather than through the container handed
     * to tagSelect.
     */
    private static PointContainer instance;

    /**
     * Kept as a primitive int: setLineIndex unboxes its Integer argument, so passing null throws a
     * NullPointerException, and getLineIndex boxes the value again.
     */
    private int lineIndex;
    private List<Stroke> strokes = new ArrayList<>();
    private List<CharBoundBox> wordBoxes = new ArrayList<>();
    private List<CharBoundBox> candidateBoxes = new ArrayList<>();
    private List<CharBoundBox> pinyinBoxes = new ArrayList<>();
    private List<CharBoundBox> strokeBoxes = new ArrayList<>();
    private List<CharBoundBox> textBoxes = new ArrayList<>();
    /**
     * Character boxes grouped by text line; within a line, each box's idx selects an entry of
     * boxesByIndex and its word index selects a stroke group.
     */
    private List<List<CharBoundBox>> groupedBoxes = new ArrayList<>();
    private List<String> words = new ArrayList<>();
    /**
     * One list of words per text line; makePretreatmentData reads the list at a line index and
     * pairs its i-th word with the i-th grouped box of that line.
     */
    private List<List<String>> wordLists = new ArrayList<>();
    /**
     * Per-line probabilities; the i-th value of a line is sent as the confidence of the i-th word
     * in the preprocessing record.
     */
    private List<List<Float>> probabilities = new ArrayList<>();
    private List<Float> scores = new ArrayList<>();
    private List<Boolean> flags = new ArrayList<>();
    private List<List<Boolean>> flagLists = new ArrayList<>();
    private List<Stroke> pendingStrokes = new ArrayList<>();
    /**
     * Per-line index lists, read in parallel with the words and probabilities of the same line.
     */
    private List<List<Integer>> indexLists = new ArrayList<>();
    private List<CharBoundBox> textLineBoxes = new ArrayList<>();
    /**
     * Nested three deep: one entry per text line, each holding integer lists that TagSelectManager
     * passes on whole for a line as the code index input of preprocessing and inference.
     */
    private List<List<List<Integer>>> codeIndexes = new ArrayList<>();

    private List<CharBoundBox> lineBoxes = new ArrayList<>();

    /**
     * Maps a box idx to finer sub-boxes, keeping insertion order; when an idx has an entry its
     * strokes are split per sub-box, otherwise the whole stroke group is used.
     */
    private Map<Integer, List<CharBoundBox>> boxesByIndex = new LinkedHashMap<>();
    private CharBoundBox currentBox = new CharBoundBox();

    /**
     * Strokes grouped per written word, addressed by the word index stored in a character box.
     */
    private List<List<Stroke>> strokeGroups = new ArrayList<>();
    private List<CandidateResClass> candidates = new ArrayList<>();
    /**
     * Pinyin entries still shown; removePinyin deletes a chosen entry from this list by identity.
     */
    private List<PinyinClass> pinyinClasses = new ArrayList<>();
    private List<CandidateWordAttribute> candidateAttributes = new ArrayList<>();

    private boolean ready = false;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Keyed cache created with a size argument of 20; the getter exposes the map itself, so
     * callers read and write it directly.
     */
    private Map<String, List<? extends Object>> cache = new FixedSizeMapUtil<>(20);

    private boolean skipped = false;
    // 是否 Finished
    private boolean finished = false;

    private List<String> textLines = new ArrayList<>();

    private RectF textLineRect = new RectF();

    /**
     * 单例
     *
     * @return 实例
     */
    public static PointContainer getInstance() {
        // The outer null check skips locking once the instance exists; the check is repeated
        // inside the lock so two threads that both saw null create only one instance.
        if (instance == null) {
            synchronized (PointContainer.class) {
                if (instance == null) {
                    instance = new PointContainer();
                }
            }
        }
        return instance;
    }

    public void setFlagLists(List<List<Boolean>> flagLists) {
        this.flagLists = flagLists;
    }

    public void setTextLineRect(RectF textLineRect) {
        this.textLineRect = textLineRect;
    }

    public void setLineIndex(Integer lineIndex) {
        this.lineIndex = lineIndex;
    }

    public void setCurrentBox(CharBoundBox currentBox) {
        this.currentBox = currentBox;
    }

    public void setScores(List<Float> scores) {
        this.scores = scores;
    }

    public void setIndexLists(List<List<Integer>> indexLists) {
        this.indexLists = indexLists;
    }

    public void setTextLineBoxes(List<CharBoundBox> textLineBoxes) {
        this.textLineBoxes = textLineBoxes;
    }

    public void setLineBoxes(List<CharBoundBox> lineBoxes) {
        this.lineBoxes = lineBoxes;
    }

    /**
     * Stores the reference without copying, so later changes the caller makes to this list are
     * seen by every reader of the container.
     */
    public void setStrokes(List<Stroke> strokes) {
        this.strokes = strokes;
    }

    public void setStrokeBoxes(List<CharBoundBox> strokeBoxes) {
        this.strokeBoxes = strokeBoxes;
    }

    public void setTextLines(List<String> textLines) {
        this.textLines = textLines;
    }

    public void setCandidateBoxes(List<CharBoundBox> candidateBoxes) {
        this.candidateBoxes = candidateBoxes;
    }

    public void setGroupedBoxes(List<List<CharBoundBox>> groupedBoxes) {
        this.groupedBoxes = groupedBoxes;
    }

    public void setPinyinBoxes(List<CharBoundBox> pinyinBoxes) {
        this.pinyinBoxes = pinyinBoxes;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setCandidates(List<CandidateResClass> candidates) {
        this.candidates = candidates;
    }

    public void setStrokeGroups(List<List<Stroke>> strokeGroups) {
        this.strokeGroups = strokeGroups;
    }

    public void setWordBoxes(List<CharBoundBox> wordBoxes) {
        this.wordBoxes = wordBoxes;
    }

    public void setBoxesByIndex(Map<Integer, List<CharBoundBox>> boxesByIndex) {
        this.boxesByIndex = boxesByIndex;
    }

    public List<List<List<Integer>>> getCodeIndexes() {
        return codeIndexes;
    }

    public List<List<String>> getWordLists() {
        return wordLists;
    }

    public List<PinyinClass> getPinyinClasses() {
        return pinyinClasses;
    }

    public List<String> getWords() {
        return words;
    }

    public List<List<Float>> getProbabilities() {
        return probabilities;
    }

    public RectF getTextLineRect() {
        return textLineRect;
    }

    public Integer getLineIndex() {
        return lineIndex;
    }

    public CharBoundBox getCurrentBox() {
        return currentBox;
    }

    public List<List<Integer>> getIndexLists() {
        return indexLists;
    }

    public List<CharBoundBox> getTextLineBoxes() {
        return textLineBoxes;
    }

    public List<CharBoundBox> getLineBoxes() {
        return lineBoxes;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    public List<CharBoundBox> getCandidateBoxes() {
        return candidateBoxes;
    }

    public List<List<CharBoundBox>> getGroupedBoxes() {
        return groupedBoxes;
    }

    public Map<String, List<? extends Object>> getCache() {
        return cache;
    }

    public List<List<Stroke>> getStrokeGroups() {
        return strokeGroups;
    }

    public List<CharBoundBox> getWordBoxes() {
        return wordBoxes;
    }

    public Map<Integer, List<CharBoundBox>> getBoxesByIndex() {
        return boxesByIndex;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCodeIndexes(List<List<List<Integer>>> codeIndexes) {
        this.codeIndexes = codeIndexes;
    }

    public void setWordLists(List<List<String>> wordLists) {
        this.wordLists = wordLists;
    }

    public void setPinyinClasses(List<PinyinClass> pinyinClasses) {
        this.pinyinClasses = pinyinClasses;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public void setAttributes(List<CandidateWordAttribute> attributes) {
        this.candidateAttributes = attributes;
    }

    public void setProbabilities(List<List<Float>> probabilities) {
        this.probabilities = probabilities;
    }
}
