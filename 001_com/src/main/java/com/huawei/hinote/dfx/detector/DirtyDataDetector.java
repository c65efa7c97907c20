/*
 * Asks the wrapped IDetectStrategy for dirty items and returns its list unchanged.
 */
package com.huawei.hinote.dfx.detector;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.dfx.strategy.IDetectStrategy;

import java.util.List;

public class DirtyDataDetector<T> {
    private static final String TAG = "DirtyDataCleaner";

    private final IDetectStrategy<T> strategy;

    public DirtyDataDetector(IDetectStrategy<T> strategy) {
        this.strategy = strategy;
    }

    public List<T> detect() {
        // Without a strategy a new empty list is returned rather than null, so callers can iterate
        // the result without a check.
        if (strategy == null) {
            Logger.logError(TAG, "detect clean strategry is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        return strategy.detect();
    }

}
