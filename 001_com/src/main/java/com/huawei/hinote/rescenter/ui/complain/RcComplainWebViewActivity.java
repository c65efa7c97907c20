/*
 * Hosts the complaint page in a WebView. initData reads the feedback URL from config, sets the
 * title, and builds the ComplainHelper, which binds the script interface, installs the chrome
 * client and applies dark mode. It then appends a lang query parameter to the URL. getUrl returns
 * whatever initData built, and onActivityResult routes picker results with request code 16 back
 * into the helper.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.ui.common.webview.RcBaseWebViewActivity;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.VersionCompare;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 投诉WebView Activity
 */
public class RcComplainWebViewActivity extends RcBaseWebViewActivity {
    private ComplainHelper complainHelper;

    @Override
    protected String getUrl() {
        return url;
    }

    private String url;

    private void initComplainHelper() {
        Logger.info("RcWebViewActivity", "init complain info");
        complainHelper = new ComplainHelper(this);

        // 配置JS接口
        complainHelper.bindComplainInfo(webView, new SafeIntent(getIntent()));
        // 配置WebClient
        complainHelper.setComplainClient(webView);

        // 按系统深色模式设置WebView强制深色
        if (webSettings != null) {
            // From Android Q on, forced dark follows the system night mode: 2 turns it on and 0
            // turns it off. Returning early on missing resources skips only this step, since the
            // helper is already bound.
            if (VersionCompare.isAtLeastQ()) {
                Resources resources = getResources();
                if (resources == null) {
                    return;
                }
                int currentMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
                    webSettings.setForceDark(2);
                } else {
                    webSettings.setForceDark(0);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // 初始化url
        url = RcAppManager.getBaseBridge().getConfigValue("domainResourceCenterTrustlistFeedback");
        String title = getResources().getString(R.string.complain_title);
        updateTitle(title);
        initComplainHelper();
        // 拼接语言后缀
        String langSuffix = (complainHelper != null) ? complainHelper.getLangSuffix() : null;
        if (!TextUtils.isEmpty(langSuffix)) {
            url += "?lang=";
            url += langSuffix;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Logger.info("RcWebViewActivity", "request code: {0}, result code: {1}, data:{2}", requestCode, resultCode, resultData != null);

        // 选择文件结果接收
        if (requestCode == 16) {
            Uri uri = (resultData != null) ? resultData.getData() : null;
            if (complainHelper != null) {
                // 调用回调传递参数
                complainHelper.onFilePicked(uri);
            }
        }
    }
}
