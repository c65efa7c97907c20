/*
 * Process-wide store for point lists, numeric series, index lists, labels, stroke lists and an
 * owned TextBean, shared through a lazily created singleton. Callers fill it through setters,
 * which keep the passed list itself, and read it through getters, which return the live list, so
 * every holder works on the same objects. reset empties every collection in place, sets the stroke
 * count to zero and resets the TextBean. It leaves the smoothing flag and the pending count as
 * they were. Only getInstance takes a lock, so threads that share the lists must coordinate
 * outside this class.
 */
package com.huawei.ai_editor;

import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记笔锋
 *
 */
public class PointContainer {

    /**
     * A plain counter that only setStrokeCount changes, and reset sets back to zero. Nothing here
     * derives it from the strokes list, so keeping it in step is up to the caller.
     */
    private int strokeCount = 0;
    private static volatile PointContainer instance = null;
    /**
     * Starts as an empty list, so getPointList returns an empty list rather than null until a
     * setter supplies another one.
     */
    private List<List<Float>> pointList = new ArrayList<>();
    private List<List<Float>> pointBuffer = new ArrayList<>();
    /**
     * Four levels of nested lists. getStrokeGroups returns this object itself, so reset also
     * empties any reference a caller obtained earlier.
     */
    private List<List<List<List<Float>>>> strokeGroups = new ArrayList<>();
    private List<List<List<Float>>> pressureSeries = new ArrayList<>();
    private List<List<List<Float>>> velocitySeries = new ArrayList<>();
    private List<List<List<Float>>> tiltSeries = new ArrayList<>();
    private List<List<List<Float>>> speedSeries = new ArrayList<>();
    private List<List<List<Float>>> widthSeries = new ArrayList<>();
    private List<List<List<Float>>> heightSeries = new ArrayList<>();
    private List<List<Object>> metaObjects = new ArrayList<>();
    private List<List<String>> labelRows = new ArrayList<>();
    private List<List<List<Float>>> shadowSeries = new ArrayList<>();
    private List<List<List<Float>>> glowSeries = new ArrayList<>();
    private List<List<Float>> anchorPoints = new ArrayList<>();
    private List<List<List<Float>>> offsetSeries = new ArrayList<>();
    private List<List<List<Float>>> paddingSeries = new ArrayList<>();
    private List<List<Float>> normalizedPoints = new ArrayList<>();
    private List<List<Integer>> pointIndices = new ArrayList<>();
    /**
     * Defaults to true and, unlike the collections, is not restored by reset.
     */
    private boolean smoothEnabled = true;
    private List<List<List<Float>>> curveSeries = new ArrayList<>();
    private List<String> textLabels = new ArrayList<>();
    private List<List<Float>> ctrlPoints = new ArrayList<>();
    private List<Integer> startIndices = new ArrayList<>();
    private List<Integer> endIndices = new ArrayList<>();
    private List<List<Float>> angleSeries = new ArrayList<>();
    private List<List<Integer>> rotationIndices = new ArrayList<>();
    private List<List<Integer>> sampleIndices = new ArrayList<>();
    private List<List<Float>> scaleSeries = new ArrayList<>();
    private List<String> labelNames = new ArrayList<>();
    private List<List<List<Float>>> dashSeries = new ArrayList<>();
    private List<List<Integer>> segmentIndices = new ArrayList<>();
    private List<List<Integer>> orderIndices = new ArrayList<>();
    private List<List<List<Float>>> colorSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> boundsSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> rawSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> deltaSeries = new ArrayList<>();
    private List<List<List<List<Float>>>> gradientSeries = new ArrayList<>();
    private List<List<Integer>> pairIndices = new ArrayList<>();
    private List<List<Integer>> lineIndices = new ArrayList<>();
    private List<List<List<Float>>> fillSeries = new ArrayList<>();
    private List<List<List<Float>>> borderSeries = new ArrayList<>();
    /**
     * Five levels of nested lists. It has a setter but no getter here, and reset still clears
     * whatever list was set last.
     */
    private List<List<List<List<List<Float>>>>> tensorSeries = new ArrayList<>();
    /**
     * Has no setter, so the same TextBean lives as long as the singleton and reset reaches it
     * through textBean.reset().
     */
    private TextBean textBean = new TextBean();
    /**
     * No getter or setter touches strokes or removedStrokes; the only operation on them in this
     * class is the clearing in reset.
     */
    private List<Stroke> strokes = new ArrayList<>();
    private List<Stroke> removedStrokes = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order. Like the stroke lists, only reset acts on it in this
     * class.
     */
    private Map<String, Object> attributes = new LinkedHashMap<>();

    private List<Float> floatBuffer = new ArrayList<>();
    private List<List<List<List<List<Float>>>>> tensorCache = new ArrayList<>();
    private List<Float> scalarList = new ArrayList<>();
    private List<List<Float>> pairPoints = new ArrayList<>();
    private List<List<Float>> pointPairs = new ArrayList<>();
    private List<List<List<List<Float>>>> curveFrames = new ArrayList<>();
    private List<List<Float>> vectorList = new ArrayList<>();
    private List<List<Float>> normalList = new ArrayList<>();
    private List<Float> scalarSeries = new ArrayList<>();
    /**
     * reset does not clear this. For example, setPendingCount(3) followed by reset() still leaves
     * getPendingCount() at 3.
     */
    private int pendingCount = 0;
    private List<Integer> orderKeys = new ArrayList<>();
    private List<List<Integer>> groupKeys = new ArrayList<>();
    private List<List<Float>> weightRows = new ArrayList<>();
    private List<List<Integer>> indexRows = new ArrayList<>();

    /**
     * @return single Instance
     */
    public static PointContainer getInstance() {
        // Double-checked creation: the inner check stops a second thread that waited on the lock
        // from building another instance. The field is volatile.
        if (instance == null) {
            synchronized (PointContainer.class) {
                if (instance == null) {
                    instance = new PointContainer();
                }
            }
        }
        // Every call after the first returns this same object, so state set through one caller is
        // visible to all others.
        return instance;
    }

    /**
     * getStrokeGroups
     *
     * @return getStrokeGroups
     */
    public List<List<List<List<Float>>>> getStrokeGroups() {
        // Returns the live list, not a copy. Adding to the result changes what every other caller
        // of getStrokeGroups sees.
        return strokeGroups;
    }

    /**
     * setNormalizedPoints
     *
     * @param normalizedPoints normalizedPoints
     */
    public void setNormalizedPoints(List<List<Float>> normalizedPoints) {
        // Stores the caller's reference. If the caller later empties its list, getNormalizedPoints
        // returns that emptied list as well.
        this.normalizedPoints = normalizedPoints;
    }

    /**
     * getPointIndices
     *
     * @return getPointIndices
     */
    public List<List<Integer>> getPointIndices() {
        // Live list: index rows added through the result persist until reset or setPointIndices
        // replaces the field.
        return pointIndices;
    }

    /**
     * setOffsetSeries
     *
     * @param offsetSeries offsetSeries
     */
    public void setOffsetSeries(List<List<List<Float>>> offsetSeries) {
        // offsetSeries has no getter here; the stored list is reached again only through reset
        // clearing it.
        this.offsetSeries = offsetSeries;
    }

    /**
     * getNormalizedPoints
     *
     * @return getNormalizedPoints
     */
    public List<List<Float>> getNormalizedPoints() {
        return normalizedPoints;
    }

    /**
     * setVelocitySeries
     *
     * @param velocitySeries velocitySeries
     */
    public void setVelocitySeries(List<List<List<Float>>> velocitySeries) {
        // Passing null leaves the field null, and a later reset then throws NullPointerException
        // at velocitySeries.clear(), because reset clears every list field without null checks.
        this.velocitySeries = velocitySeries;
    }

    /**
     * getVelocitySeries
     *
     * @return getVelocitySeries
     */
    public List<List<List<Float>>> getVelocitySeries() {
        // Returns whichever list was set last, or the initial empty list if setVelocitySeries was
        // never called.
        return velocitySeries;
    }

    /**
     * setSpeedSeries
     *
     * @param speedSeries speedSeries
     */
    public void setSpeedSeries(List<List<List<Float>>> speedSeries) {
        this.speedSeries = speedSeries;
    }

    /**
     * getSpeedSeries
     *
     * @return getSpeedSeries
     */
    public List<List<List<Float>>> getSpeedSeries() {
        return speedSeries;
    }

    /**
     * setNormalList
     *
     * @param normalList normalList
     */
    public void setNormalList(List<List<Float>> normalList) {
        this.normalList = normalList;
    }

    /**
     * getNormalList
     *
     * @return getNormalList
     */
    public List<List<Float>> getNormalList() {
        return normalList;
    }

    /**
     * setPressureSeries
     *
     * @param pressureSeries pressureSeries
     */
    public void setPressureSeries(List<List<List<Float>>> pressureSeries) {
        // If given an unmodifiable list, such as one from Collections.emptyList(), a later reset
        // fails with UnsupportedOperationException when it clears that list.
        this.pressureSeries = pressureSeries;
    }

    /**
     * getPressureSeries
     *
     * @return getPressureSeries
     */
    public List<List<List<Float>>> getPressureSeries() {
        return pressureSeries;
    }

    /**
     * setHeightSeries
     *
     * @param heightSeries heightSeries
     */
    public void setHeightSeries(List<List<List<Float>>> heightSeries) {
        this.heightSeries = heightSeries;
    }

    /**
     * getHeightSeries
     *
     * @return getHeightSeries
     */
    public List<List<List<Float>>> getHeightSeries() {
        return heightSeries;
    }

    /**
     * setPointList
     *
     * @param pointList pointList
     */
    public void setPointList(List<List<Float>> pointList) {
        // Example: after setPointList(list) where list holds [[1.0, 2.0]], reset clears that same
        // object, so the caller's list ends up empty too.
        this.pointList = pointList;
    }

    /**
     * getPointList
     *
     * @return getPointList
     */
    public List<List<Float>> getPointList() {
        // Returns the list set last, or the initial empty list if setPointList was never called.
        return pointList;
    }

    /**
     * setAnchorPoints
     *
     * @param anchorPoints anchorPoints
     */
    public void setAnchorPoints(List<List<Float>> anchorPoints) {
        this.anchorPoints = anchorPoints;
    }

    /**
     * isSmoothEnabled
     *
     * @return isSmoothEnabled
     */
    public boolean isSmoothEnabled() {
        // True until setSmoothEnabled(false) runs, and it stays at the last value set across
        // resets.
        return smoothEnabled;
    }

    /**
     * setSmoothEnabled
     *
     * @param smoothEnabled smoothEnabled
     */
    public void setSmoothEnabled(boolean smoothEnabled) {
        this.smoothEnabled = smoothEnabled;
    }

    /**
     * setVectorList
     *
     * @param vectorList vectorList
     */
    public void setVectorList(List<List<Float>> vectorList) {
        this.vectorList = vectorList;
    }

    /**
     * setCurveFrames
     *
     * @param curveFrames curveFrames
     */
    public void setCurveFrames(List<List<List<List<Float>>>> curveFrames) {
        this.curveFrames = curveFrames;
    }

    /**
     * setPendingCount
     *
     * @param pendingCount pendingCount
     */
    public void setPendingCount(int pendingCount) {
        // Stored as given with no range check, so zero and negative values are accepted.
        this.pendingCount = pendingCount;
    }

    /**
     * setPointPairs
     *
     * @param pointPairs pointPairs
     */
    public void setPointPairs(List<List<Float>> pointPairs) {
        // pointPairs, scalarList and pairPoints have setters but no getters here; reset still
        // empties whatever they hold.
        this.pointPairs = pointPairs;
    }

    /**
     * setScalarList
     *
     * @param scalarList scalarList
     */
    public void setScalarList(List<Float> scalarList) {
        this.scalarList = scalarList;
    }

    /**
     * setPairPoints
     *
     * @param pairPoints pairPoints
     */
    public void setPairPoints(List<List<Float>> pairPoints) {
        this.pairPoints = pairPoints;
    }

    /**
     * setPairIndices
     *
     * @param pairIndices pairIndices
     */
    public void setPairIndices(List<List<Integer>> pairIndices) {
        this.pairIndices = pairIndices;
    }

    /**
     * setLineIndices
     *
     * @param lineIndices lineIndices
     */
    public void setLineIndices(List<List<Integer>> lineIndices) {
        // lineIndices can only be replaced here, not read back, and is emptied by reset.
        this.lineIndices = lineIndices;
    }

    /**
     * setFloatBuffer
     *
     * @param floatBuffer floatBuffer
     */
    public void setFloatBuffer(List<Float> floatBuffer) {
        this.floatBuffer = floatBuffer;
    }

    /**
     * setFillSeries
     *
     * @param fillSeries fillSeries
     */
    public void setFillSeries(List<List<List<Float>>> fillSeries) {
        this.fillSeries = fillSeries;
    }

    /**
     * setRawSeries
     *
     * @param rawSeries rawSeries
     */
    public void setRawSeries(List<List<List<List<Float>>>> rawSeries) {
        // rawSeries, boundsSeries, gradientSeries and deltaSeries all share this pattern: a
        // four-level setter with no getter, cleared in place by reset.
        this.rawSeries = rawSeries;
    }

    /**
     * setBoundsSeries
     *
     * @param boundsSeries boundsSeries
     */
    public void setBoundsSeries(List<List<List<List<Float>>>> boundsSeries) {
        this.boundsSeries = boundsSeries;
    }

    /**
     * setBorderSeries
     *
     * @param borderSeries borderSeries
     */
    public void setBorderSeries(List<List<List<Float>>> borderSeries) {
        this.borderSeries = borderSeries;
    }

    /**
     * setGradientSeries
     *
     * @param gradientSeries gradientSeries
     */
    public void setGradientSeries(List<List<List<List<Float>>>> gradientSeries) {
        this.gradientSeries = gradientSeries;
    }

    /**
     * setDeltaSeries
     *
     * @param deltaSeries deltaSeries
     */
    public void setDeltaSeries(List<List<List<List<Float>>>> deltaSeries) {
        this.deltaSeries = deltaSeries;
    }

    /**
     * reset
     */
    public void reset() {
        // Set to zero here, while pendingCount and smoothEnabled keep their values.
        strokeCount = 0;
        // Each clear empties the current list object in place rather than assigning a new list.
        // Lists that callers hold through getters, or passed in through setters, are therefore
        // emptied too.
        pointList.clear();
        pointBuffer.clear();
        strokeGroups.clear();
        pressureSeries.clear();
        velocitySeries.clear();
        tiltSeries.clear();
        metaObjects.clear();
        labelRows.clear();
        speedSeries.clear();
        widthSeries.clear();
        heightSeries.clear();
        shadowSeries.clear();
        glowSeries.clear();
        anchorPoints.clear();
        offsetSeries.clear();
        paddingSeries.clear();
        normalizedPoints.clear();
        pointIndices.clear();
        curveSeries.clear();
        textLabels.clear();
        ctrlPoints.clear();
        startIndices.clear();
        endIndices.clear();
        angleSeries.clear();
        rotationIndices.clear();
        sampleIndices.clear();
        scaleSeries.clear();
        labelNames.clear();
        dashSeries.clear();
        segmentIndices.clear();
        orderIndices.clear();
        colorSeries.clear();
        boundsSeries.clear();
        rawSeries.clear();
        deltaSeries.clear();
        gradientSeries.clear();
        pairIndices.clear();
        lineIndices.clear();
        fillSeries.clear();
        borderSeries.clear();
        tensorSeries.clear();
        // Delegates to the owned TextBean, which empties the sixteen lists it currently refers to.
        textBean.reset();
        strokes.clear();
        attributes.clear();
        floatBuffer.clear();
        tensorCache.clear();
        scalarList.clear();
        pairPoints.clear();
        pointPairs.clear();
        curveFrames.clear();
        vectorList.clear();
        normalList.clear();
        scalarSeries.clear();
        // removedStrokes is cleared along with strokes, so no removed entry survives a reset.
        removedStrokes.clear();
        indexRows.clear();
        groupKeys.clear();
        orderKeys.clear();
        weightRows.clear();
    }

    /**
     * setColorSeries
     *
     * @param colorSeries colorSeries
     */
    public void setColorSeries(List<List<List<Float>>> colorSeries) {
        this.colorSeries = colorSeries;
    }

    /**
     * getVectorList
     *
     * @return getVectorList
     */
    public List<List<Float>> getVectorList() {
        return vectorList;
    }

    /**
     * setTextLabels
     *
     * @param textLabels textLabels
     */
    public void setTextLabels(List<String> textLabels) {
        this.textLabels = textLabels;
    }

    /**
     * getCurveFrames
     *
     * @return getCurveFrames
     */
    public List<List<List<List<Float>>>> getCurveFrames() {
        return curveFrames;
    }

    /**
     * setLabelRows
     *
     * @param labelRows labelRows
     */
    public void setLabelRows(List<List<String>> labelRows) {
        this.labelRows = labelRows;
    }

    /**
     * getOrderKeys
     *
     * @return getOrderKeys
     */
    public List<Integer> getOrderKeys() {
        // orderKeys has no setter, so it is filled only by changing the list returned here, and
        // those entries stay until reset.
        return orderKeys;
    }

    /**
     * setStrokeCount
     *
     * @param strokeCount strokeCount
     */
    public void setStrokeCount(int strokeCount) {
        // No check against the strokes list or any list size; any int, including a negative one,
        // is stored as given.
        this.strokeCount = strokeCount;
    }

    /**
     * getWeightRows
     *
     * @return getWeightRows
     */
    public List<List<Float>> getWeightRows() {
        // Like orderKeys, weightRows has no setter. Rows added through the returned list are kept
        // until reset clears them.
        return weightRows;
    }

    /**
     * setStartIndices
     *
     * @param startIndices startIndices
     */
    public void setStartIndices(List<Integer> startIndices) {
        this.startIndices = startIndices;
    }

    /**
     * getGroupKeys
     *
     * @return getGroupKeys
     */
    public List<List<Integer>> getGroupKeys() {
        // groupKeys likewise changes only through the returned list or reset.
        return groupKeys;
    }

    /**
     * setEndIndices
     *
     * @param endIndices endIndices
     */
    public void setEndIndices(List<Integer> endIndices) {
        this.endIndices = endIndices;
    }

    /**
     * getPendingCount
     *
     * @return getPendingCount
     */
    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * setOrderIndices
     *
     * @param orderIndices orderIndices
     */
    public void setOrderIndices(List<List<Integer>> orderIndices) {
        this.orderIndices = orderIndices;
    }

    /**
     * getPairIndices
     *
     * @return getPairIndices
     */
    public List<List<Integer>> getPairIndices() {
        // Returns the list last given to setPairIndices, or the initial empty one.
        return pairIndices;
    }

    /**
     * setIndexRows
     *
     * @param indexRows indexRows
     */
    public void setIndexRows(List<List<Integer>> indexRows) {
        this.indexRows = indexRows;
    }

    /**
     * getFillSeries
     *
     * @return getFillSeries
     */
    public List<List<List<Float>>> getFillSeries() {
        return fillSeries;
    }

    /**
     * setLabelNames
     *
     * @param labelNames labelNames
     */
    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    /**
     * getBorderSeries
     *
     * @return getBorderSeries
     */
    public List<List<List<Float>>> getBorderSeries() {
        return borderSeries;
    }

    /**
     * setCurveSeries
     *
     * @param curveSeries curveSeries
     */
    public void setCurveSeries(List<List<List<Float>>> curveSeries) {
        this.curveSeries = curveSeries;
    }

    /**
     * setMetaObjects
     *
     * @param metaObjects metaObjects
     */
    public void setMetaObjects(List<List<Object>> metaObjects) {
        this.metaObjects = metaObjects;
    }

    /**
     * getTextLabels
     *
     * @return getTextLabels
     */
    public List<String> getTextLabels() {
        return textLabels;
    }

    /**
     * setPointBuffer
     *
     * @param pointBuffer pointBuffer
     */
    public void setPointBuffer(List<List<Float>> pointBuffer) {
        this.pointBuffer = pointBuffer;
    }

    /**
     * getLabelRows
     *
     * @return getLabelRows
     */
    public List<List<String>> getLabelRows() {
        return labelRows;
    }

    /**
     * setTiltSeries
     *
     * @param tiltSeries tiltSeries
     */
    public void setTiltSeries(List<List<List<Float>>> tiltSeries) {
        this.tiltSeries = tiltSeries;
    }

    /**
     * getStrokeCount
     *
     * @return getStrokeCount
     */
    public int getStrokeCount() {
        // Returns 0 after a reset until setStrokeCount is called again.
        return strokeCount;
    }

    /**
     * setWidthSeries
     *
     * @param widthSeries widthSeries
     */
    public void setWidthSeries(List<List<List<Float>>> widthSeries) {
        this.widthSeries = widthSeries;
    }

    /**
     * getOrderIndices
     *
     * @return getOrderIndices
     */
    public List<List<Integer>> getOrderIndices() {
        return orderIndices;
    }

    /**
     * setScaleSeries
     *
     * @param scaleSeries scaleSeries
     */
    public void setScaleSeries(List<List<Float>> scaleSeries) {
        this.scaleSeries = scaleSeries;
    }

    /**
     * getTextBean
     *
     * @return getTextBean
     */
    public TextBean getTextBean() {
        // Always the same TextBean object, since the field has no setter. Changes made through it
        // persist until reset.
        return textBean;
    }

    /**
     * setSegmentIndices
     *
     * @param segmentIndices segmentIndices
     */
    public void setSegmentIndices(List<List<Integer>> segmentIndices) {
        this.segmentIndices = segmentIndices;
    }

    /**
     * getLabelNames
     *
     * @return getLabelNames
     */
    public List<String> getLabelNames() {
        return labelNames;
    }

    /**
     * setDashSeries
     *
     * @param dashSeries dashSeries
     */
    public void setDashSeries(List<List<List<Float>>> dashSeries) {
        this.dashSeries = dashSeries;
    }

    /**
     * getCurveSeries
     *
     * @return getCurveSeries
     */
    public List<List<List<Float>>> getCurveSeries() {
        return curveSeries;
    }

    /**
     * setScalarSeries
     *
     * @param scalarSeries scalarSeries
     */
    public void setScalarSeries(List<Float> scalarSeries) {
        this.scalarSeries = scalarSeries;
    }

    /**
     * getMetaObjects
     *
     * @return getMetaObjects
     */
    public List<List<Object>> getMetaObjects() {
        // Inner lists hold plain Object entries, so callers must cast what they read back.
        return metaObjects;
    }

    /**
     * setStrokeGroups
     *
     * @param strokeGroups strokeGroups
     */
    public void setStrokeGroups(List<List<List<List<Float>>>> strokeGroups) {
        // Pairs with getStrokeGroups: the list stored here is the one that getter returns and
        // reset clears.
        this.strokeGroups = strokeGroups;
    }

    /**
     * getPointBuffer
     *
     * @return getPointBuffer
     */
    public List<List<Float>> getPointBuffer() {
        // Live buffer shared with the caller of setPointBuffer, if any.
        return pointBuffer;
    }

    /**
     * setTensorSeries
     *
     * @param tensorSeries tensorSeries
     */
    public void setTensorSeries(List<List<List<List<List<Float>>>>> tensorSeries) {
        // The stored five-level list is never read back in this class, only emptied by reset.
        this.tensorSeries = tensorSeries;
    }

    /**
     * getTiltSeries
     *
     * @return getTiltSeries
     */
    public List<List<List<Float>>> getTiltSeries() {
        return tiltSeries;
    }

    /**
     * setCtrlPoints
     *
     * @param ctrlPoints ctrlPoints
     */
    public void setCtrlPoints(List<List<Float>> ctrlPoints) {
        this.ctrlPoints = ctrlPoints;
    }

    /**
     * getWidthSeries
     *
     * @return getWidthSeries
     */
    public List<List<List<Float>>> getWidthSeries() {
        return widthSeries;
    }

    /**
     * setGlowSeries
     *
     * @param glowSeries glowSeries
     */
    public void setGlowSeries(List<List<List<Float>>> glowSeries) {
        this.glowSeries = glowSeries;
    }

    /**
     * getScaleSeries
     *
     * @return getScaleSeries
     */
    public List<List<Float>> getScaleSeries() {
        return scaleSeries;
    }

    /**
     * setShadowSeries
     *
     * @param shadowSeries shadowSeries
     */
    public void setShadowSeries(List<List<List<Float>>> shadowSeries) {
        this.shadowSeries = shadowSeries;
    }

    /**
     * getSegmentIndices
     *
     * @return getSegmentIndices
     */
    public List<List<Integer>> getSegmentIndices() {
        return segmentIndices;
    }

    /**
     * setPointIndices
     *
     * @param pointIndices pointIndices
     */
    public void setPointIndices(List<List<Integer>> pointIndices) {
        this.pointIndices = pointIndices;
    }

    /**
     * getDashSeries
     *
     * @return getDashSeries
     */
    public List<List<List<Float>>> getDashSeries() {
        return dashSeries;
    }

    /**
     * setAngleSeries
     *
     * @param angleSeries angleSeries
     */
    public void setAngleSeries(List<List<Float>> angleSeries) {
        this.angleSeries = angleSeries;
    }

    /**
     * getScalarSeries
     *
     * @return getScalarSeries
     */
    public List<Float> getScalarSeries() {
        // Flat list of floats; after reset it is empty but not null, unless a setter stored null.
        return scalarSeries;
    }

    /**
     * setPaddingSeries
     *
     * @param paddingSeries paddingSeries
     */
    public void setPaddingSeries(List<List<List<Float>>> paddingSeries) {
        // Last of the setters. Like the others, it keeps the caller's list, which reset later
        // empties in place.
        this.paddingSeries = paddingSeries;
    }
}
