/*
 * Holds the stylus action mode, accepting only 1, 2 or 3, and passes it to the EinkEngine. A
 * handwriting switch sends mode 0 to the engine while the stored mode is kept, and enabling
 * writing again restores that mode. Moving into or out of mode 3 calls the lasso's enter or exit
 * hook. The listener is told only about changes made while handwriting is enabled.
 */
package com.huawei.hinote.edit.stylus.ink;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.IStylusViewListener;
import com.huawei.stylus.baseengine.engine.EinkEngine;

class InkActionManager {
    private static final String TAG = "InkActionManager";

    private final EinkEngine engine;
    private final InkStylusLasso lasso;

    /**
     * The last accepted mode, kept even while the engine is held at 0.
     */
    private int actionMode = 1;
    private IStylusViewListener listener;
    private boolean handwritingEnabled = true;

    InkActionManager(@NonNull EinkEngine engine, @NonNull InkStylusLasso lasso) {
        this.engine = engine;
        this.lasso = lasso;
    }

    /**
     * Disabling leaves actionMode untouched, so a later enable sends the engine the mode chosen in
     * the meantime.
     */
    void enableHandwriting(boolean enabled) {
        handwritingEnabled = enabled;
        if (enabled) {
            Logger.logDebugFormatted(TAG, "enableHandwriting: enable,setActionMode {0}",
                    actionMode);
            engine.setActionMode(actionMode);
        } else {
            Logger.logDebugFormatted(TAG, "enableHandwriting: disable,setActionMode {0}",
                    0);
            engine.setActionMode(0);
        }
    }

    int getActionMode() {
        return actionMode;
    }

    void setActionMode(int action) {
        // Any other value is logged and ignored, leaving the engine and lasso state unchanged.
        if ((action != 2) && (action != 1) && (action != 3)) {
            Logger.logError(TAG, "invalid action!");
            return;
        }
        if (handwritingEnabled) {
            Logger.logDebugFormatted(TAG, "enable writing, set action {0}", action);

            // 从套索模式切走时，需要退出套索模式
            if ((actionMode == 3) && (action != 3)) {
                lasso.onExitLasso();
            }

            // 进入套索画笔时进入套索模式
            if ((actionMode != 3) && (action == 3)) {
                lasso.onEnterLasso();
            }

            actionMode = action;
            engine.setActionMode(actionMode);
            if (listener != null) {
                listener.onActionModeChanged(actionMode);
            }
        } else {
            Logger.logDebugFormatted(TAG, "disable writing, set action null");
            // The engine stays at 0 and the listener is not notified; the stored mode reaches the
            // engine only through enableHandwriting(true).
            engine.setActionMode(0);
            // Lasso is entered or exited here as well, so the lasso state follows actionMode.
            if ((actionMode == 3) && (action != 3)) {
                lasso.onExitLasso();
            }
            if ((actionMode != 3) && (action == 3)) {
                lasso.onEnterLasso();
            }
            actionMode = action;
        }
    }

    public void setStylusViewListener(IStylusViewListener listener) {
        // May be null, in which case mode changes are not reported.
        this.listener = listener;
    }
}
