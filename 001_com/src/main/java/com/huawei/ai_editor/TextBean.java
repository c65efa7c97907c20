/*
 * Holds stroke lists, an index list, sizes and nested float, integer, string and object groups.
 * Setters keep the caller's list itself and getters return the live list, so data is shared rather
 * than copied. reset empties all sixteen lists in place. PointContainer calls it from its own
 * reset on the TextBean it owns, so clearing the container also empties any list a caller gave to
 * this bean.
 */
package com.huawei.ai_editor;

import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.List;

/**
 * TextBean
 *
 */
public class TextBean {

    /**
     * Starts empty, so getIndexList returns an empty list rather than null until setIndexList
     * supplies another list.
     */
    private List<Integer> indexList = new ArrayList<>();
    private List<Stroke> strokes = new ArrayList<>();
    /**
     * selectedStrokes and eraserStrokes have setters but no getters here, and reset still clears
     * whatever lists were passed in.
     */
    private List<Stroke> selectedStrokes = new ArrayList<>();
    private List<Stroke> eraserStrokes = new ArrayList<>();
    /**
     * Five levels of nested lists around each Float, the deepest structure in the bean.
     */
    private List<List<List<List<List<Float>>>>> tensorPaths = new ArrayList<>();
    private List<List<List<List<Float>>>> leftSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> rightSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> bottomSeries = new ArrayList<>();
    private List<List<List<Object>>> objectRows = new ArrayList<>();
    private List<List<List<String>>> labelGroups = new ArrayList<>();
    private List<List<List<Float>>> floatGroups = new ArrayList<>();
    /**
     * Flat list of Integer, emptied by reset along with the nested groups.
     */
    private List<Integer> sizes = new ArrayList<>();
    private List<List<List<Integer>>> intGroups = new ArrayList<>();
    private List<List<List<List<Integer>>>> intTensor = new ArrayList<>();
    /**
     * intRows has both a setter and a getter, so a list set here is the one later returned by
     * getIntRows.
     */
    private List<List<Integer>> intRows = new ArrayList<>();
    private List<List<Integer>> pairIndexRows = new ArrayList<>();

    /**
     * setStrokes
     *
     * @param strokes strokes
     */
    public void setStrokes(List<Stroke> strokes) {
        // The bean keeps this exact list, so a Stroke the caller adds afterwards also appears in
        // getStrokes.
        this.strokes = strokes;
    }

    /**
     * setFloatGroups
     *
     * @param floatGroups floatGroups
     */
    public void setFloatGroups(List<List<List<Float>>> floatGroups) {
        this.floatGroups = floatGroups;
    }

    /**
     * setIndexList
     *
     * @param indexList indexList
     */
    public void setIndexList(List<Integer> indexList) {
        this.indexList = indexList;
    }

    /**
     * setSelectedStrokes
     *
     * @param selectedStrokes selectedStrokes
     */
    public void setSelectedStrokes(List<Stroke> selectedStrokes) {
        this.selectedStrokes = selectedStrokes;
    }

    /**
     * reset
     */
    public void reset() {
        // Clears in place, so lists supplied through setters are emptied for their callers too. A
        // null or unmodifiable list given to a setter makes this step throw, and the fields after
        // it are then left uncleared.
        indexList.clear();
        strokes.clear();
        selectedStrokes.clear();
        eraserStrokes.clear();
        tensorPaths.clear();
        leftSeries.clear();
        rightSeries.clear();
        bottomSeries.clear();
        objectRows.clear();
        labelGroups.clear();
        floatGroups.clear();
        sizes.clear();
        intGroups.clear();
        intRows.clear();
        intTensor.clear();
        pairIndexRows.clear();
    }

    /**
     * getPairIndexRows
     *
     * @return getPairIndexRows
     */
    public List<List<Integer>> getPairIndexRows() {
        // Returns the live list; rows appended to it persist until reset or setPairIndexRows
        // replaces it.
        return pairIndexRows;
    }

    /**
     * getLabelGroups
     *
     * @return getLabelGroups
     */
    public List<List<List<String>>> getLabelGroups() {
        return labelGroups;
    }

    /**
     * getIntTensor
     *
     * @return getIntTensor
     */
    public List<List<List<List<Integer>>>> getIntTensor() {
        return intTensor;
    }

    /**
     * getObjectRows
     *
     * @return getObjectRows
     */
    public List<List<List<Object>>> getObjectRows() {
        return objectRows;
    }

    /**
     * getBottomSeries
     *
     * @return getBottomSeries
     */
    public List<List<List<List<Float>>>> getBottomSeries() {
        return bottomSeries;
    }

    /**
     * getSizes
     *
     * @return getSizes
     */
    public List<Integer> getSizes() {
        // Returns the stored list itself; after reset it is empty but not null, unless setSizes
        // stored null.
        return sizes;
    }

    /**
     * getTensorPaths
     *
     * @return getTensorPaths
     */
    public List<List<List<List<List<Float>>>>> getTensorPaths() {
        return tensorPaths;
    }

    /**
     * getIntGroups
     *
     * @return getIntGroups
     */
    public List<List<List<Integer>>> getIntGroups() {
        return intGroups;
    }

    /**
     * getRightSeries
     *
     * @return getRightSeries
     */
    public List<List<List<List<Float>>>> getRightSeries() {
        return rightSeries;
    }

    /**
     * getLeftSeries
     *
     * @return getLeftSeries
     */
    public List<List<List<List<Float>>>> getLeftSeries() {
        return leftSeries;
    }

    /**
     * getStrokes
     *
     * @return getStrokes
     */
    public List<Stroke> getStrokes() {
        // Returns the list passed to setStrokes, or the initial one if it was never called.
        // PointContainer's reset empties it through reset here.
        return strokes;
    }

    /**
     * getFloatGroups
     *
     * @return getFloatGroups
     */
    public List<List<List<Float>>> getFloatGroups() {
        return floatGroups;
    }

    /**
     * getIndexList
     *
     * @return getIndexList
     */
    public List<Integer> getIndexList() {
        // Index entries added through the result are kept in the bean until reset.
        return indexList;
    }

    /**
     * setPairIndexRows
     *
     * @param pairIndexRows pairIndexRows
     */
    public void setPairIndexRows(List<List<Integer>> pairIndexRows) {
        // Replaces the reference; the old list is no longer cleared by reset after this call.
        this.pairIndexRows = pairIndexRows;
    }

    /**
     * setLabelGroups
     *
     * @param labelGroups labelGroups
     */
    public void setLabelGroups(List<List<List<String>>> labelGroups) {
        this.labelGroups = labelGroups;
    }

    /**
     * setIntRows
     *
     * @param intRows intRows
     */
    public void setIntRows(List<List<Integer>> intRows) {
        this.intRows = intRows;
    }

    /**
     * setIntTensor
     *
     * @param intTensor intTensor
     */
    public void setIntTensor(List<List<List<List<Integer>>>> intTensor) {
        // Four-level integer structure; the bean shares it with the caller instead of copying it.
        this.intTensor = intTensor;
    }

    /**
     * setObjectRows
     *
     * @param objectRows objectRows
     */
    public void setObjectRows(List<List<List<Object>>> objectRows) {
        this.objectRows = objectRows;
    }

    /**
     * setBottomSeries
     *
     * @param bottomSeries bottomSeries
     */
    public void setBottomSeries(List<List<List<List<Float>>>> bottomSeries) {
        this.bottomSeries = bottomSeries;
    }

    /**
     * setSizes
     *
     * @param sizes sizes
     */
    public void setSizes(List<Integer> sizes) {
        this.sizes = sizes;
    }

    /**
     * setTensorPaths
     *
     * @param tensorPaths tensorPaths
     */
    public void setTensorPaths(List<List<List<List<List<Float>>>>> tensorPaths) {
        this.tensorPaths = tensorPaths;
    }

    /**
     * setIntGroups
     *
     * @param intGroups intGroups
     */
    public void setIntGroups(List<List<List<Integer>>> intGroups) {
        this.intGroups = intGroups;
    }

    /**
     * setRightSeries
     *
     * @param rightSeries rightSeries
     */
    public void setRightSeries(List<List<List<List<Float>>>> rightSeries) {
        this.rightSeries = rightSeries;
    }

    /**
     * setLeftSeries
     *
     * @param leftSeries leftSeries
     */
    public void setLeftSeries(List<List<List<List<Float>>>> leftSeries) {
        this.leftSeries = leftSeries;
    }

    /**
     * setEraserStrokes
     *
     * @param eraserStrokes eraserStrokes
     */
    public void setEraserStrokes(List<Stroke> eraserStrokes) {
        this.eraserStrokes = eraserStrokes;
    }

    /**
     * getIntRows
     *
     * @return getIntRows
     */
    public List<List<Integer>> getIntRows() {
        // Returns the list set by setIntRows, or the initial empty list, live and shared with the
        // caller.
        return intRows;
    }
}
