/*
 * Object exposed to page script; its one script-callable method logs each call and always reports
 * "white" as the background mode.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

import android.webkit.JavascriptInterface;

import com.huawei.hinote.rescenter.utils.Logger;

public class PrivacyJsInterface {
    @JavascriptInterface
    public String getBackgroundMode() {
        Logger.info(PrivacyConst.TAG_PRIVACY_JS_INTERFACE, "getBackgroundMode");
        return "white";
    }
}
