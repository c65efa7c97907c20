/*
 * Pairs a rendered Bitmap with the Rect region it covers; both start null, and the setters store
 * references without copying.
 */
package com.huawei.hinote.edit.convert.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * PDF解析对象
 */
public class ParseFileBmpResult {
    //PDF图片
    private Bitmap bitmap;
    //PDF单页坐标
    private Rect region;

    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
    }

    public void setRegion(Rect rect) {
        region = rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getRegion() {
        return region;
    }
}
