/*
 * Carries the outcome of a handwriting engine call: a long data pointer, an exception for
 * failures, shape and formula modes, and a map from recognition stroke positions to primitive ids.
 */
package com.galnolia.common.bean;

import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：手写引擎识别结果
 */

public class NAIResult {

    /**
     * Zero until setDataPointer is called.
     */
    private long dataPointer = 0;
    /**
     * 异常信息
     */
    private NAIException exception;
    /**
     * 0:无
     * 1：水平直线
     * 2：垂直直线
     * 3：正方形
     * 4：圈状
     * 5：三角形
     * 6：波浪线
     * 7.。。。。等
     */

    private int mode;
    /**
     * 是否识别公式
     * 0：非公式
     * 1：公式
     */
    private int formulaMode;

    private Map<Integer, Long> mHWRStrokeIdAndHWEIdMap = new HashMap<>();  //第一场识别成的位置 vs 图元id. HWE图元ID从1开始，HWR 图像方式传入从0开始。

    public Map<Integer, Long> getHWRStrokeIdAndHWEIdMap() {
        return mHWRStrokeIdAndHWEIdMap;
    }

    /**
     * Replaces the map reference itself; the getter returns the live map, so callers may also edit
     * entries in place.
     */
    public void setHWRStrokeIdAndHWEIdMap(Map<Integer, Long> mHWRStrokeIdAndHWEIdMap) {
        this.mHWRStrokeIdAndHWEIdMap = mHWRStrokeIdAndHWEIdMap;
    }

    public long getDataPointer() {
        return dataPointer;
    }

    public NAIException getException() {
        return exception;
    }

    public int getFormulaMode() {
        return formulaMode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Success is decided only by passing the stored exception to HWRUtil.isEmpty, so setting an
     * exception is how a failure is reported.
     */
    public boolean isSuccess() {
        return HWRUtil.isEmpty(exception);
    }

    public void setDataPointer(long dataPointer) {
        this.dataPointer = dataPointer;
    }

    public void setException(NAIException exception) {
        this.exception = exception;
    }

    public void setFormulaMode(int formulaMode) {
        this.formulaMode = formulaMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
