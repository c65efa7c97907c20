package com.huawei.hinote.edit.view.imageview;

/**
 * ImageViewHolderStub
 */
public final class ImageViewHolderStub {
    /**
     * ImageViewHolderStub
     */
    public ImageViewHolderStub() { }
}
