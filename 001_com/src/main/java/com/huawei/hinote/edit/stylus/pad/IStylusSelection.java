package com.huawei.hinote.edit.stylus.pad;

/**
 * Stylus select interface class
 */
public interface IStylusSelection {
}
