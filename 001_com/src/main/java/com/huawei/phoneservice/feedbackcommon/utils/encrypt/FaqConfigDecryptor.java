/*
 * Reads the encrypted string stored under "faq_normal_config" in the "r_config" preferences and
 * decrypts it with AES-GCM, using the key from ConfigKeyProvider, returning the plaintext.
 */
package com.huawei.phoneservice.feedbackcommon.utils.encrypt;

import android.content.Context;

import com.huawei.phoneservice.feedbackcommon.utils.PreferenceReader;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;

/**
 * Decrypts the FAQ config stored in the "r_config" preferences.
 */
public class FaqConfigDecryptor {
    public static String decryptFaqConfig(Context context) {
        String configKey = ConfigKeyProvider.getKey(context);
        String encryptedData = PreferenceReader.getString(context, "r_config", "faq_normal_config");
        return AesGcm.decrypt(encryptedData,configKey);
    }
}
