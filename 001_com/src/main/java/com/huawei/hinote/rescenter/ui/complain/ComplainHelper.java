/*
 * Connects the complaint web page to its hosting Activity. bindComplainInfo copies content fields
 * from the launching intent into a ComplainJsInterface that page script can call.
 * setComplainClient installs a chrome client whose file-chooser requests reach the inner
 * ComplainCallback, which stores the WebView's result callback and accept types. pickFile then
 * launches a content picker with request code 16. The Activity must pass the picker result to
 * onFilePicked, which hands the Uri to the stored callback.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.hinote.rescenter.network.utils.LanguageUtil;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

/**
 * 投诉辅助类
 */
public class ComplainHelper {
    private final Activity activity;

    /**
     * Kept across requests. It is replaced only when a request carries a non-empty type array, and
     * reset to null only when a request has no params at all.
     */
    private String[] acceptTypes = null;

    private ValueCallback<Uri[]> fileCallback;

    private final ComplainJsInterface jsInterface = new ComplainJsInterface();

    private final ComplainWebChromeClient chromeClient = new ComplainWebChromeClient(new ComplainCallback());

    public ComplainHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picker is started only from a live Activity. A destroyed or finishing one could not
     * receive the result.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    private void pickFile() {
        // 检测环境
        if (!isActivityAlive()) {
            Logger.warn("ComplainHelper", "pick param is invalid");
            return;
        }

        // 启动Intent
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        Logger.info("ComplainHelper", "start pick activity");
        i.setType("*/*");
        if (this.acceptTypes != null) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, this.acceptTypes);
        }
        // Request code 16 must match the code that RcComplainWebViewActivity.onActivityResult
        // checks before calling onFilePicked.
        ActivityUtil.startActivityForResultSafely(this.activity, i, 16);
    }

    /**
     * 绑定投诉信息
     */
    public void bindComplainInfo(WebView webView, SafeIntent intent) {
        if (webView == null || intent == null) {
            Logger.warn("ComplainHelper", "webView or safeIntent is null");
            return;
        }
        // These values sit in the interface until page script calls complainAddInfo, so they have
        // to be set before the page makes that call.
        jsInterface.setContentTitle(intent.getStringExtra("contentTitle"));
        jsInterface.setContentId(intent.getStringExtra("contentId"));
        jsInterface.setContentText(intent.getStringExtra("contentText"));
        jsInterface.setContentUrl(intent.getStringExtra("contentURL"));
        // Page script reaches the interface by the name "complainJSInterface".
        webView.addJavascriptInterface(jsInterface, "complainJSInterface");
    }

    public void onFilePicked(Uri uri) {
        if (fileCallback != null) {
            // A null Uri, as from a cancelled pick, is passed on as null so the WebView ends its
            // pending chooser.
            if (null != uri) {
                fileCallback.onReceiveValue(new Uri[]{uri});
            } else {
                fileCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Examples: a locale key "en-GB" becomes "en-US" and then "en-us"; an empty key falls back to
     * "zh-CN" and then "zh-cn"; "fr-FR" becomes "fr-fr".
     */
    public String getLangSuffix() {
        String language = LanguageUtil.getLocaleKey(LanguageUtil.getSystemLocale());
        if (TextUtils.isEmpty(language)) {
            language = "zh-CN";
        }
        if (language.startsWith(Locale.ENGLISH.toLanguageTag())) {
            language = "en-US";
        }
        language = language.toLowerCase(Locale.ENGLISH);
        return language;
    }

    public void setComplainClient(WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    private class ComplainCallback implements OnFileChooseListener {
        @Override
        public void onFileChoose(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 检测环境
            if (callback == null) {
                Logger.warn("ComplainHelper", "do not choose file without callback");
                return;
            } else if (!isActivityAlive()) {
                Logger.warn("ComplainHelper", "do not choose file");
                callback.onReceiveValue(null);
                return;
            }

            // 设置回调
            fileCallback = callback;

            // 接收参数
            String[] allAcceptTypes;
            if (fileChooserParams != null) {
                allAcceptTypes = fileChooserParams.getAcceptTypes();
                if (allAcceptTypes != null) {
                    if (allAcceptTypes.length > 0) {
                        // 类型非空时使用全部可接受的类型
                        acceptTypes = allAcceptTypes;
                    }
                }
            } else {
                acceptTypes = null;
            }

            // 选择文件
            pickFile();
        }
    }
}
