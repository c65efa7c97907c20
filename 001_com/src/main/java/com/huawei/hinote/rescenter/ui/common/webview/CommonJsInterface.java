/*
 * Exposes one method to page JavaScript that passes a URI, with the Context captured at
 * construction, to DeepLinkUtil.jumpWithLink.
 */
package com.huawei.hinote.rescenter.ui.common.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.huawei.hinote.rescenter.deeplink.DeepLinkUtil;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 网页js调用功能接口
 */
public class CommonJsInterface {
    private final Context context;

    public CommonJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Page script can call this only because of the annotation, and WebView invokes it on its own
     * background thread rather than the UI thread; a null Context only logs a warning.
     */
    @JavascriptInterface
    public void jumpPage(String uri) {
        if (context == null) {
            Logger.warn("CommonJSInterface", "context is null");
            return;
        }
        DeepLinkUtil.jumpWithLink(uri, context);
    }
}
