/*
 * Span that opens the terms page or the privacy statement in the privacy web view when tapped,
 * drawn in the download blue with no underline. linkType equal to PrivacyConst.HINOTE_PROTOCOL
 * selects terms, and any other value selects the privacy statement. An empty version falls back to
 * "notes " plus the app's version name.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

public class LinkSpan extends ClickableSpan {
    public LinkSpan(Context context, String version, int linkType) {
        this.context = context;
        // For example, an empty version with version name V becomes "notes V", so the stored
        // version is never empty.
        this.version = ObjectUtils.isEmpty(version)
            ? PrivacyConst.APP_NAME + RcAppManager.getBaseBridge().getVersionName() : version;
        this.linkType = linkType;
    }

    private String getPrivacyStatementUrl() {
        // Unlike VersionAdapter, the version goes into the clientVersion argument with version
        // left empty, so the URL carries a clientVersion parameter.
        return PrivacyUtils.buildUrl(PrivacyConst.DOMAIN_RESOURCE_CENTER_TRUSTLIST_PRIVACY_HTML,
            PrivacyConst.REQUEST_PATH_PRIVACY, "default", "", version);
    }

    private String getTermsUrl() {
        return PrivacyUtils.buildUrl(PrivacyConst.DOMAIN_RESOURCE_CENTER_TRUSTLIST_PRIVACY_HTML,
            PrivacyConst.REQUEST_PATH_TERMS, "default", "", version);
    }

    @Override
    public void onClick(View widget) {
        ActivityUtil.startPrivacyWebViewActivity(context,
                linkType == PrivacyConst.HINOTE_PROTOCOL ? getTermsUrl() : getPrivacyStatementUrl());
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (paint == null) {
            return;
        }
        paint.setColor(ContextCompat.getColor(context, R.color.rc_download_blue));
        paint.setUnderlineText(false);
    }

    private final String version;

    private final Context context;

    private final int linkType;
}
