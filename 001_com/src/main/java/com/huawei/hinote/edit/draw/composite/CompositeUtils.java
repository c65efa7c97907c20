package com.huawei.hinote.edit.draw.composite;

/**
 * Holds no members and cannot be subclassed.
 */
public final class CompositeUtils {
}
