/*
 * Resolves content-center and resource-center service domains through the GRS client and keeps
 * them in two places: SharedPreferences for persistence and an in-memory ConcurrentHashMap for
 * lookups. refreshGrsDomains queries GRS with the current region, stores the operation-platform
 * URL as contentApiDomain and saves every resource-center domain. refreshGrsDomainsForCn stores
 * only contentApiDomain. Both record which of the two ran in the isResourceCenter flag.
 * getGrsDomain reads the cache first, then preferences, and on a miss runs refreshGrsDomains on
 * the calling thread before reading the cache again.
 */
package com.huawei.hinote.edit.content.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.constant.ContentRequestUrlConstant;
import com.huawei.hinote.login.RegionManager;
import com.huawei.hinote.protocol.utils.ProtocolUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取内容中心grs
 *
 */
public class GrsContentUtils {
    private static final String TAG = "GrsContentUtils";

    /**
     * Keyed by GRS service name, plus contentApiDomain and domainResourceCenterTrustlist. It is
     * filled by fetchGrsDomains, saveGrsDomainMap and getGrsDomain, and no method here clears it,
     * so a cached value outlives later preference changes until overwritten.
     */
    private static final ConcurrentHashMap<String, String> contentDomainCache = new ConcurrentHashMap<>();

    /**
     * 更新grs域名，并保存所有资源中心域名
     */
    public static void refreshGrsDomains() {
        GrsBaseInfo hmsGrsInfo = new GrsBaseInfo();
        hmsGrsInfo.setAppName("hiNote");
        hmsGrsInfo.setSerCountry(RegionManager.getInstance().getRegion());
        // The flag is written before fetching, so it is set even if the GRS call yields nothing.
        saveResourceCenterFlag(true);
        fetchGrsDomains(hmsGrsInfo, true);
    }

    /**
     * 更新内容中心grs域名，不保存资源中心域名
     */
    public static void refreshGrsDomainsForCn() {
        GrsBaseInfo hmsGrsInfo = new GrsBaseInfo();
        hmsGrsInfo.setAppName("hiNote");
        // A zh-CN locale forces country CN whatever the stored region, matching getContentBaseUrl,
        // which also checks that locale first.
        hmsGrsInfo.setSerCountry(AppCommonUtils.isZhCnLocale() ? "CN" : RegionManager.getInstance().getRegion());
        saveResourceCenterFlag(false);
        fetchGrsDomains(hmsGrsInfo, false);
    }

    /**
     * 获取内容中心基础Url
     *
     * @return 基础Url
     */
    public static String getContentBaseUrl() {
        // The zh-CN locale is tested before any region, so it wins over an EU or HK region code.
        // Any other region gets the default domain.
        if (AppCommonUtils.isZhCnLocale()) {
            return ContentRequestUrlConstant.domain;
        } else if (ProtocolUtils.isRegionCodeEu()) {
            // 欧盟区域
            return ContentRequestUrlConstant.domainEu;
        } else if (ProtocolUtils.isRegionCodeHK()) {
            // 香港区域
            return ContentRequestUrlConstant.domainHk;
        } else {
            return ContentRequestUrlConstant.domain;
        }
    }

    /**
     * 获取内容中心grs域名信息
     *
     * @param hmsGrsInfo HMS GRS参数
     * @param saveMap    是否保存获取到的Map
     */
    private static void fetchGrsDomains(GrsBaseInfo hmsGrsInfo, boolean saveMap) {
        if (hmsGrsInfo == null) {
            Logger.warn(TAG, "getGrsDomain->hmsGrsInfo null");
            return;
        }
        Logger.info(TAG, "current thread: {0}", Thread.currentThread().getName());
        hmsGrsInfo.setCountrySource("APP");

        String url = null;
        Map<String, String> urlMaps = null;

        // Only NullPointerException is caught. When it occurs, url and urlMaps stay null, which
        // the rest of the method treats as no GRS answer.
        try {
            final GrsClient client = new GrsClient(AppGlobalContext.getApplication(), hmsGrsInfo);
            url = client.synGetGrsUrl(AppGlobalContext.getApplication().getPackageName(), "domainOperationPlatform");
            urlMaps = client.synGetGrsUrls(AppGlobalContext.getApplication().getPackageName());
        } catch (NullPointerException e) {
            Logger.error(TAG, "getContentGrsDomain->null point error");
        }

        Logger.debug(TAG, "getContentGrsDomain url is:{0} , region:{1}", url,
            RegionManager.getInstance().getRegion());
        // An empty GRS URL falls back to the stored domain, which itself defaults to
        // getContentBaseUrl. With no GRS answer and nothing stored, the locale or region base URL
        // is saved as contentApiDomain.
        String contentApiDomain = StringUtils.isEmpty(url) ? getSavedContentApiDomain() : url;

        saveContentApiDomain(contentApiDomain);

        if (!saveMap) {
            return;
        }

        saveGrsDomainMap(urlMaps);

        // The cache gets every non-empty entry, not only resource-center ones. contentApiDomain is
        // then overwritten with the map's operation-platform URL when that is present.
        if (urlMaps != null) {
            urlMaps.forEach((key, value) -> cacheDomain(key, value));

            String platformUrl = urlMaps.get("domainOperationPlatform");
            if (!StringUtils.isEmpty(platformUrl)) {
                contentDomainCache.put("contentApiDomain", platformUrl);
            }
        }
    }

    /**
     * 获取内容中心grs域名
     *
     * @return 已保存的域名，没有时返回基础Url
     */
    public static String getSavedContentApiDomain() {
        String contentApiDomain = "";
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError("getContentApiDomain sharedPreferences is null");
            return getContentBaseUrl();
        }
        // The locale or region base URL is the default when nothing has been saved yet.
        contentApiDomain = sharedPreferences.getString("contentApiDomain", getContentBaseUrl());

        return contentApiDomain;
    }

    /**
     * 获取指定域名信息
     *
     * @param key    服务名
     * @return 域名
     */
    public static String getGrsDomain(String key) {
        String domain = "";
        ConcurrentHashMap<String, String> localCache = contentDomainCache;
        if (localCache.containsKey(key)) {
            domain = localCache.getOrDefault(key, "");
        }

        // An empty cached value counts as a miss and falls through to the lookups below.
        if (!TextUtils.isEmpty(domain)) {
            return domain;
        }

        // While the isResourceCenter flag is on, which is its default, contentApiDomain comes from
        // the saved domain or the base URL and is cached without a GRS refresh. With the flag off,
        // it falls through to the plain preference lookup of the same key.
        if ("contentApiDomain".equals(key)) {
            if (isResourceCenterEnabled()) {
                domain = getSavedContentApiDomain();
                localCache.put(key, domain);
                return domain;
            }
        }

        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError("getSpContentDomain sharedPreferences is null");
            return "";
        }
        domain = sharedPreferences.getString(key, "");

        // A stored value is cached and returned; only a missing value triggers a refresh, after
        // which the result may still be "" if GRS supplied nothing.
        if (TextUtils.isEmpty(domain)) {
            Logger.logInfo("init grs get domain");
            // refreshGrsDomains also sets the isResourceCenter flag to true, even after
            // refreshGrsDomainsForCn had set it false.
            refreshGrsDomains();
            domain = localCache.getOrDefault(key, "");
        } else {
            localCache.put(key, domain);
        }

        return domain;
    }

    /**
     * 判断内容中心是否开启
     *
     * @return 是否开启，默认开启
     */
    public static boolean isResourceCenterEnabled() {
        // Defaults to true when preferences are unavailable or the flag was never written.
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError("getContentApiDomain sharedPreferences is null");
            return true;
        }

        return sharedPreferences.getBoolean("isResourceCenter", true);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so empty or null GRS entries are skipped
     * here instead of throwing.
     */
    private static void cacheDomain(String key, String url) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(url)) {
            return;
        }

        contentDomainCache.put(key, url);
    }

    private static void saveContentApiDomain(String contentApiDomain) {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.error(TAG, "saveDomainToSp sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.error(TAG, "saveDomainToSp editor is null");
            return;
        }

        editor.putString("contentApiDomain", contentApiDomain);
        // apply writes to disk asynchronously, while the in-memory preferences see the new value
        // at once.
        editor.apply();
    }

    private static void saveResourceCenterFlag(boolean resourceCenterFlag) {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.error(TAG, "saveDomainToSp sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.error(TAG, "saveDomainToSp editor is null");
            return;
        }

        editor.putBoolean("isResourceCenter", resourceCenterFlag);
        editor.apply();
    }

    /**
     * 将获取到的资源中心域名配置信息保存到SP
     *
     * @param urlMaps 域名map
     */
    private static void saveGrsDomainMap(Map<String, String> urlMaps) {
        if (urlMaps == null) {
            Logger.error(TAG, "urlMaps is null");
            return;
        }

        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.error(TAG, "saveDomainToSp sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.error(TAG, "saveDomainToSp editor is null");
            return;
        }

        List<String> tmp = new ArrayList<>();
        for (Map.Entry<String, String> entry : urlMaps.entrySet()) {
            if (entry == null) {
                Logger.warn(TAG, "entry is null");
                continue;
            }

            // Only keys starting with domainResourceCenter that have non-empty values are saved.
            // Those starting with domainResourceCenterTrustlist are also gathered for the combined
            // entry below.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())
                && entry.getKey().startsWith("domainResourceCenter")) {
                if (entry.getKey().startsWith("domainResourceCenterTrustlist")) {
                    tmp.add(entry.getValue());
                }

                editor.putString(entry.getKey(), entry.getValue());
                contentDomainCache.put(entry.getKey(), entry.getValue());
            }
        }

        // For entries domainResourceCenterTrustlist1=a and domainResourceCenterTrustlist2=b, the
        // combined value is a|b, in the map's iteration order. It then overwrites any single entry
        // stored under the exact key domainResourceCenterTrustlist, both in preferences and in the
        // cache.
        String trustlist = ListUtil.join(tmp, "|");

        editor.putString("domainResourceCenterTrustlist", trustlist);
        // 异步存盘
        editor.apply();

        contentDomainCache.put("domainResourceCenterTrustlist", trustlist);
    }
}
