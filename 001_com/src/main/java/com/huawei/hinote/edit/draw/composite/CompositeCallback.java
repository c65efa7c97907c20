/*
 * Receives the start, changes (flagged when user-caused) and end of compositing.
 */
package com.huawei.hinote.edit.draw.composite;

public interface CompositeCallback {
    void onStarted();

    void onChanged(boolean userChange);

    void onFinished();
}
