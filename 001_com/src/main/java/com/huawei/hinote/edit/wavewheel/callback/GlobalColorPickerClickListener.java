package com.huawei.hinote.edit.wavewheel.callback;

/**
 *
 * 显示自定义取色器
 *
 */
public interface GlobalColorPickerClickListener {
    /**
     *
     *  颜色选择器
     *
     */
    void onColorPickerClick();
}
