/*
 * Decides which strokes go to text conversion: a stroke is kept only if it is non-null, its pen
 * type is neither 4 nor 5, and its shape type is -1.
 */
package com.huawei.hinote.edit.recognize;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;

import java.util.function.Predicate;

/**
 * 转文字使用的笔迹过滤器
 *
 */
public final class StrokeRecognitionsFilter implements Predicate<Stroke> {
    private static final String TAG = "StrokeRecognitionsFilter";

    /**
     * 是否应该排除检测
     *
     * @param stroke 笔迹
     * @return 不应该检测时返回true，否则返回false
     */
    public static boolean shouldBeExcluded(Stroke stroke) {
        return !shouldBeIncluded(stroke);
    }

    private static boolean shouldBeIncluded(Stroke stroke) {
        if (stroke == null) {
            Logger.logWarnWithTag(TAG, "shouldBeIncluded: stroke is null.");
            return false;
        }
        int penType = stroke.getPenType();
        int shapeType = stroke.getShapeType();

        return penType != 4
                && penType != 5
                && shapeType == -1;
    }

    /**
     * Lets the filter be passed to stream or collection calls, keeping strokes for which
     * shouldBeIncluded is true.
     */
    @Override
    public boolean test(Stroke stroke) {
        return shouldBeIncluded(stroke);
    }
}
