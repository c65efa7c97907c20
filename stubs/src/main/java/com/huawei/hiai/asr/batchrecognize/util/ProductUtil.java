/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.ProductUtil (HiAI speech SDK part the tree
 * lacks): which flavour of the batch service the SDK speaks. Built into an app (not the system's
 * own speech service), the SDK is the OEM flavour: the "AS" route, the OEM request bodies and
 * tables.
 */
package com.huawei.hiai.asr.batchrecognize.util;

public final class ProductUtil {
    private static final boolean OEM_PRODUCT = true;

    private ProductUtil() {
    }

    public static boolean isOemProduct() {
        return OEM_PRODUCT;
    }
}
