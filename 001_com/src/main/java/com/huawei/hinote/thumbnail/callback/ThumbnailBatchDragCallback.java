package com.huawei.hinote.thumbnail.callback;

/**
 * 缩略图拖拽回调
 */
public interface ThumbnailBatchDragCallback {
}
