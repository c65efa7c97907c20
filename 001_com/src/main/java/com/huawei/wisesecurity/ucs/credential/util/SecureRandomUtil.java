/*
 * Supplies random byte arrays by passing the requested size straight to the kfs RandomUtil.
 */
package com.huawei.wisesecurity.ucs.credential.util;

import com.huawei.wisesecurity.kfs.util.RandomUtil;

public class SecureRandomUtil {
    private static final String TAG = "SecureRandomUtil";

    /**
     * The size is not checked here before it is passed on.
     */
    public static byte[] generateRandomBytes(int size) {
        return RandomUtil.generateRandomBytes(size);
    }
}
