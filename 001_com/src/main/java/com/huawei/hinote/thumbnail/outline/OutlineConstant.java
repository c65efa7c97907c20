/*
 * Holds no members; the private constructor stops instantiation.
 */
package com.huawei.hinote.thumbnail.outline;

public class OutlineConstant {
    private OutlineConstant() {
    }
}
