/*
 * Stand-in for com.huawei.secure.android.common.util.HexUtil (vendor security SDK the tree lacks):
 * bytes to lower-case hex text.
 */
package com.huawei.secure.android.common.util;

public class HexUtil {
    public static String byteArray2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
