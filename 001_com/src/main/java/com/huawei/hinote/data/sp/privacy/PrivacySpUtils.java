/*
 * Records and checks consent to the voice-to-text privacy statement and terms of use in the common
 * shared preferences. Each consent is stored as an int flag of 1 with a millisecond timestamp and
 * the agreed version string. The check methods return true only for a stored flag of exactly 1, so
 * a missing key or a missing preferences object reads as not agreed. Saving privacy consent first
 * replaces the stored ASR app id with a fresh random one, so every new privacy agreement also
 * changes that id.
 */
package com.huawei.hinote.data.sp.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.Objects;
import java.util.UUID;

/**
 * 隐私SpUtils类
 */
public class PrivacySpUtils {
    /**
     * Private constructor; only the static methods are used.
     */
    private PrivacySpUtils() {
    }

    /**
     * 是否同意语音转文字隐私
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isVoicePrivacyAgreed(Context context) {
        SharedPreferences preferences = SpUtils.getCommonSharedPreferences(context);
        // With no preferences object the answer is "not agreed" rather than an exception.
        if (Objects.isNull(preferences)) {
            Logger.logErrorObject("checkVoiceToTextPrivacy preference is null");
            return false;
        }
        // A missing key falls back to 0, so only an explicit save turns this true.
        return preferences.getInt("voice_to_text_agreement", 0) == 1;
    }

    /**
     * 是否同意语音转文字使用条款
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isVoiceToTextUserAgreed(Context context) {
        SharedPreferences preferences = SpUtils.getCommonSharedPreferences(context);
        if (Objects.isNull(preferences)) {
            Logger.logErrorObject("checkVoiceToTextUserAgreement preference is null");
            return false;
        }
        return preferences.getInt("voice_to_text_user_agreement", 0) == 1;
    }

    /**
     * 保存语音转文字使用条款
     */
    public static void saveVoiceToTextUserAgreement(Context context, String agreeVersion) {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(context);
        if (Objects.isNull(sharedPreferences)) {
            Logger.logErrorObject("setUserAgreementAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (Objects.isNull(editor)) {
            Logger.logErrorObject("setUserAgreementAgree editor is null");
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isVoiceToTextUserAgreed call already sees 1.
        editor.putInt("voice_to_text_user_agreement", 1);
        editor.putLong("voice_to_text_user_agreement_time", System.currentTimeMillis());
        editor.putString("TERMS_VOICE_TEXT_VERSION", agreeVersion);
        editor.apply();
    }

    /**
     * 保存语音转文字隐私
     */
    public static void saveVoicePrivacyAgreement(Context context, String agreePrivacyVersion) {
        if (Objects.isNull(context)) {
            Logger.logErrorObject("context is null");
            return;
        }

        //生成Key
        generateNewAppIdForAsr(context);

        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(context);
        if (Objects.isNull(sharedPreferences)) {
            Logger.logErrorObject("setVoicePrivacyAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (Objects.isNull(editor)) {
            Logger.logErrorObject("setVoicePrivacyAgree editor is null");
            return;
        }
        editor.putInt("voice_to_text_agreement", 1);
        editor.putString("PRIVACY_VOICE_AGREE_VERSION", agreePrivacyVersion);
        editor.putLong("voice_to_text_agreement_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 生成新的ASR appId并保存
     *
     * @param context 传入的context
     */
    public static void generateNewAppIdForAsr(Context context) {
        if (context == null) {
            return;
        }
        // A random UUID string is 36 characters with four hyphens; removing them leaves 32
        // hexadecimal characters.
        String asrAppId = UUID.randomUUID().toString();
        asrAppId = asrAppId.replace("-", "");
        if (!TextUtils.isEmpty(asrAppId)) {
            SpUtils.getCommonSharedPreferences(context).edit()
                    .putString("voice_to_text_asr_app_id", asrAppId).apply();
        }
    }
}
