package com.huawei.android.hicloud.sync.util;

import java.util.Collection;

/**
 * Stands in for the cloud-sync SDK's ArrayUtils, which the tree lacks.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
