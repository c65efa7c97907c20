/*
 * Stand-in for com.huawei.secure.android.common.webview.SafeWebSettings (vendor security SDK the
 * tree lacks): disableFileAndContentAccess turns off a web view's file and content access.
 */
package com.huawei.secure.android.common.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class SafeWebSettings {
    public static void disableFileAndContentAccess(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
