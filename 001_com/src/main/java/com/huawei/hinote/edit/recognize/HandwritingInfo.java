/*
 * Defines how a handwriting source hands its points to a recognizer: getPointSize gives the point
 * count, and getPointStatus fills three parallel arrays of exactly that length with x, y and
 * action values.
 */
package com.huawei.hinote.edit.recognize;

import com.huawei.hinote.common.utils.Logger;

/**
 * 笔迹信息类，提供识别所需笔迹信息
 */
public abstract class HandwritingInfo {
    protected static final String TAG = "HandwritingInfo";

    public abstract int getPointSize();

    /**
     * 用于获取笔迹相关点信息，用于识别引擎识别
     * 此函数保证传入数组会被正确地赋上值
     */
    public abstract boolean getPointStatus(float[] pointsX, float[] pointsY, int[] Actions);

    /**
     * Rejects a source with zero points, and any array that is null or whose length differs from
     * getPointSize; for example, size 5 needs three arrays of exactly 5 entries.
     */
    protected boolean checkParamsValid(float[] pointsX, float[] pointsY, int[] actions) {
        int size = getPointSize();
        if (size == 0) {
            Logger.error(TAG, "checkParamsValid: handwriting point is empty.");
            return false;
        }
        if (pointsX == null || pointsX.length != size) {
            Logger.error(TAG, "checkParamsValid: input pointsX invalid");
            return false;
        }
        if (pointsY == null || pointsY.length != size) {
            Logger.error(TAG, "checkParamsValid: input pointsY invalid");
            return false;
        }
        if (actions == null || actions.length != size) {
            Logger.error(TAG, "checkParamsValid: input actions invalid");
            return false;
        }
        return true;
    }
}
