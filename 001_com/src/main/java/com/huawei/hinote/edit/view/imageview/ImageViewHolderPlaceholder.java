package com.huawei.hinote.edit.view.imageview;

/**
 * ImageViewHolderPlaceholder
 */
public final class ImageViewHolderPlaceholder {
    /**
     * ImageViewHolderPlaceholder
     */
    public ImageViewHolderPlaceholder() { }
}
