/*
 * Empty final class with no fields, methods or behaviour of its own.
 */
package com.huawei.hinote.edit.utils;

public final class EmptyUtilsHolder {
}
