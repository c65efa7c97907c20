/*
 * Stand-in for com.huawei.secure.android.common.util.UrlUtil (vendor security SDK the tree lacks):
 * isHttpsUrl(url) whether the url is https, isHttpUrl(url) whether it is http.
 */
package com.huawei.secure.android.common.util;

import android.net.Uri;

public class UrlUtil {
    public static boolean isHttpsUrl(String url) {
        return url != null && "https".equalsIgnoreCase(Uri.parse(url.trim()).getScheme());
    }

    public static boolean isHttpUrl(String url) {
        return url != null && "http".equalsIgnoreCase(Uri.parse(url.trim()).getScheme());
    }
}
