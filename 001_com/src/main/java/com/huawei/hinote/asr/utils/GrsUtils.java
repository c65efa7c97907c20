/*
 * Rewrites service URLs to addresses looked up through the GRS library. getGrsUrl matches the URL
 * against three configured base URLs, each tied to a GRS service name and key. It then has initSdk
 * set up the SDK for country "CN" and swaps the matched base for the looked-up address. If there
 * is no context, no validated network, an empty URL, no matching prefix or an empty lookup, the
 * input URL comes back unchanged. Both methods lock on the singleton.
 */
package com.huawei.hinote.asr.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.networkit.grs.GrsApi;
import com.huawei.networkit.grs.GrsBaseInfo;

/**
 * GrsUtils
 *
 */
public class GrsUtils {
    private static final String TAG = "GrsUtils";
    /**
     * volatile keeps the double-checked locking in getInstance from handing out a partly built
     * object.
     */
    private static volatile GrsUtils instance;
    /**
     * Null until initSdk first runs; after that it holds "CN", and later calls skip the SDK init.
     */
    private volatile String countryCode;

    private GrsUtils() {
    }

    public static GrsUtils getInstance() {
        if (instance == null) {
            synchronized (GrsUtils.class) {
                if (instance == null) {
                    instance = new GrsUtils();
                }
            }
        }
        return instance;
    }

    public synchronized String getGrsUrl(Context context, String url) {
        if (context == null) {
            Logger.logError(TAG, "getGrsUrl -> context is null");
            return url;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            Logger.logError(TAG, "getGrsUrl fail: no network!");
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            Logger.logError(TAG, "getGrsUrl fail: empty url!");
            return url;
        }
        String serviceName;
        String key;
        String oldUrl;
        // The prefixes are checked in order: productId, then cloudUrl, then hmsOrderUrl. The first
        // match wins, so if one base is a prefix of another, the earlier branch takes it.
        if (url.startsWith(AsrAppUtils.getConfig().getProductId())) {
            serviceName = "com.huawei.cloud.hianalytics";
            key = "ROOT";
            oldUrl = AsrAppUtils.getConfig().getProductId();
        } else if (url.startsWith(AsrAppUtils.getConfig().getCloudUrl())) {
            serviceName = AppUtils.getPackageName(AsrAppUtils.getApplication());
            key = "BaseCloudUrl";
            oldUrl = AsrAppUtils.getConfig().getCloudUrl();
        } else if (url.startsWith(AsrAppUtils.getConfig().getHmsOrderUrl())) {
            serviceName = AppUtils.getPackageName(AsrAppUtils.getApplication());
            key = "BaseHmsOrderUrl";
            oldUrl = AsrAppUtils.getConfig().getHmsOrderUrl();
        } else {
            Logger.logError(TAG, "getGrsUrl fail: other url!");
            return url;
        }

        initSdk(context);
        String newUrl = GrsApi.synGetGrsUrl(serviceName, key);
        if (!TextUtils.isEmpty(newUrl)) {
            // String.replace swaps every occurrence of oldUrl, not only the prefix. For example,
            // "B/x" with oldUrl "B" and newUrl "N" becomes "N/x".
            return url.replace(oldUrl, newUrl);
        }
        return url;
    }

    private synchronized void initSdk(Context context) {
        // countryCode is only ever set to "CN", so after the first successful init, every later
        // call returns here.
        if ("CN".equalsIgnoreCase(countryCode)) {
            Logger.logError(TAG, "no need to init sdk because of the same country!");
            return;
        }

        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName("HiNote");
        // 国家码传 "CN" 表示获取中国的域名
        grsBaseInfo.setSerCountry("CN");
        grsBaseInfo.setCountrySource("APP");
        GrsApi.grsSdkInit(context, grsBaseInfo);
        countryCode = "CN";
    }
}
