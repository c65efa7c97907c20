package com.huawei.hinote.edit.preview;

/**
 * 获取不到hwpreview的bitmap的回调方法
 *
 */
public interface GetPreviewBitmapFailCallback {
    /**
     * hwPreview无bitmap
     */
    void onGetBitmapFailed();
}
