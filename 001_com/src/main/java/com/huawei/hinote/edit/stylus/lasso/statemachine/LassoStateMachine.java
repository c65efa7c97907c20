/*
 * Keeps the current lasso state, starting at SELECT_WAITING, and moves it forward by handing each
 * event to that state's transition, logging each step. Touch input goes to a handler that the
 * factory picks for the current state. While waiting with one specific brush type, the engine also
 * receives the raw touch. reset sets the state back to SELECT_WAITING.
 */
package com.huawei.hinote.edit.stylus.lasso.statemachine;

import android.view.MotionEvent;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.lassoinput.InputHandlerFactory;

/**
 * 状态机
 *
 */
public class LassoStateMachine implements StateMachineListener{
    private static final String LOG_TAG = "LassoStateMachine";

    /**
     * This is the only mutable state. It changes only through applyEvent and reset.
     */
    private Lasso.State currentState = Lasso.State.SELECT_WAITING;

    @Override
    public void handleEvent(Lasso.Event event, LassoManager lassoManager) {
        // Listener callbacks go through the same path as direct applyEvent calls.
        applyEvent(event, lassoManager);
    }

    public void applyEvent(Lasso.Event event, LassoManager lassoManager) {
        // A null event is dropped silently and the state does not change.
        if (event == null) {
            return;
        }
        Lasso.State nextState = currentState.transition(event, lassoManager);
        Logger.logInfoFormatted(LOG_TAG,
                "currentState is " + currentState
                        + ", event is " + event
                        + ", nextState is " + nextState);
        // The state is assigned after logging, so the log shows both the old and the new value.
        currentState = nextState;
    }

    public Lasso.State getState() {
        return currentState;
    }

    /**
     * 处理触摸事件
     *
     * @param factory 输入处理工厂类
     * @param event 触摸事件
     * @param engine 引擎
     * @param renderContext 渲染上下文
     * @return boolean 是否处理了事件
     */
    public boolean handleTouch(InputHandlerFactory factory, MotionEvent event,
                               IPage engine, RenderContext renderContext) {
        // When any input is missing, the method still returns true, so the touch counts as
        // consumed.
        if (factory == null || event == null
                || engine == null || renderContext == null) {
            Logger.logWarnWithTag(LOG_TAG, "touch event is null or engine "
                    + "or inputHandlerFactory or renderContext is null, can not handle");
            return true;
        }
        // The handler receives a copy of the touch, and the engine below receives the original
        // event.
        MotionEvent translateEvent = MotionEvent.obtain(event);
        translateEvent.setLocation(event.getX(), event.getY());
        factory.getHandler(currentState).onTouchEvent(translateEvent);
        // Only while waiting, and only for brush type 1048576, is the raw touch also sent to the
        // engine.
        if (currentState == Lasso.State.SELECT_WAITING && renderContext.getBrushType()
                == 1048576) {
            engine.processEvent(event, null, true);
        }
        return true;
    }

    /**
     * 状态机置位
     */
    public void reset() {
        Logger.logInfoFormatted(LOG_TAG, "resetStateMachine currentState {0}->{1}", currentState, Lasso.State.SELECT_WAITING);
        currentState = Lasso.State.SELECT_WAITING;
    }

}
