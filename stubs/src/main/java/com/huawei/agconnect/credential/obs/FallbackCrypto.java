/*
 * Stand-in for com.huawei.agconnect.credential.obs.FallbackCrypto (the vendor's app-gallery connect
 * SDK, which the tree lacks): the earlier form, AES-CBC under the same app key, the text being
 * Base64 of the 16-byte iv and the cipher text. A failed decryption gives "".
 */
package com.huawei.agconnect.credential.obs;

import android.util.Base64;

import com.huawei.agconnect.datastore.annotation.ICrypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class FallbackCrypto implements ICrypto {
    private static final int IV_LENGTH = 16;

    @Override
    public String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, CurrentCrypto.appKey(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array(),
                Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    @Override
    public String decrypt(String cipherText) {
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, CurrentCrypto.appKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
