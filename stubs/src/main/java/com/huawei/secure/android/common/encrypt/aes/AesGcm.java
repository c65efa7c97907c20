/*
 * Stand-in for com.huawei.secure.android.common.encrypt.aes.AesGcm (vendor security SDK the tree
 * lacks): AES-GCM over hex text. encrypt gives hex(iv) + hex(cipher text); decrypt reads that form
 * (12-byte iv). Keys and ivs are hex; a failure gives "".
 */
package com.huawei.secure.android.common.encrypt.aes;

import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcm {
    private static final int IV_HEX_LENGTH = 24;

    public static String encrypt(String content, String hexKey, String hexIv) {
        try {
            byte[] iv = hexToBytes(hexIv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexToBytes(hexKey), "AES"),
                    new GCMParameterSpec(128, iv));
            return hexIv + HexUtil.byteArray2HexStr(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    public static String decrypt(String data, String hexKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexToBytes(hexKey), "AES"),
                    new GCMParameterSpec(128, hexToBytes(data.substring(0, IV_HEX_LENGTH))));
            return new String(cipher.doFinal(hexToBytes(data.substring(IV_HEX_LENGTH))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
