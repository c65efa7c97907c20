/*
 * Declares an empty final class that holds no members or behavior.
 */
package com.huawei.hinote.noteshelf.view;

public final class ShelfViewUtils {
}
