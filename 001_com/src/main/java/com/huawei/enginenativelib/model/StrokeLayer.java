/*
 * Four display-layer choices: none, normal only, highlight only, or both.
 */
package com.huawei.enginenativelib.model;

/**
 * 显示层（C++和Java传递参数实体）
 */
public enum StrokeLayer {
    NONE,
    ONLY_NORMAL,
    ONLY_HIGHLIGHT,
    BOTH
}
