package com.huawei.hinote.edit.wavewheel.callback;

/**
 * pen detail color click listener
 *
 */
public interface PenDetailColorClickListener {
    /**
     * click detail color item to change border color
     *
     * @param mIndex color index
     */
    void onDetailColorClick(int mIndex);
}
