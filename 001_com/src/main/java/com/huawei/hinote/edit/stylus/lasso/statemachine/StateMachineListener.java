package com.huawei.hinote.edit.stylus.lasso.statemachine;

import com.huawei.hinote.edit.stylus.lasso.LassoManager;

/**
 * Receiver of lasso events, implemented by the state machine.
 */
public interface StateMachineListener {
    /**
     * handle event
     *
     * @param event receive event
     * @param lassoManager lasso manager
     */
    void handleEvent(Lasso.Event event, LassoManager lassoManager);


}
