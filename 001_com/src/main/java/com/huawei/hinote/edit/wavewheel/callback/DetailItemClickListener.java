package com.huawei.hinote.edit.wavewheel.callback;

import android.view.View;

import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;

/**
 * detail item click listener
 *
 */
public interface DetailItemClickListener {
    /**
     * click detail item to change brush type and width
     *
     * @param type brushtype or width type
     * @param view selected view
     */
    void onDetailItemClick(WaveWheelMenuType type, View view);
}
