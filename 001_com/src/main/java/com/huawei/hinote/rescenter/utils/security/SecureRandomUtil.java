/*
 * Halves the requested length by integer division and passes that count to EncryptUtil for a
 * random string; lengths below 2 return empty, e.g. 7 passes 3.
 */
package com.huawei.hinote.rescenter.utils.security;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

/**
 * 生成安全随机工具类
 *
 */
public class SecureRandomUtil {
    private SecureRandomUtil() {
    }

    /**
     * 生成安全随机字符串
     *
     * @param length 长度
     * @return 随机字符串
     */
    public static String generateRandomString(int length){
        int byteNum = length / 2;
        if(byteNum <= 0) {
            return "";
        }
        return EncryptUtil.generateSecureRandomStr(byteNum);
    }
}
