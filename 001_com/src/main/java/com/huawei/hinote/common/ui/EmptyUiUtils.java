/*
 * Final class with no members, constructors or behavior of its own.
 */
package com.huawei.hinote.common.ui;

public final class EmptyUiUtils {
}
