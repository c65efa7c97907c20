/*
 * Builds one input handler for each of the four lasso states SELECT_WAITING, SELECTING,
 * ADJUST_RECT_SHOWING and MOVING, and keeps them in a map keyed by state. The lasso manager is
 * passed in as the LassoManagerListener and the state machine as the StateMachineListener. Both
 * are bound to every handler right after creation, so all handlers are fully wired when the
 * constructor returns. getHandler returns null for any state without a handler.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.content.Context;
import android.view.View;

import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.listener.LassoManagerListener;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.stylus.lasso.statemachine.LassoStateMachine;
import com.huawei.hinote.edit.stylus.lasso.statemachine.StateMachineListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InputHandlerFactory {
    private final Map<Lasso.State, AbsInputHandler> handlers = new HashMap<>();

    public InputHandlerFactory(
            Context context,
            LassoManager lassoManager,
            View view,
            LassoStateMachine stateMachine
    ) {
        setupHandlers(context, lassoManager, view, stateMachine);
    }

    /**
     * One instance per state is created here and reused across gestures; putting the same state
     * again would replace the earlier handler.
     */
    private void createHandlers(Context context, View view) {
        handlers.put(Lasso.State.SELECT_WAITING, new SelectWaitHandler(context, view));
        handlers.put(Lasso.State.SELECTING, new SelectingHandler(context, view));
        handlers.put(Lasso.State.ADJUST_RECT_SHOWING, new AdjustingHandler(context, view));
        handlers.put(Lasso.State.MOVING, new MovingHandler());
    }

    private void setupHandlers(
            Context context,
            LassoManagerListener lassoManagerListener,
            View view,
            StateMachineListener stateMachineListener
    ) {
        // Handlers must exist before binding, because binding reads them back from the map;
        // requireNonNull throws if an entry is missing.
        createHandlers(context, view);
        bindLassoManagerListener(lassoManagerListener);
        bindStateMachineListener(stateMachineListener);
    }

    private void bindLassoManagerListener(LassoManagerListener lassoManagerListener) {
        Objects.requireNonNull(handlers.get(Lasso.State.SELECT_WAITING))
                .setLassoManagerListener(lassoManagerListener);
        Objects.requireNonNull(handlers.get(Lasso.State.SELECTING))
                .setLassoManagerListener(lassoManagerListener);
        Objects.requireNonNull(handlers.get(Lasso.State.ADJUST_RECT_SHOWING))
                .setLassoManagerListener(lassoManagerListener);
        Objects.requireNonNull(handlers.get(Lasso.State.MOVING))
                .setLassoManagerListener(lassoManagerListener);
    }

    private void bindStateMachineListener(StateMachineListener stateMachineListener) {
        Objects.requireNonNull(handlers.get(Lasso.State.SELECT_WAITING))
                .setStateMachineListener(stateMachineListener);
        Objects.requireNonNull(handlers.get(Lasso.State.SELECTING))
                .setStateMachineListener(stateMachineListener);
        Objects.requireNonNull(handlers.get(Lasso.State.ADJUST_RECT_SHOWING))
                .setStateMachineListener(stateMachineListener);
        Objects.requireNonNull(handlers.get(Lasso.State.MOVING))
                .setStateMachineListener(stateMachineListener);
    }

    public AbsInputHandler getHandler(Lasso.State state) {
        return handlers.get(state);
    }

    /**
     * Returns the live map rather than a copy, so a caller that changes it also changes what
     * getHandler returns.
     */
    public Map<Lasso.State, AbsInputHandler> getHandlers() {
        return handlers;
    }
}
