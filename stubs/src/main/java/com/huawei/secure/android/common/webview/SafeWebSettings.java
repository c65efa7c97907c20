/*
 * Stand-in for com.huawei.secure.android.common.webview.SafeWebSettings (vendor security SDK the
 * tree lacks): f (the SDK's short name) turns off a web view's file and content access.
 */
package com.huawei.secure.android.common.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class SafeWebSettings {
    public static void f(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
