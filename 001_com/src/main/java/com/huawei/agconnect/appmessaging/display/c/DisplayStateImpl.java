/*
 * Keeps two flags for a message display: whether a message has been shown and whether one is
 * pending. Dismissal and destruction clear both flags together through the same private reset.
 */
package com.huawei.agconnect.appmessaging.display.c;

import com.huawei.agconnect.appmessaging.display.DisplayState;

public class DisplayStateImpl implements DisplayState {
    private boolean displayed = false;
    private boolean pending = false;

    private void reset() {
        displayed = false;
        pending = false;
    }

    @Override
    public void resetOnDismiss() {
        reset();
    }

    @Override
    public void resetOnDestroy() {
        reset();
    }

    @Override
    public boolean isDisplayed() {
        return displayed;
    }

    @Override
    public void markDisplayed() {
        // The displayed flag can only become true here; it goes back to false only through the
        // reset paths.
        displayed = true;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
