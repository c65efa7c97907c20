/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.huawei.hinote.edit.editor.thumbnail;

public final class ThumbnailPlaceholder {
}
