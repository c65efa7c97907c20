/*
 * Reads and writes app state in the private SharedPreferences file "common". The stored values are
 * a random id for speech recognition, agreement flags for the user, renewal and voice-privacy
 * agreements with their time and version, a growing log of privacy consents, and a first-run flag.
 * Every write uses apply(), which updates memory at once and saves to disk later without reporting
 * failure. setVoicePrivacyAgree ties the pieces together: it replaces the id, stores the voice
 * agreement and prepends a consent record. Most methods log and return when given a null context.
 */
package com.huawei.hinote.asr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * record preferencesUtil
 *
 */
public class PreferenceUtil {
    private static final String COMMON_PREFERENCE_NAME = "common";

    private PreferenceUtil() {
    }

    /**
     * get AsrAppId
     *
     * @param context Context
     * @return AsrAppId
     */
    public static String getAsrAppId(Context context) {
        // A null context gives "" without touching storage.
        if (context == null) {
            return "";
        }
        String asrAppId = getPreferences(context).getString("voice_to_text_asr_app_id", "");
        if (TextUtils.isEmpty(asrAppId)) {
            // A random UUID has 36 characters, four of them hyphens, so the stored id is always 32
            // hex characters. It is created only when none is stored yet and is then kept for
            // later calls.
            asrAppId = UUID.randomUUID().toString().replace("-", "");
            if (!TextUtils.isEmpty(asrAppId)) {
                getPreferences(context)
                        .edit()
                        .putString("voice_to_text_asr_app_id", asrAppId)
                        .apply();
            }
        }
        // The new id is returned before apply() reaches disk. Later reads from the same
        // SharedPreferences already see it, because apply() updates the in-memory copy first.
        return asrAppId;
    }

    /**
     * get Preferences
     *
     * @param context Context
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // Always the same private file, "common". This is not the default preferences that SpUtil
        // uses when no name is given, so values written here are not seen through SpUtil unless
        // "common" is passed.
        return context.getSharedPreferences(COMMON_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * recordPrivacyAgree
     *
     * @param context Context
     * @param type    String
     * @param version long
     * @param isAgree boolean
     */
    public static void recordPrivacyAgree(Context context, String type, long version, boolean isAgree) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil", "recordPrivacyAgreeTimes sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "recordPrivacyAgreeTimes editor is null");
            return;
        }
        // Every value is stored as a String. Because HashMap order is not fixed, the key order
        // inside each JSON object can vary.
        Map<String, String> record = new HashMap<>();
        record.put("type", type);
        record.put("version", String.valueOf(version));
        record.put("isAgree", String.valueOf(isAgree));

        String pattern = "yyyy-MM-dd HH:mm:ss";
        // Uses the device's default locale and time zone. A fresh formatter each call means no
        // SimpleDateFormat state is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String date = dateFormat.format(new Date());
        record.put("time", date);
        String recordJson = GsonUtil.toJson(record);
        String oldRecords = sharedPreferences.getString("record_Privacy_Agree_Times", "");
        String newRecord;
        // The newest record goes first, and records are joined with a comma but not wrapped in a
        // JSON array: existing "{A}" plus new "{B}" gives "{B},{A}". The string grows by one
        // record per call.
        if (!TextUtils.isEmpty(oldRecords)) {
            newRecord = recordJson + "," + oldRecords;
        } else {
            newRecord = recordJson;
        }

        editor.putString("record_Privacy_Agree_Times", newRecord);
        editor.apply();
    }

    /**
     * generateNewAppIdForAsr
     *
     * @param context Context
     */
    public static void generateNewAppIdForAsr(Context context) {
        if (context == null) {
            return;
        }
        // Unlike getAsrAppId, this always overwrites the id. Later getAsrAppId calls return the
        // new value.
        String asrAppId = UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(asrAppId)) {
            getPreferences(context)
                    .edit()
                    .putString("voice_to_text_asr_app_id", asrAppId)
                    .apply();
        }
    }

    /**
     * setAutomaticRenewal Agreement Agree
     *
     * @param context Context
     */
    public static void setAutomaticRenewalAgreementAgree(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil", "setAutomaticRenewalAgreementAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "setAutomaticRenewalAgreementAgree editor is null");
            return;
        }

        // The flag 1, a time in milliseconds since the epoch and version 1 are written through one
        // editor, so they are applied together.
        editor.putInt("voice_to_text_automatic_renewal_agreement", 1)
                .putLong("voice_to_text_automatic_renewal_agreement_time", System.currentTimeMillis())
                .putInt("voice_to_text_automatic_renewal_agreement_version", 1)
                .apply();
    }

    /**
     * set User Agreement Agree
     *
     * @param context Context
     */
    public static void setUserAgreementAgree(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil", "setUserAgreementAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "setUserAgreementAgree editor is null");
            return;
        }

        // The same three-key pattern as the renewal agreement: flag 1, current time in
        // milliseconds and version 1.
        editor.putInt("voice_to_text_user_agreement", 1)
                .putLong("voice_to_text_user_agreement_time", System.currentTimeMillis())
                .putInt("voice_to_text_user_agreement_version", 1)
                .apply();
    }

    /**
     * setVoicePrivacyAgree
     *
     * @param context Context
     */
    public static void setVoicePrivacyAgree(Context context) {
        if (context == null) {
            Logger.logError("PreferenceUtil", "context is null");
            return;
        }
        // The id is replaced before the agreement is stored, so every acceptance of voice privacy
        // starts a new id. This, the flag write and recordPrivacyAgree each run their own apply().
        generateNewAppIdForAsr(context);
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil", "setVoicePrivacyAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "setVoicePrivacyAgree editor is null");
            return;
        }

        // Version 2 here matches the 2L passed to recordPrivacyAgree and the value written by
        // setVoiceToTextPrivacyVersion.
        editor.putInt("voice_to_text_agreement", 1)
                .putLong("voice_to_text_agreement_time", System.currentTimeMillis())
                .putInt("voice_to_text_agreement_version", 2)
                .apply();
        recordPrivacyAgree(context, "VoiceToTextPrivacy", 2L, true);
    }

    /**
     * setVoiceToTextAutomaticRenewalAgreementVersion
     *
     * @param context Context
     */
    public static void setVoiceToTextAutomaticRenewalAgreementVersion(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil",
                    "setVoiceToTextAutomaticRenewalAgreementVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "setVoiceToTextAutomaticRenewalAgreementVersion editor is null");
            return;
        }

        // Only the version key changes; the renewal flag and its time are left as they are.
        editor.putInt("voice_to_text_automatic_renewal_agreement_version", 1)
                .apply();
    }

    /**
     * setVoiceToTextPrivacyVersion
     *
     * @param context Context
     */
    public static void setVoiceToTextPrivacyVersion(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            Logger.logError("PreferenceUtil", "setVoiceToTextPrivacyVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("PreferenceUtil", "setVoiceToTextPrivacyVersion editor is null");
            return;
        }

        // Only the version key changes; the voice agreement flag and time are left as they are.
        editor.putInt("voice_to_text_agreement_version", 2)
                .apply();
    }

    /**
     * updateAsrFirstTime
     *
     * @param context Context
     */
    public static void updateAsrFirstTime(Context context) {
        // The context must be non-null, because getPreferences returns null for null and edit()
        // would then throw. This class only ever writes false to this key.
        getPreferences(context)
                .edit()
                .putBoolean("voice_to_text_is_first_time", false)
                .apply();
    }
}
