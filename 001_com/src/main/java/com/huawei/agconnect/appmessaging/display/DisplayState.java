/*
 * State of the message on screen, with separate resets for dismissal and for destruction.
 */
package com.huawei.agconnect.appmessaging.display;

/**
 * Whether the message on screen has been reported as displayed, and whether it is kept pending
 * (while its share action runs).
 */
public interface DisplayState {
    void resetOnDismiss();

    void resetOnDestroy();

    boolean isDisplayed();

    void markDisplayed();

    boolean isPending();

    void setPending(boolean pending);
}
