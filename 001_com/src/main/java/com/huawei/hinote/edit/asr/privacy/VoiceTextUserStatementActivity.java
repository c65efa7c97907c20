/*
 * Supplies the voice-to-text user agreement settings to PrivacyBaseActivity: a different agreement
 * type, layout, URL prefix and preference keys from the privacy statement, with the content tag
 * always default. It shows no disable button, binds nothing to the disagree view and does nothing
 * on acceptance.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

/**
 * 语音转文本用户协议
 */
public class VoiceTextUserStatementActivity extends PrivacyBaseActivity {

    private String baseUrl;

    @Override
    protected int getAgreementType() {
        return 938;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_text_user_agreement;
    }

    @Override
    protected String getSavedVersion() {
        if (preferences == null) {
            return "";
        }
        return preferences.getString("TERMS_VOICE_TEXT_VERSION", "");
    }

    @Override
    protected String buildAgreementUrl(String version) {
        return PrivacyUtils.buildUrl(baseUrl, "default", version);
    }

    @Override
    protected void initAgreementData() {
        baseUrl = ProtocolUtils.replaceCorrectDomain(getString(R.string.voice_text_url));
    }

    @Override
    protected boolean isPrivacyAgreed() {
        return false;
    }

    @Override
    protected boolean shouldShowDisableButton() {
        return false;
    }

    @Override
    protected boolean isVersionCheckedOn(String version) {
        if (preferences == null) {
            return false;
        }
        boolean isSameDate = TextUtils.equals(preferences.getString("TERMS_VOICE_TEXT_DATE", ""), getCurrentDate());
        // True only when TERMS_VOICE_TEXT_DATE equals getCurrentDate() and
        // TERMS_VOICE_TEXT_VERSION is non-empty; no code in this class writes either key.
        return isSameDate && !TextUtils.isEmpty(getSavedVersion());
    }

    @Override
    protected void bindUnAgreeView(View view) {

    }

    /**
     * The stored terms keys stay as they are after acceptance.
     */
    @Override
    protected void onAgreementAccepted() {

    }
}
