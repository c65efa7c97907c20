/*
 * Stand-in for com.huawei.secure.android.common.webview.UriUtil (vendor security SDK the tree lacks):
 * isUrlHostInWhitelist tells whether a url's host is one of the whitelist's hosts or a sub-domain
 * of one.
 */
package com.huawei.secure.android.common.webview;

import android.net.Uri;

import java.util.Locale;

public class UriUtil {
    public static boolean isUrlHostInWhitelist(String url, String[] whitelist) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        if (host == null || whitelist == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String allowed : whitelist) {
            if (allowed == null) {
                continue;
            }
            String allowedHost = Uri.parse(allowed).getHost() != null ? Uri.parse(allowed).getHost() : allowed;
            allowedHost = allowedHost.toLowerCase(Locale.ROOT);
            if (host.equals(allowedHost) || host.endsWith("." + allowedHost)) {
                return true;
            }
        }
        return false;
    }
}
