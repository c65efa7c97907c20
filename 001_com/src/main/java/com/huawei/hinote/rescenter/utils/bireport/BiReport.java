/*
 * A lazily created singleton, built through the holder-class idiom on the first getInstance call,
 * that forwards events to the base bridge from RcAppManager.
 */
package com.huawei.hinote.rescenter.utils.bireport;

import com.huawei.hinote.rescenter.RcAppManager;

public class BiReport {

    private BiReport() {
    }

    public static BiReport getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Passes the id, message and arguments through unchanged, with a fixed 0L as the second
     * argument.
     */
    public void report(int eventId, String eventMessage, Object... args) {
        RcAppManager.getBaseBridge().reportEvent(eventId, 0L, eventMessage, args);
    }

    private static class SingletonHolder {
        private static final BiReport INSTANCE = new BiReport();

        static BiReport get() {
            return INSTANCE;
        }
    }
}
