package com.huawei.hinote.edit.wavewheel.callback;

import android.view.View;

import com.huawei.hinote.edit.wavewheel.constant.WaveWheelColorType;

/**
 * 颜色切换
 *
 */
public interface HighFrequencyColorClickListener {
    /**
     *
     * @param view view
     * @param colorType colorType
     * @param color  color
     */
    void onHighFrequencyColorClick(View view, WaveWheelColorType colorType, int color);
}
