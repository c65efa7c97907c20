package com.huawei.hinote.edit.preview;

import android.graphics.Bitmap;

/**
 * 获取hwPreview的bitmap的回调方法
 *
 */
public interface OfferPreviewBitmapCallback {
    /**
     * 获取bitmap
     * @param bitmap 封面bitmap
     */
    void onBitmapOffered(Bitmap bitmap);
}
