/*
 * Keeps one flag, set through setEnabled or updatePageColorState, that decides whether
 * refreshScreen does anything. When set, refreshScreen switches RefreshUtils frame comparison off
 * and straight back on, so comparison is left enabled afterward.
 */
package com.huawei.hinote.common.residualshadows;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.RefreshUtils;

/**
 * 墨水屏残影控制: whether the page shown needs its residual shadows cleared; refreshScreen then
 * asks the e-ink panel for one full (not compared) frame.
 */
public final class EinkResidualShadowsController {
    private static final String TAG = "EinkResidualShadowsController";

    private static final EinkResidualShadowsController INSTANCE = new EinkResidualShadowsController();

    /**
     * Starts false, so refreshScreen does nothing until something enables it.
     */
    private boolean enabled;

    private EinkResidualShadowsController() {
    }

    public static EinkResidualShadowsController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        Logger.logInfoFormatted(TAG, "setEnabled {0}", enabled);
        this.enabled = enabled;
    }

    /**
     * Another name for setEnabled, logged the same way.
     */
    public void updatePageColorState(boolean enabled) {
        setEnabled(enabled);
    }

    public void refreshScreen() {
        if (!enabled) {
            return;
        }
        RefreshUtils.enableCompareFrame(false);
        RefreshUtils.enableCompareFrame(true);
    }
}
