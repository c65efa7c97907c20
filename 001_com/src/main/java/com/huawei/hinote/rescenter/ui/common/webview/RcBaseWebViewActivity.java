/*
 * Abstract base activity that hosts a whitelisted web view, leaving the page URL and extra setup
 * to subclasses. initView runs initWebView, configWebSettings and initData in that order, so
 * settings and subclass setup can rely on webView already being bound. loadData then calls
 * loadWebPage, which loads getUrl() once. The WebViewClient records each finished URL in
 * currentUrl, and loadWebPage checks it to avoid loading a second time. Pages that fail the load
 * callback's checks are offered to the system browser through a confirm dialog, and the back
 * button and back key step through web history before leaving.
 */
package com.huawei.hinote.rescenter.ui.common.webview;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.databinding.RcActivityWebViewBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.common.webview.viewmodel.RcWebViewViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.secure.android.common.webview.SafeWebSettings;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.secure.android.common.webview.WebViewLoadCallBack;

/**
 * 作为WebView的基类，需要传入url用于加载，如果希望不传入默认使用intent传来的进行处理，参考RcWebViewActivity
 */
public abstract class RcBaseWebViewActivity
        extends MvvmActivity<RcActivityWebViewBinding, RcWebViewViewModel>
        implements View.OnClickListener {
    /**
     * Method reference, so every load-check failure reported by the web view is routed to
     * handleLoadError with the failing URL.
     */
    private final WebViewLoadCallBack loadCallBack = this::handleLoadError;
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (ObjectUtils.isEmpty(url)) {
                Logger.error("RcBaseWebViewActivity", "onPageFinished, url is empty");
                return;
            }
            // Only non-empty URLs are stored, so currentUrl stays empty until some page has
            // actually finished loading.
            RcBaseWebViewActivity.this.currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (view == null || request == null) {
                Logger.error("RcBaseWebViewActivity", "setWebViewListener view or request is null");
                // With a null view or request there is nothing to reload here, so the default
                // decision applies.
                return super.shouldOverrideUrlLoading(view, request);
            }
            // Each navigation is reloaded in this same web view and reported as handled, so links
            // stay inside the activity instead of leaving for another app.
            view.loadUrl(String.valueOf(request.getUrl()));
            return true;
        }
    };
    protected SafeWebView webView;
    protected WebSettings webSettings;
    protected ProgressBar progressBar;
    private String currentUrl;

    /**
     * 子类需要实现初始化动作，使用intent传递外界值等
     */
    protected abstract void initData();

    /**
     * 子类需要提供一个url
     *
     * @return url
     */
    protected abstract String getUrl();

    /**
     * isDialogOk is the dialog's answer; a cancel leaves the page as it is and opens nothing.
     */
    private void openInBrowser(String url, Boolean isDialogOk) {
        if (isDialogOk) {
            Logger.info("RcBaseWebViewActivity", "start to browser");
            ActivityUtil.openUri(this, Uri.parse(url));
        }
    }

    private void handleLoadError(String url, WebViewLoadCallBack.ErrorCode errorMsg) {
        Logger.warn("RcBaseWebViewActivity", "onCheckError:{1}", errorMsg);
        // Only these three error codes raise the dialog; any other code is just logged.
        if (errorMsg == WebViewLoadCallBack.ErrorCode.HTTP_URL
                || errorMsg == WebViewLoadCallBack.ErrorCode.URL_NOT_IN_WHITE_LIST
                || errorMsg == WebViewLoadCallBack.ErrorCode.OTHER) {
            // The cancel and OK labels reuse strings from the image-crop screens; picking OK opens
            // the URL outside the app.
            CommonDialogFactory.showConfirmDialog(this,
                    getString(R.string.rc_jump_system_browser_tips),
                    getString(R.string.hinote_image_crop_cancel),
                    getString(R.string.hinote_image_crop_ok),
                    isOk -> openInBrowser(url, isOk));
        }
    }

    @Override
    protected void loadData() {
        loadWebPage();
    }

    @Override
    @NonNull
    protected RcWebViewViewModel createViewModel() {
        return new ViewModelProvider(this).get(RcWebViewViewModel.class);
    }

    /**
     * Must run before configWebSettings and initData, because both use the webView field set here.
     */
    protected void initWebView() {
        webView = getBinding().webView;
        progressBar = getBinding().progressBar;

        //白名单校验，不匹配子域名
        webView.setWhitelistNotMatchSubDomain(RcAppManager.getBaseBridge().getSupportedLocales());
        webView.setWebViewClient(webViewClient);
        //配置白名单校验失败通知
        webView.setWebViewLoadCallBack(loadCallBack);
    }

    /**
     * Turns off file and content access both through the helper and directly on the settings, and
     * keeps JavaScript on so page script can reach registered interfaces.
     */
    protected void configWebSettings() {
        //安全设置
        SafeWebSettings.disableFileAndContentAccess(webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置字体大小
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
    }

    /**
     * Shows the error state when the view is not bound or the subclass gives no URL; otherwise it
     * shows the content state.
     */
    protected void loadWebPage() {
        if (webView == null || ObjectUtils.isEmpty(getUrl())) {
            showError();
            return;
        }
        showContent();

        //防止一个页面页面加载了多次
        if (!ObjectUtils.isEmpty(currentUrl)) {
            return;
        }
        webView.loadUrl(getUrl());
    }

    /**
     * Final so the setup order cannot be changed by subclasses; they customize through
     * initWebView, configWebSettings and initData instead.
     */
    @Override
    protected final void initView() {
        hideSearchAndSettings();
        findViewById(R.id.rc_layout_navigation_back).setOnClickListener(this);
        initWebView();
        configWebSettings();
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view == null || view.getId() != R.id.rc_layout_navigation_back) {
            return;
        }
        // The toolbar back button matches the back key: step back in web history while there is
        // any, otherwise close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the web view has history; at the first page the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_web_view;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_web_view_root);
    }
}
