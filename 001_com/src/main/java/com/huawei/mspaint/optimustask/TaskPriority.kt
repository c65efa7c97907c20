/*
 * Priority levels in ascending order, with ordinal 0 as LOW and 2 as HIGH.
 */
package com.huawei.mspaint.optimustask

enum class TaskPriority {
    LOW,
    DEFAULT,
    HIGH
}
