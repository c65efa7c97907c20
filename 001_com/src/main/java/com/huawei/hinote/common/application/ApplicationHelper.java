/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.common.application;

public final class ApplicationHelper {
}
