/*
 * An empty final class with no members, fields or behavior.
 */
package com.huawei.hinote.base.utils;

public final class BaseUtilsHolder {
}
