/*
 * Stand-in for com.huawei.hiai.asr.authentication.util.AesGcmAlg (HiAI speech SDK part the tree
 * lacks): AES-GCM under a random key of each alias. The device key store that holds the SDK's keys
 * is absent on this host, so a key lives as long as the process: text stored by an earlier run no
 * longer decrypts and reads as absent. The text is hex(12-byte iv) + hex(cipher text); a failure
 * gives "".
 */
package com.huawei.hiai.asr.authentication.util;

import android.text.TextUtils;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AesGcmAlg {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    private AesGcmAlg() {
    }

    public static String encrypt(String text, String alias) {
        if (TextUtils.isEmpty(text) || alias == null) {
            return "";
        }
        return AesGcm.encrypt(text, KEYS.computeIfAbsent(alias, a -> EncryptUtil.generateSecureRandomStr(32)), EncryptUtil.generateSecureRandomStr(12));
    }

    public static String decrypt(String text, String alias) {
        if (TextUtils.isEmpty(text) || alias == null || !KEYS.containsKey(alias)) {
            return "";
        }
        return AesGcm.decrypt(text, KEYS.get(alias));
    }
}
