package com.huawei.common;

/**
 * Define global variable
 */
public class GlobalVariable {
    /**
     * Shared mutable state with no synchronization.
     */
    public static int value;
}
