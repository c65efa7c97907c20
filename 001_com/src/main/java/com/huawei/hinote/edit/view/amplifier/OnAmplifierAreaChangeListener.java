package com.huawei.hinote.edit.view.amplifier;

import android.graphics.RectF;

/**
 * 描述 放大区域变化的回调
 */
public interface OnAmplifierAreaChangeListener {
    /**
     * Called when the amplifier area changes.
     *
     * @param persistentMaskRect amplifier area rect.
     * @param updateContent      whether the content should be updated
     */
    void onAreaChanged(RectF persistentMaskRect, boolean updateContent);
}
