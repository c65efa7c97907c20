/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.huawei.hinote.edit.record;

public final class RecordPlaceholder {
}
