/*
 * Stand-in for com.huawei.agconnect.credential.obs.LastFallbackCrypto (the vendor's app-gallery
 * connect SDK, which the tree lacks): the oldest form, values kept only Base64-encoded. A text that
 * is not Base64 gives "".
 */
package com.huawei.agconnect.credential.obs;

import android.util.Base64;

import com.huawei.agconnect.datastore.annotation.ICrypto;

import java.nio.charset.StandardCharsets;

public class LastFallbackCrypto implements ICrypto {
    @Override
    public String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String cipherText) {
        try {
            return new String(Base64.decode(cipherText, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
