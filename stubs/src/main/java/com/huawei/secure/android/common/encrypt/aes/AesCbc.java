/*
 * Stand-in for com.huawei.secure.android.common.encrypt.aes.AesCbc (vendor security SDK the tree
 * lacks): decrypt decrypts AES-CBC hex text of the form hex(16-byte iv) + hex(cipher
 * text) with a hex key; a failure gives "".
 */
package com.huawei.secure.android.common.encrypt.aes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbc {
    private static final int IV_HEX_LENGTH = 32;

    public static String decrypt(String data, String hexKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesGcm.hexToBytes(hexKey), "AES"),
                    new IvParameterSpec(AesGcm.hexToBytes(data.substring(0, IV_HEX_LENGTH))));
            return new String(cipher.doFinal(AesGcm.hexToBytes(data.substring(IV_HEX_LENGTH))),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }
}
