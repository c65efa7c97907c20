/*
 * Base for the per-state lasso touch handlers: subclasses take raw touch events in onTouchEvent
 * and clear their own gesture state in reset. Both listeners are injected after construction
 * rather than through a constructor. The helper methods reach the lasso manager through
 * lassoManagerListener, either to forward the selected stroke ids to an AI assistant or to tell
 * the change listener that a lasso has ended.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.listener.LassoManagerListener;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.lasso.statemachine.StateMachineListener;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;

import java.util.Set;
import java.util.UUID;

public abstract class AbsInputHandler {
    protected StateMachineListener stateMachineListener;
    protected LassoManagerListener lassoManagerListener;

    public abstract void onTouchEvent(MotionEvent event);

    public abstract void reset();

    public void setLassoManagerListener(LassoManagerListener listener) {
        this.lassoManagerListener = listener;
    }

    public void setStateMachineListener(StateMachineListener listener) {
        this.stateMachineListener = listener;
    }

    /**
     * 获取AI助手实例
     */
    @Nullable
    protected IAiAssistant getAiAssistant() {
        // Returns null until setLassoManagerListener has been called; after that it assumes
        // getLassoManager returns a non-null manager.
        if (lassoManagerListener != null) {
            return lassoManagerListener.getLassoManager().getAiAssistant();
        }
        return null;
    }

    /**
     * 通知AI助手笔迹选择已更改
     */
    protected void updateAiSelection(Set<UUID> selectedUuids) {
        // Does nothing when no assistant is available, so callers may call this on every gesture
        // end without checking.
        IAiAssistant aiAssistant = getAiAssistant();
        if (aiAssistant != null) {
            aiAssistant.onStrokeIdsChanged(selectedUuids);
        }
    }

    /**
     * notify套索变更
     */
    protected void notifyLassoChanged() {
        if (lassoManagerListener == null) {
            return;
        }
        LassoManager lassoManager = lassoManagerListener.getLassoManager();
        OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
        // Reports the end of the lasso first and then whether handwriting is included. Nothing is
        // sent when either listener is missing.
        if (changeAdapter != null) {
            changeAdapter.onLassoEnd();
            changeAdapter.setStylusIncluded(lassoManagerListener.getLassoManager().isIncludeHandwriting());
        }
    }
}
