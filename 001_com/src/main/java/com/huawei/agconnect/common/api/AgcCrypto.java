/*
 * Wraps three ICrypto implementations behind one shared instance. Encryption always uses the
 * current one. Decryption tries current, fallback and last fallback in that order and returns the
 * first non-empty result.
 */
package com.huawei.agconnect.common.api;

import android.text.TextUtils;

import com.huawei.agconnect.credential.obs.CryptoService;
import com.huawei.agconnect.credential.obs.CurrentCrypto;
import com.huawei.agconnect.credential.obs.FallbackCrypto;
import com.huawei.agconnect.credential.obs.LastFallbackCrypto;
import com.huawei.agconnect.datastore.annotation.ICrypto;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to provide encryption and decryption features as per supported algorithm.
 *
 */
public class AgcCrypto implements CryptoService, ICrypto {
    private static final AgcCrypto INSTANCE = new AgcCrypto();

    /**
     * Order matters: index 0 does all encryption, and decrypt tries the entries in the order they
     * were added.
     */
    private final List<ICrypto> cryptoList = new ArrayList<ICrypto>();

    public AgcCrypto() {
        cryptoList.add(new CurrentCrypto());
        cryptoList.add(new FallbackCrypto());
        cryptoList.add(new LastFallbackCrypto());
    }

    public static ICrypto get() {
        return INSTANCE;
    }

    @Override
    public String decrypt(String cipherText) {
        for (ICrypto crypto : cryptoList) {
            String result = crypto.decrypt(cipherText);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        // When every decryptor returns null or empty, the input comes back unchanged.
        return cipherText;
    }

    @Override
    public String encrypt(String text) {
        return cryptoList.get(0).encrypt(text);
    }
}
