package com.huawei.hinote.edit.stylus.pad;

/**
 * Final class with no members.
 */
public final class PadPlaceholder {
}
