/*
 * Empty final class; it has no members and cannot be subclassed.
 */
package com.huawei.hinote.common.penkit;

public final class PenKitUtil {
}
