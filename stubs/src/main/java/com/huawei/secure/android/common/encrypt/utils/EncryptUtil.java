/*
 * Stand-in for com.huawei.secure.android.common.encrypt.utils.EncryptUtil (vendor security SDK the
 * tree lacks): generateSecureRandom(n) n random bytes, generateSecureRandomStr(n) n random bytes as
 * hex text, setStrongRandom(strong) whether to draw from the platform's strong generator.
 */
package com.huawei.secure.android.common.encrypt.utils;

import com.huawei.secure.android.common.util.HexUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtil {
    private static boolean isStrong;

    public static void setStrongRandom(boolean strong) {
        isStrong = strong;
    }

    public static byte[] generateSecureRandom(int length) {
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

    public static String generateSecureRandomStr(int length) {
        return HexUtil.byteArray2HexStr(generateSecureRandom(length));
    }
}
