/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqCommonUtils (feedback SDK the tree lacks).
 */
package com.huawei.phoneservice.faq.base.util;

import java.util.Collection;

public final class FaqCommonUtils {
    private FaqCommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
