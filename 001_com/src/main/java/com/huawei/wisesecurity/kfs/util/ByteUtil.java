/*
 * Copies byte arrays and turns a null input into an empty array.
 */
package com.huawei.wisesecurity.kfs.util;

public final class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] copyOf(byte[] bytes) {
        return null == bytes ? new byte[0] : bytes.clone();
    }
}
