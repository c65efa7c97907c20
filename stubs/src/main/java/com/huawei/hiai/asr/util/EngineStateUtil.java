/*
 * Stand-in for com.huawei.hiai.asr.util.EngineStateUtil (HiAI speech SDK part the tree lacks): the
 * names of the cloud engine's states for its log.
 */
package com.huawei.hiai.asr.util;

public final class EngineStateUtil {
    private static final String[] NAMES = {
        "IDLE", "INITIALIZED", "AUTHENTICATED", "CONNECTING", "LISTENING", "STOPPING", "CANCELED", "CLOSING",
        "CLOSED"
    };

    private EngineStateUtil() {
    }

    /**
     * The state's name and number, e.g. "LISTENING(3)"; -1 is IDLE (not initialised or destroyed).
     */
    public static String stateToString(int state) {
        int index = state + 1;
        String name = index >= 0 && index < NAMES.length ? NAMES[index] : "UNKNOWN";
        return name + "(" + state + ")";
    }
}
