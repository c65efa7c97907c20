/*
 * Shared agreement helpers: region lookup and region tests, the agreement state kept in
 * LoginInfoSp, the server domain override, and launching ProcotolDetailActivity for each agreement
 * page. The region comes from a system property or the locale, and getGrsRegion supplies the
 * region used in server requests and page addresses. agreeProtocol and ProtocolRequestHelper work
 * as a pair: clearing the stored version here makes the query that follows store the published
 * versions.
 */
package com.huawei.hinote.protocol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.callback.ProtocolQueryCallbackImpl;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.protocol.ProtocolRequestHelper;
import com.huawei.hinote.protocol.activity.ProcotolDetailActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Region checks, agreement state and the links to the agreement pages.
 */
public class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";

    /**
     * Agreement type of the privacy statement.
     */
    private static final int TYPE_PRIVACY = 10416;

    /**
     * Agreement type of the user agreement.
     */
    private static final int TYPE_USER_AGREEMENT = 901;

    /**
     * Setting that points the agreement servers at another host, e.g. http://127.0.0.1:8080.
     */
    private static final String DOMAIN_SETTING = "hinote.protocol.domain";

    /**
     * Upper-case codes, matched exactly against getRegionCode, which is already upper-cased.
     */
    private static final List<String> EU_REGIONS = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
        "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO",
        "SE", "SI", "SK", "IS", "LI", "NO", "GB", "CH");

    private ProtocolUtils() {
    }

    /**
     * 获取设备地区码, 没有定制地区时取系统语言的国家
     *
     * @return 大写地区码
     */
    public static String getRegionCode() {
        // An empty or missing product property falls back to the default locale's country.
        // Example: an empty property and an en_US locale give "US"; a property of "fr" gives "FR".
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if (StringUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region.toUpperCase(Locale.ROOT);
    }

    public static boolean isRegionCodeHK() {
        return "HK".equals(getRegionCode());
    }

    public static boolean isRegionCodeEu() {
        return EU_REGIONS.contains(getRegionCode());
    }

    /**
     * 协议查询使用的国家码, 中文大陆为CN
     *
     * @return 国家码
     */
    public static String getGrsRegion() {
        // A zh-CN locale reports CN whatever the device region is; any other locale reports the
        // device region.
        return AppCommonUtils.isZhCnLocale() ? "CN" : getRegionCode();
    }

    /**
     * 记录已同意当前版本的协议
     */
    public static void agreeProtocol() {
        LoginInfoSp.getInstance().setIsProtocolChange(false);
        LoginInfoSp.getInstance().setCustomProtocolVersion(4);
        // the versions agreed are the published ones, which the query keeps as none is kept
        LoginInfoSp.getInstance().setProtocolVersion("");
        // The query must run after the stored version is cleared. It stores the published versions
        // asynchronously, so they are not readable as soon as this method returns.
        ProtocolRequestHelper.queryProtocolVersion(new ProtocolQueryCallbackImpl());
    }

    /**
     * 海外已签署协议但没有签署地区时补记签署地区
     */
    public static void overseasHadSign() {
        // Runs only outside the zh-CN locale and only once the user has agreed.
        if (AppCommonUtils.isZhCnLocale() || !LoginInfoSp.getInstance().isAgreeContract()) {
            return;
        }
        // An existing sign region is never overwritten; only a missing one is filled with the
        // current region.
        if (StringUtils.isEmpty(LoginInfoSp.getInstance().getSignRegion())) {
            Logger.logInfoFormatted(TAG, "overseasHadSign set sign region");
            LoginInfoSp.getInstance().setSignRegion(getRegionCode());
        }
    }

    /**
     * 按设置替换服务器域名, 未设置时原样返回
     *
     * @param url 地址
     * @return 替换后的地址
     */
    public static String replaceCorrectDomain(String url) {
        // An empty URL or an unset override returns the URL unchanged.
        String domain = System.getProperty(DOMAIN_SETTING, "");
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(domain)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        // The scheme, host, port and any fragment of the URL are dropped, and the override
        // supplies the scheme and host. Example: override D and a URL with path /v1/q and query
        // a=1 give D followed by /v1/q?a=1.
        return domain + path + query;
    }

    public static void adapterHoleScreen(Activity activity) {
        DisplayUtils.setDisplayCutoutMode(activity.getWindow(), activity);
    }

    public static void jumpToUserAgreementActivity(Context context) {
        // The overloads without a version open the page at the version kept in LoginInfoSp.
        jumpToUserAgreementActivity(context, LoginInfoSp.getInstance().getProtocolVersion());
    }

    public static void jumpToUserAgreementActivity(Context context, String version) {
        jump(context, ProcotolDetailActivity.getAgreementIntent(context, TYPE_USER_AGREEMENT, version, false));
    }

    public static void jumpToPrivacyStatementActivity(Context context) {
        jumpToPrivacyStatementActivity(context, LoginInfoSp.getInstance().getPrivacyVersion());
    }

    public static void jumpToPrivacyStatementActivity(Context context, String version) {
        jump(context, ProcotolDetailActivity.getAgreementIntent(context, TYPE_PRIVACY, version, false));
    }

    public static void jumpToAsrUserAgreementActivity(Context context, String version, int agreementType) {
        jump(context, ProcotolDetailActivity.getAgreementIntent(context, agreementType, version, true));
    }

    public static void jumpToAsrPrivacyStatementActivity(Context context, String version, int agreementType,
        boolean isHistory) {
        Intent intent = ProcotolDetailActivity.getAgreementIntent(context, agreementType, version, true);
        intent.putExtra("isHistory", isHistory);
        jump(context, intent);
    }

    private static void jump(Context context, Intent intent) {
        // A null context is logged and ignored, so callers need not check for it.
        if (context == null) {
            Logger.logWarnWithTag(TAG, "jump -> context is null");
            return;
        }
        ActivityUtils.startActivitySafely(context, intent);
    }
}
