/*
 * Stand-in for com.huawei.secure.android.common.webview.WebViewLoadCallBack (vendor security SDK the
 * tree lacks): told when SafeWebView refuses a url.
 */
package com.huawei.secure.android.common.webview;

public interface WebViewLoadCallBack {
    void onCheckError(String url, ErrorCode errorCode);

    /**
     * Why a url was refused.
     */
    enum ErrorCode {
        HTTP_URL, URL_NOT_IN_WHITE_LIST, OTHER
    }
}
