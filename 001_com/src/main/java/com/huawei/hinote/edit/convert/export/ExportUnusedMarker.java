package com.huawei.hinote.edit.convert.export;

/**
 * Empty marker class
 */
public final class ExportUnusedMarker {
}
