/*
 * Holds nested-list caches of floats, integers, strings and objects, one to five levels deep, and
 * each of them except indexList and intGrid can be replaced through a setter. A setter stores the
 * caller's list reference itself, so later changes made by the caller show up in the bean. Every
 * field starts as an empty ArrayList, so a cache that was never set holds an empty list rather
 * than null. A setter that is passed null leaves that field null.
 */
package com.huawei.ai_editor;

import java.util.ArrayList;
import java.util.List;

/**
 * CacheBean
 *
 */
public class CacheBean {

    /**
     * Five levels of lists around each Float, one level deeper than the bias, hidden and output
     * caches below.
     */
    private List<List<List<List<List<Float>>>>> weightCache = new ArrayList<>();
    private List<List<List<List<Float>>>> biasCache = new ArrayList<>();
    private List<List<List<List<Float>>>> hiddenCache = new ArrayList<>();
    private List<List<List<List<Float>>>> outputCache = new ArrayList<>();
    private List<List<List<Object>>> objectCache = new ArrayList<>();
    private List<List<List<String>>> stringCache = new ArrayList<>();
    private List<List<List<Float>>> floatCache = new ArrayList<>();
    /**
     * indexList and intGrid have no setter here, so they keep these initial empty lists.
     */
    private List<Integer> indexList = new ArrayList<>();
    private List<List<List<Integer>>> intCache = new ArrayList<>();
    private List<List<List<List<Integer>>>> intTensorCache = new ArrayList<>();
    private List<List<Integer>> intGrid = new ArrayList<>();
    private List<List<Integer>> intMatrix = new ArrayList<>();

    /**
     * setIntMatrix
     *
     * @param intMatrix intMatrix
     */
    public void setIntMatrix(List<List<Integer>> intMatrix) {
        // Assignment, not copy: the bean and the caller then share one list object, so clearing it
        // on either side empties it for both.
        this.intMatrix = intMatrix;
    }

    /**
     * setStringCache
     *
     * @param stringCache stringCache
     */
    public void setStringCache(List<List<List<String>>> stringCache) {
        this.stringCache = stringCache;
    }

    /**
     * setIntTensorCache
     *
     * @param intTensorCache intTensorCache
     */
    public void setIntTensorCache(List<List<List<List<Integer>>>> intTensorCache) {
        this.intTensorCache = intTensorCache;
    }

    /**
     * setObjectCache
     *
     * @param objectCache objectCache
     */
    public void setObjectCache(List<List<List<Object>>> objectCache) {
        this.objectCache = objectCache;
    }

    /**
     * setOutputCache
     *
     * @param outputCache outputCache
     */
    public void setOutputCache(List<List<List<List<Float>>>> outputCache) {
        this.outputCache = outputCache;
    }

    /**
     * setWeightCache
     *
     * @param weightCache weightCache
     */
    public void setWeightCache(List<List<List<List<List<Float>>>>> weightCache) {
        // Replaces the whole five-level structure in one step; lists nested inside the argument
        // are shared as well, not duplicated.
        this.weightCache = weightCache;
    }

    /**
     * setIntCache
     *
     * @param intCache intCache
     */
    public void setIntCache(List<List<List<Integer>>> intCache) {
        this.intCache = intCache;
    }

    /**
     * setHiddenCache
     *
     * @param hiddenCache hiddenCache
     */
    public void setHiddenCache(List<List<List<List<Float>>>> hiddenCache) {
        this.hiddenCache = hiddenCache;
    }

    /**
     * setBiasCache
     *
     * @param biasCache biasCache
     */
    public void setBiasCache(List<List<List<List<Float>>>> biasCache) {
        this.biasCache = biasCache;
    }

    /**
     * setFloatCache
     *
     * @param floatCache floatCache
     */
    public void setFloatCache(List<List<List<Float>>> floatCache) {
        this.floatCache = floatCache;
    }
}
