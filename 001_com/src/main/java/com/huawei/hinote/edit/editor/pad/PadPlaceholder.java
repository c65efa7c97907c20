/*
 * Empty final class with no members declared beyond its name.
 */
package com.huawei.hinote.edit.editor.pad;

public final class PadPlaceholder {}
