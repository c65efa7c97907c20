/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.data.dao.bookmark;

public final class BookMarkPlaceholder {}
