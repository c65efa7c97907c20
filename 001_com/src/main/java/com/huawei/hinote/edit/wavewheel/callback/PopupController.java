package com.huawei.hinote.edit.wavewheel.callback;

/**
 * popup controller
 *
 */
public interface PopupController {
    /**
     * close all popup
     *
     */
    void closePopup();
}
