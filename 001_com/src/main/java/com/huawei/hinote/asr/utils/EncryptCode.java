/*
 * Derives and caches a key and an iv string for the speech utilities from values in the shared
 * config. getAbc encrypts serviceUrl with AesGcm, using rootUrl and iv, and keeps at most 64
 * characters. getKey and getIv then decrypt cipherKey and appKey with AesCbc under that result and
 * keep the outputs in fields of the singleton.
 */
package com.huawei.hinote.asr.utils;

import android.text.TextUtils;

import com.huawei.secure.android.common.encrypt.aes.AesCbc;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 获取加密 Key 和 Iv
 *
 */
public class EncryptCode {
    private static EncryptCode instance;
    private String key = "";
    private String iv = "";
    private static final Charset charset = StandardCharsets.UTF_8;

    private String getAbc() {
        String secretBase64Url = AesGcm.encrypt(
                AsrAppUtils.getConfig().getServiceUrl(),
                AsrAppUtils.getConfig().getRootUrl(),
                AsrAppUtils.getConfig().getIv());

        if (TextUtils.isEmpty(secretBase64Url)) {
            return "";
        }
        // A longer result is cut to its first 64 characters; for example, 90 characters become 64,
        // while shorter results pass through whole.
        if (secretBase64Url.length() > 64) {
            return secretBase64Url.substring(0, 64);
        }
        return secretBase64Url;
    }

    /**
     * 获取单例对象
     *
     * @return EncryptCode
     */
    public static synchronized EncryptCode getInstance() {
        if (instance == null) {
            instance = new EncryptCode();
        }
        return instance;
    }

    /**
     * 获取 Key
     *
     * @return Key
     */
    public String getKey() {
        // Only a non-empty result is cached. If decryption gives "", it is tried again, with a
        // fresh getAbc, on the next call.
        if (TextUtils.isEmpty(key)) {
            key = AesCbc.decrypt(AsrAppUtils.getConfig().getCipherKey(), getAbc());
        }
        return key;
    }

    /**
     * 获取 Iv
     *
     * @return Iv
     */
    public String getIv() {
        if (TextUtils.isEmpty(iv)) {
            iv = AesCbc.decrypt(
                    AsrAppUtils.getConfig().getAppKey(), getAbc());
        }
        return iv;
    }
}
