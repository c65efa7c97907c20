/*
 * Bridges a WebView page to native code: methods marked @JavascriptInterface can be called from
 * page script once the object is registered on a WebView. The page can ask to open an activity in
 * another package, named explicitly by package and class, ask whether an extra section should
 * display, and read the background mode. Of these calls, only agreementCheckMore reads state,
 * namely the context given at construction.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;

/**
 * PrivacyJsInterface
 * 设置相关：需隐私声明唤起data privacy center
 */
public class PrivacyJsInterface {
    /**
     * Used both for the permission check and to resolve and start the activity; when it is null,
     * agreementCheckMore only logs and returns.
     */
    private Context context;
    private boolean agreed;

    public PrivacyJsInterface(Context context) {
        this.context = context;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (context == null) {
            Logger.error("PrivacyJsInterface", "agreementCheckMore: context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        // The permission is checked against the application context. It is computed before
        // resolution but consulted only when an activity matches the explicit component, so a
        // missing activity is reported before a missing permission.
        boolean hasPermission = PermissionChecker.checkSelfPermission(
            context.getApplicationContext(), "com.huawei.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER")
            == PermissionChecker.PERMISSION_GRANTED;
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (hasPermission) {
                ActivityUtils.startActivitySafely(context, intent);
            } else {
                Logger.error("PrivacyJsInterface", "open dataprivacycenter activity has no permission");
            }
        } else {
            Logger.error("PrivacyJsInterface", "dataprivacycenter activity not found");
        }
    }

    @JavascriptInterface
    public boolean needDisplay() {
        return false;
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        String backgroundMode = "white";
        Logger.info("PrivacyJsInterface", "getBackgroundMode: " + backgroundMode);
        return backgroundMode;
    }
}
