/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.hinote.search;

public final class SearchPlaceholder {}
