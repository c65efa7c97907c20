/*
 * Declares an empty marker interface with no members.
 */
package com.huawei.hinote.edit.attachment.utils;

public interface PointIndex {}
