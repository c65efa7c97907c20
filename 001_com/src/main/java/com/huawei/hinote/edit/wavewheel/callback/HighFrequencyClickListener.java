package com.huawei.hinote.edit.wavewheel.callback;

import android.view.View;

import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;

/**
 *  切换笔类型
 *
 */
public interface HighFrequencyClickListener {
    /**
     * 普通画笔/白板画笔切换
     *
     * @param view view
     * @param colorType  colorType
     */
    void onHighFrequencyClick(View view, WaveWheelHighFrequencyType colorType);
}
