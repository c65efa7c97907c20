/*
 * Declares an empty final class with no members in the ink stylus package.
 */
package com.huawei.hinote.edit.stylus.ink;

public final class InkStylusUtils {
}
