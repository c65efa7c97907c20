/*
 * Passes each list given to clean straight to the wrapped ICleanStrategy, so the cleaning rule is
 * fixed once at construction.
 */
package com.huawei.hinote.dfx.cleaner;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.dfx.strategy.ICleanStrategy;

import java.util.List;

public class DirtyDataCleaner<T> {
    private static final String TAG = "DirtyDataCleaner";

    private final ICleanStrategy<T> strategy;

    public DirtyDataCleaner(ICleanStrategy<T> strategy) {
        this.strategy = strategy;
    }

    public void clean(List<T> data) {
        // With no strategy the call only logs and returns, leaving the data as it is.
        if (strategy == null) {
            Logger.logError(TAG, "clean c");
            return;
        }
        strategy.clean(data);
    }
}
