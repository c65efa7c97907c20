package com.huawei.hinote.common.utils;

/**
 * static global variable
 *
 */
public class GlobalContext {
    /**
     * Plain static fields with no synchronization; values are process-wide and reset when the
     * process restarts.
     */
    private static int state;

    private static boolean enabled = true;

    /**
     * is enabled or not
     *
     * @return is enabled or not
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * set enabled flag
     *
     * @param enabled enabled flag
     */
    public static void setEnabled(boolean enabled) {
        GlobalContext.enabled = enabled;
    }

    /**
     * get global state
     *
     * @return global state
     */
    public static int getState() {
        return state;
    }

    /**
     * set global state
     *
     * @param state global state
     */
    public static void setState(int state) {
        GlobalContext.state = state;
    }
}
