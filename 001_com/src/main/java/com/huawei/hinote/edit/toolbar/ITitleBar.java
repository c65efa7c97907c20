/*
 * Contract for an editor title bar covering title text, lock state, and the visibility, selection
 * and enabled state of its buttons and page controls. The page-navigation and search setters have
 * default bodies that only write a debug log, so an implementer overrides just the ones its layout
 * has.
 */
package com.huawei.hinote.edit.toolbar;

import com.huawei.hinote.common.utils.Logger;

public interface ITitleBar {
    void setTitle(String title);

    void setLocked(boolean locked);

    boolean isLocked();

    void setEditButtonsHidden(boolean hidden);

    void setThumbnailSelected(boolean selected);

    void setPageIndicatorVisible(boolean visible);

    void setLockVisible(boolean visible);

    void setOptionBtnVisible(boolean visible);

    void setThumbnailVisible(boolean visible);

    default void setNextAndPreVisible(boolean visible) {
        Logger.logDebugFormatted("ITitleBar", "setNextAndPreVisible");
    }

    default void setNextPageEnable(boolean enable) {
        Logger.logDebugFormatted("ITitleBar", "setNextPageEnable");
    }

    default void setPrePageEnable(boolean enable) {
        Logger.logDebugFormatted("ITitleBar", "setPrePageEnable");
    }

    /**
     * The search button is optional; title bars without one keep this default.
     */
    default void setSearchSelected(boolean selected) {
        Logger.logDebugFormatted("ITitleBar", "setSearchSelected");
    }
}
