/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.hinote.rescenter.ui.complain;

public final class ComplainPlaceholder {
}
