/*
 * Popup callback whose dismiss and confirm handlers implementers must supply; by default showPopup
 * only logs.
 */
package com.huawei.hinote.common.callback;

import com.huawei.hinote.common.utils.Logger;

public interface BeautifyDownCallback {
    default void showPopup() {
        Logger.logDebug("appearPop");
    }

    void onDismiss();

    void onConfirm();
}
