/*
 * Declares a final class with no members that cannot be subclassed.
 */
package com.huawei.hinote.edit.multitab.data;

public final class TabDataPlaceholder {}
