/*
 * Default web page activity whose URL comes from the launching intent's "url" extra. It also
 * registers CommonJsInterface for page script and shows each page's title in the activity title.
 */
package com.huawei.hinote.rescenter.ui.common.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 默认实现WebView的加载，使用intent进行传参
 */
public class RcWebViewActivity extends RcBaseWebViewActivity {
    private String url;

    @Override
    protected void initData() {
        // Runs after initWebView, so webView is already bound when the JavaScript interface is
        // added here.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        url = safeIntent.getStringExtra("url");

        CommonJsInterface jsInterface = new CommonJsInterface(webView.getContext());
        // Page script reaches jumpPage through the global name "commonJSInterface".
        webView.addJavascriptInterface(jsInterface, "commonJSInterface");
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Every title the page reports replaces the activity title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }
        });
    }
}
