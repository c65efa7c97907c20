/*
 * Callback for the three ways of obtaining a picture to insert.
 */
package com.huawei.hinote.edit.toolbar;

/**
 * PictureFunctionListener
 * 插入图片回调
 *
 */
public interface PictureFunctionListener {
    void getCameraPicture();

    void getPicture();

    void getPictureFromFileManager();
}
