/*
 * Empty final class with no members or behaviour of its own.
 */
package com.huawei.hinote.edit.manager;

public final class EmptyManagerMarker {
}
