/*
 * A final class with no members, fields or methods, so it has no behavior.
 */
package com.huawei.hinote.edit.ui;

public final class EditUiUtils {
}
