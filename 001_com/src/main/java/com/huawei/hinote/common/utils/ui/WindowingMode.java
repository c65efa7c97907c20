/*
 * Names three window modes, free-form and the two split-screen sides, each paired with a fixed
 * string that getValue returns.
 */
package com.huawei.hinote.common.utils.ui;

/**
 * 窗口模式
 *
 */
public enum WindowingMode {

    /**
     * 自由窗口模式
     */
    FREEFORM("freeform"),

    /**
     * 分屏主窗口
     */
    SPLIT_PRIMARY("splitPrimary"),

    /**
     * 分屏副窗口
     */
    SPLIT_SECONDARY("splitSecondary");

    private final String mValue;

    WindowingMode(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
