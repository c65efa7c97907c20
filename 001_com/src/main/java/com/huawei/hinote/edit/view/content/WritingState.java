/*
 * Declares an empty marker interface with no methods.
 */
package com.huawei.hinote.edit.view.content;

public interface WritingState {}
