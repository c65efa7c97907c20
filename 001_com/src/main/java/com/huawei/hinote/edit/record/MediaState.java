/*
 * Holds one int media state, initially 0, in an AtomicInteger so threads can read and write it
 * without locking.
 */
package com.huawei.hinote.edit.record;

import java.util.concurrent.atomic.AtomicInteger;

public class MediaState {
    private AtomicInteger state = new AtomicInteger(0);

    public int getState() {
        return state.get();
    }

    public void setState(int state) {
        this.state.set(state);
    }
}
