/*
 * Declares the popup type and the event hooks that a popup manager calls on tracked popups.
 */
package com.huawei.hinote.common.popup;

public interface HiNotePopup {
    String getPopupType();
    void onHomeRecentPressed();

    void onMatePencilDoubleClick();

    void onMultiWindowModeChanged();

    void onScreenOrientationChanged();
}
