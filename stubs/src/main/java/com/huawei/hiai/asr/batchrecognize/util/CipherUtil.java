/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.CipherUtil (HiAI speech SDK part the tree
 * lacks): a random AES key per split file (hex) and AES-GCM of the file's bytes under it; the
 * output is the 12-byte iv followed by the cipher text.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    private static final int IV_LENGTH = 12;

    private CipherUtil() {
    }

    public static String generateKey() {
        return EncryptUtil.generateSecureRandomStr(16);
    }

    public static byte[] encrypt(String hexKey, byte[] data) throws GeneralSecurityException {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        byte[] iv = EncryptUtil.generateSecureRandom(IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }
}
