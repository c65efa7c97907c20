/*
 * Declares an empty interface with no methods for callers to implement.
 */
package com.huawei.hinote.edit.editor.thumbnail;

public interface EditPageAddPictureCallback {
}
