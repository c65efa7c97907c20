/*
 * Exposes a page's in-memory thumbnail bitmap with its page id and number.
 */
package com.huawei.hinote.edit.editor.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailCacheHolder {
    Bitmap getThumbnailBitmap();

    String getPageId();

    int getPageNumber();
}
