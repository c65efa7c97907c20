/*
 * Produces secure random bytes of the requested length and turns on strong random mode in
 * EncryptUtil before each call.
 */
package com.huawei.wisesecurity.kfs.util;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

public final class RandomUtil {
    public static byte[] generateRandomBytes(int length) {
        EncryptUtil.setStrongRandom(true);
        return EncryptUtil.generateSecureRandom(length);
    }
}
