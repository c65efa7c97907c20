/*
 * Web page screen for a privacy or terms document whose address arrives in the "privacyUrl" intent
 * extra. initData stores that address and getUrl hands it to the base activity. initWebView
 * attaches a chrome client that drives the progress bar and the title. It also exposes
 * PrivacyJsInterface to page script under PrivacyConst.JS_POSTMESSAGE_NAME.
 */
package com.huawei.hinote.rescenter.ui.privacy.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.hinote.rescenter.ui.common.webview.RcBaseWebViewActivity;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyConst;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyJsInterface;
import com.huawei.secure.android.common.intent.SafeIntent;

public class RcPrivacyWebViewActivity extends RcBaseWebViewActivity {

    private String privacyUrl;

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // At 100 the page has finished loading and the bar is hidden; any other value
                // shows it at that percentage, e.g. 40 gives a visible bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title replaces the screen title as soon as WebView reports it.
            updateTitle(title);
        }
    };

    @Override
    protected String getUrl() {
        return privacyUrl;
    }

    @Override
    protected void initWebView() {
        // The base setup runs first, and the client and script interface are added on top of it.
        super.initWebView();

        // 设置进度与标题回调
        webView.setWebChromeClient(chromeClient);

        // 注册提供背景模式的JavascriptInterface
        PrivacyJsInterface privacyJsInterface = new PrivacyJsInterface();
        webView.addJavascriptInterface(privacyJsInterface, PrivacyConst.JS_POSTMESSAGE_NAME);
    }

    @Override
    protected void initData() {
        // 获取隐私详情页地址
        SafeIntent intent = new SafeIntent(getIntent());
        // getUrl returns this value unchanged, so the page shown depends entirely on this extra.
        privacyUrl = intent.getStringExtra("privacyUrl");
    }
}
