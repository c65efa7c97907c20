/*
 * Two display states used for debug printing, each shown as one square character.
 */
package com.huawei.enginenativelib.engine;

public enum StateColor {
    GRAY,
    GREEN;

    StateColor() {
    }

    /**
     * 获取所有状态颜色
     *
     * @return 状态颜色数组
     */
    public static StateColor[] getAllColors() {
        // A new array is built on each call, so changing it leaves other callers unaffected.
        return new StateColor[] {
            GRAY, GREEN
        };
    }

    /**
     * 颜色打印调试
     *
     * @return 方框+实心
     */
    @Override
    public String toString() {
        // GRAY prints as a hollow square, GREEN as a filled one.
        if (this == GRAY)
            return "\u25A1";
        else if (this == GREEN)
            return "\u25A0";
        else
            return " ";
    }
}
