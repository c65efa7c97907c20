/*
 * Stand-in for com.huawei.secure.android.common.util.UrlUtil (vendor security SDK the tree lacks):
 * a(url) whether the url is https, b(url) whether it is http.
 */
package com.huawei.secure.android.common.util;

import android.net.Uri;

public class UrlUtil {
    public static boolean a(String url) {
        return url != null && "https".equalsIgnoreCase(Uri.parse(url.trim()).getScheme());
    }

    public static boolean b(String url) {
        return url != null && "http".equalsIgnoreCase(Uri.parse(url.trim()).getScheme());
    }
}
