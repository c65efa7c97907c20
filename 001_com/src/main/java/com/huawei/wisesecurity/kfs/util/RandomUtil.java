package com.huawei.wisesecurity.kfs.util;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

public final class RandomUtil {
    public static byte[] generateRandomBytes(int length) {
        EncryptUtil.e(true);
        return EncryptUtil.c(length);
    }
}
