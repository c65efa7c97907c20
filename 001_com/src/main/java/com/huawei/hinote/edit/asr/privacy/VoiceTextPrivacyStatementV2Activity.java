/*
 * Supplies the voice-to-text privacy statement settings to PrivacyBaseActivity: its agreement
 * type, layout, stored version and date keys, and a URL built from a domain-adjusted prefix. The
 * URL content tag is oobe when CommonUtils.isOobe reports true and default otherwise. Whether the
 * disable button shows, and what accepting does, both go through the voice_to_text_agreement value
 * in the common shared preferences.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

/**
 * 语音转文本隐私声明
 */
public class VoiceTextPrivacyStatementV2Activity extends PrivacyBaseActivity {

    private String baseUrl;

    @Override
    protected int getAgreementType() {
        return 10436;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_layout;
    }

    @Override
    protected String getSavedVersion() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString("PRIVACY_VOICE_AGREE_VERSION", "");
    }

    @Override
    protected String buildAgreementUrl(String version) {
        if (CommonUtils.isOobe(this)) {
            return PrivacyUtils.buildUrl(baseUrl, "oobe", version);
        }
        return PrivacyUtils.buildUrl(baseUrl, "default", version);
    }

    @Override
    protected void initAgreementData() {
        // buildAgreementUrl reads baseUrl, so this must run first; otherwise string concatenation
        // starts the URL with the text null.
        baseUrl = ProtocolUtils.replaceCorrectDomain(getString(R.string.voice_url_prefix));
    }

    @Override
    protected boolean isPrivacyAgreed() {
        return true;
    }

    @Override
    protected boolean shouldShowDisableButton() {
        SharedPreferences sp = SpUtils.getCommonSharedPreferences(this);
        int asrAgreeStatus = sp.getInt("voice_to_text_agreement", 0);
        // Only status 1 shows the button; the default 0 and the 2 written by onAgreementAccepted
        // both hide it.
        return asrAgreeStatus == 1;
    }

    @Override
    protected boolean isVersionCheckedOn(String version) {
        if (preferences == null) {
            return false;
        }
        boolean isSameDate = TextUtils.equals(preferences.getString("PRIVACY_VOICE_AGREE_DATE", ""), getCurrentDate());
        // True only when the stored date string equals getCurrentDate() and a saved version
        // exists; after onAgreementAccepted removes the version, this returns false even on the
        // same day.
        return isSameDate && !TextUtils.isEmpty(getSavedVersion());
    }

    @Override
    protected void bindUnAgreeView(View view) {
        TextView tvDisagreeContent = view.findViewById(R.id.disagree_content);
        // The view must contain disagree_content, or findViewById returns null and setText throws.
        tvDisagreeContent.setText(com.huawei.hinote.edit.R.string.notepad_convert_voice_privacy_cancellation);
    }

    @Override
    protected void onAgreementAccepted() {
        Logger.info("VoiceTextPrivacyStatementV2Activity", "setPrivacyServiceForbidden");
        SpUtils.getCommonSharedPreferences(this).edit().putInt("voice_to_text_agreement", 2).apply();
        // Removing PRIVACY_VOICE_AGREE_VERSION makes getSavedVersion return an empty string
        // afterwards.
        SpUtils.getCommonSharedPreferences(this).edit()
            .remove("voice_to_text_asr_app_id")
            .remove("PRIVACY_VOICE_AGREE_VERSION")
            .apply();
    }
}
