/*
 * Holds the one shared executor for layer loading, with core size 3 and maximum 5.
 */
package com.huawei.hinote.edit.draw.load;

public class LoadThreadPool {
    private static final LoadThreadPoolExecutor executor = new LoadThreadPoolExecutor("LOAD_MAX_PRIORITY_POOL", 3, 5);

    public static LoadThreadPoolExecutor getExecutor() {
        return executor;
    }
}
