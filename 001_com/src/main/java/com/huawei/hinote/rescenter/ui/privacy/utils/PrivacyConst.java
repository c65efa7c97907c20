/*
 * Constants shared by the privacy screens: the date pattern, font family, log tags, the JavaScript
 * interface name, a config key and the terms and privacy URL paths. Both paths end in "?" because
 * buildUrl appends query parameters directly after them.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

public class PrivacyConst {
    public static final String FORMAT_DATE = "yyyyMMdd";

    public static final String FONT_FAMILY_MEDIUM = "HwChinese-medium";

    public static final String TAG_PRIVACY_DETAIL_ACTIVITY = "RcPrivacyDetailActivity";

    public static final String JS_POSTMESSAGE_NAME = "agrattr";

    public static final String APP_NAME = "notes ";

    public static final String TAG_PRIVACY_UTILS = "PrivacyUtils";

    /**
     * A config key, not an address; buildUrl resolves it through getConfigValue.
     */
    public static final String DOMAIN_RESOURCE_CENTER_TRUSTLIST_PRIVACY_HTML = "domainResourceCenterTrustlistPrivacyHtml";

    public static final String REQUEST_PATH_PRIVACY = "/terms/scope/huawei/notes-content-store/privacy-statement.htm?";

    public static final String REQUEST_PATH_TERMS = "/terms/scope/huawei/notes-content-store/terms.htm?";

    public static final String TAG_PRIVACY_JS_INTERFACE = "PrivacyJsInterface";

    /**
     * The LinkSpan linkType value that selects the terms page.
     */
    public static final int HINOTE_PROTOCOL = 1;
}
