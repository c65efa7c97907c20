/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.edit.editor.ink;

public final class InkUtils {
}
