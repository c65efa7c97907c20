/*
 * Converts between bytes and uppercase hex text, and joins several byte arrays into one.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import com.huawei.hiai.asr.batchrecognize.log.Log;

/**
 * 字节数组转化的工具类
 */
public class ArrayUtil {
    /**
     * 相关常量定义
     */
    private static final String TAG = "ArrayUtil";

    /**
     * Indexing this string with a 4-bit value gives that value's hex digit.
     */
    private static final String HEX = "0123456789ABCDEF";

    private ArrayUtil() {
    }

    /**
     * Writes two uppercase hex digits per byte. The shift sign-extends a negative byte, so each
     * nibble is masked with 0x0f: (byte) 0xAF = -81 gives indexes 10 and 15, which is "AF". A null
     * buffer is logged and nothing is appended.
     */
    public static void appendHex(StringBuffer sb, byte value) {
        if (sb == null) {
            Log.e("ArrayUtil", "appendHex,sb is null ,can not append");

            return;
        }

        // 先追加高4位，再追加低4位
        sb.append(HEX.charAt((value >> 4) & 0x0f)).append(HEX.charAt(value & 0x0f));
    }

    /**
     * 字节数组转数组的方法
     *
     * @param data 不定长的字节数组
     * @return 字节数组
     */
    public static byte[] convertBytesArray(byte[]... data) {
        int len = 0;

        // 遍历循环
        for (int i = 0; i < data.length; i++) {
            // Null entries are replaced with empty arrays in the caller's varargs array, so they
            // add no bytes. Example: ({1,2}, null, {3}) gives a length of 3 and the result
            // {1,2,3}.
            if (data[i] == null) {
                data[i] = new byte[0];
            }

            // 对累计字节长度
            len += data[i].length;
        }

        byte[] arrBytes = new byte[len];
        int startPos = 0;

        // 进行转换和数组拷贝
        for (byte[] datum : data) {
            System.arraycopy(datum, 0, arrBytes, startPos, datum.length);

            startPos += datum.length;
        }

        return arrBytes;
    }

    /**
     * 16进制字符串转字节数组
     *
     * @param s 字符串
     * @return 字节数组
     */
    public static byte[] toByte(String s) {
        byte[] bytes;
        // The length is s.length()/2, so a trailing odd character is ignored. Each pair is parsed
        // in base 16 and narrowed to a byte, so "0AFF" gives {10, -1}.
        bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16)).byteValue();
        }

        return bytes;
    }

    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return 16进制表示的字符串
     */
    public static String toHex(byte[] bytes) {
        // A null array maps to "" instead of throwing.
        if (bytes == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte data : bytes) {
            appendHex(sb, data);
        }

        return sb.toString();
    }
}
