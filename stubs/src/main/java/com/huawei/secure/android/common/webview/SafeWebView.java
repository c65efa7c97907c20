/*
 * Stand-in for com.huawei.secure.android.common.webview.SafeWebView (vendor security SDK the tree
 * lacks): a WebView that loads only https urls whose host is one of the whitelist's hosts (no
 * sub-domains); any other url is refused and told to the load callback.
 */
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    private String[] whitelist = new String[0];

    private WebViewLoadCallBack webViewLoadCallBack;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWhitelistNotMatchSubDomain(String[] whitelist) {
        this.whitelist = whitelist == null ? new String[0] : whitelist.clone();
    }

    public void setWebViewLoadCallBack(WebViewLoadCallBack callBack) {
        webViewLoadCallBack = callBack;
    }

    @Override
    public void loadUrl(String url) {
        WebViewLoadCallBack.ErrorCode error = check(url);
        if (error == null) {
            super.loadUrl(url);
        } else if (webViewLoadCallBack != null) {
            webViewLoadCallBack.onCheckError(url, error);
        }
    }

    private WebViewLoadCallBack.ErrorCode check(String url) {
        Uri uri = url == null ? null : Uri.parse(url.trim());
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return WebViewLoadCallBack.ErrorCode.OTHER;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return WebViewLoadCallBack.ErrorCode.HTTP_URL;
        }
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return WebViewLoadCallBack.ErrorCode.OTHER;
        }
        for (String allowed : whitelist) {
            Uri allowedUri = Uri.parse(allowed);
            String host = allowedUri.getHost() != null ? allowedUri.getHost() : allowed;
            if (uri.getHost().equalsIgnoreCase(host)) {
                return null;
            }
        }
        return WebViewLoadCallBack.ErrorCode.URL_NOT_IN_WHITE_LIST;
    }
}
