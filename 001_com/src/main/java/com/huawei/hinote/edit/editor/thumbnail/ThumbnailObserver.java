/*
 * Receives one page's thumbnail change with its note, page, number and path.
 */
package com.huawei.hinote.edit.editor.thumbnail;

public interface ThumbnailObserver {

    void onThumbnailChanged(String fileId, String pageId, int pageNumber, String filePath);
}
