/*
 * Stand-in for com.huawei.secure.android.common.encrypt.utils.EncryptUtil (vendor security SDK the
 * tree lacks), under the SDK's short names: c(n) n random bytes, e(n) n random bytes as hex text,
 * e(strong) whether to draw from the platform's strong generator.
 */
package com.huawei.secure.android.common.encrypt.utils;

import com.huawei.secure.android.common.util.HexUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtil {
    private static boolean isStrong;

    public static void e(boolean strong) {
        isStrong = strong;
    }

    public static byte[] c(int length) {
        SecureRandom random;
        try {
            random = isStrong ? SecureRandom.getInstanceStrong() : new SecureRandom();
        } catch (NoSuchAlgorithmException e) {
            random = new SecureRandom();
        }
        byte[] bytes = new byte[Math.max(0, length)];
        random.nextBytes(bytes);
        return bytes;
    }

    public static String e(int length) {
        return HexUtil.byteArray2HexStr(c(length));
    }
}
