package com.huawei.hinote.cloud.constants;

/**
 * 版本比较结果。
 */
public enum DataVersionCompareFlag {
    /**
     * 没有比较过。
     */
    NONE,

    /**
     * 版本相等。
     */
    EQUALS,

    /**
     * 版本较早。
     */
    EARLIER,

    /**
     * 版本较后。
     */
    LATER,

    /**
     * 冲突
     */
    CONFLICT,
}
