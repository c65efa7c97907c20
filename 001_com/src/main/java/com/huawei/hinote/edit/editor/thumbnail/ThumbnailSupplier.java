package com.huawei.hinote.edit.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Provides page thumbnails and change notifications.
 */
public interface ThumbnailSupplier {
    /**
     * 添加缩略图变更观察者
     *
     * @param observer 观察者
     * @param noteId   笔记ID
     */
    void addObserver(ThumbnailObserver observer, @Nullable String noteId);

    /**
     * 移除缩略图变更观察者
     *
     * @param observer 观察者
     */
    void removeObserver(ThumbnailObserver observer);

    Bitmap getThumbnail(String fileId, String pageId, int pageNumber);
}
