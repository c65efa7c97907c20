/*
 * Turns an agreement type, a version and an ASR flag into a page address and loads it in a
 * full-screen WebView created in code. The intent helpers only pack those three extras. onCreate
 * picks the app or speech base address, applies the domain override and appends the query.
 */
package com.huawei.hinote.protocol.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one agreement page (user agreement or privacy statement, of the app or of speech input)
 * of a given version, loaded from the agreement server.
 */
public class ProcotolDetailActivity extends Activity {
    private static final String TAG = "ProcotolDetailActivity";
    private static final String EXTRA_TYPE = "agrType";
    private static final String EXTRA_VERSION = "version";
    private static final String EXTRA_ASR = "isAsr";
    /**
     * Same value as ProtocolUtils.TYPE_PRIVACY; it is also the type used when the intent carries
     * none.
     */
    private static final int TYPE_PRIVACY = 10416;

    /**
     * 打开指定类型与版本的协议页
     *
     * @param context 上下文
     * @param agrType 协议类型
     * @param version 协议版本
     * @param isAsr 是否语音协议
     * @return Intent
     */
    public static Intent getAgreementIntent(Context context, int agrType, String version, boolean isAsr) {
        Intent intent = new Intent(context, ProcotolDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, agrType);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_ASR, isAsr);
        return intent;
    }

    public static Intent getAppProtocolIntent(Context context,
        ArrayList<VersionResponseBean.HistoryVersion> privacyHistoryVersions,
        ArrayList<VersionResponseBean.HistoryVersion> userAgreementHistoryVersions,
        String privacyVersion, String userAgreementVersion) {
        // Always opens the privacy statement at privacyVersion, as an app page.
        return getAgreementIntent(context, TYPE_PRIVACY, privacyVersion, false);
    }

    public static Intent getAsrProtocolIntent(Context context,
        ArrayList<VersionResponseBean.HistoryVersion> privacyHistoryVersions,
        ArrayList<VersionResponseBean.HistoryVersion> userAgreementHistoryVersions,
        String privacyVersion, String userAgreementVersion) {
        // Same as getAppProtocolIntent, but flagged as a speech input page, so the speech base
        // address is used.
        return getAgreementIntent(context, TYPE_PRIVACY, privacyVersion, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int agrType = intent.getIntExtra(EXTRA_TYPE, TYPE_PRIVACY);
        String version = intent.getStringExtra(EXTRA_VERSION);
        // The ASR flag chooses between the two base addresses kept in resources.
        String base = getString(intent.getBooleanExtra(EXTRA_ASR, false)
            ? R.string.hinote_asr_agreement_url : R.string.hinote_agreement_url);
        // The domain override applies to the base before the parameters are appended, so they
        // survive it. Example: type 901, version "2.0", region CN and a zh-CN locale give the
        // query agrType=901&version=2.0&country=CN&language=zh-CN. A null version is sent as an
        // empty value.
        String url = Uri.parse(ProtocolUtils.replaceCorrectDomain(base)).buildUpon()
            .appendQueryParameter("agrType", String.valueOf(agrType))
            .appendQueryParameter("version", version == null ? "" : version)
            .appendQueryParameter("country", ProtocolUtils.getGrsRegion())
            .appendQueryParameter("language", Locale.getDefault().toLanguageTag())
            .build().toString();
        // Only the type is logged, not the address.
        Logger.logInfoFormatted(TAG, "load agreement type {0}", agrType);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(url);
    }
}
