/*
 * Implements the resource-center base bridge by forwarding each call to an app-side helper: region
 * checks to RegionManager, delayed event reports to the report manager, config lookups to
 * GrsContentUtils, plus HTTP client creation, toasts and logging. It keeps no fields, so any
 * instance behaves the same as any other.
 */
package com.huawei.hinote.resourcecenter;

import android.content.Context;
import android.util.Log;

import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.login.RegionManager;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteBaseBridge;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * hinote基础服务桥接
 *
 */
public class HiNoteBaseBridgeImpl implements HiNoteBaseBridge {
    @Override
    public boolean isInternational() {
        return RegionManager.getInstance().isSameServiceRegion();
    }

    @Override
    public void reportEvent(int eventId, long eventTime, String eventName, Object... params) {
        HiNoteReportManager.getInstance().reportDelayed(eventId, eventTime, eventName, params);
    }

    @Override
    public boolean copyFileToSandbox(Context context, File file, String filePath) {
        // The file is passed to ZipUtils.unZipResource with filePath as the target, and that
        // call's boolean result is returned unchanged.
        return ZipUtils.unZipResource(context, file, filePath);
    }

    @Override
    public String getVersionName() {
        return "12.4.3.380";
    }

    @Override
    public boolean isSuccess() {
        // Uses the same resource-center-supported check as isAboutVisible, so the two methods
        // return the same value.
        return RegionManager.getInstance().isResourceCenterSupported();
    }

    @Override
    public String getRegion() {
        return RegionManager.getInstance().getRegion();
    }

    @Override
    public boolean isUserLoggedIn() {
        return AppCommonUtils.isZhCnLocale();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public void showToast(Context context, String message, int duration){
        ToastUtils.showStringToastDelayed(context, message, duration);
    }

    @Override
    public String getConfigValue(String key) {
        // The key is resolved as a GRS domain; getSupportedLocales reads its list through this
        // same lookup with a fixed key.
        return GrsContentUtils.getGrsDomain(key);
    }

    @Override
    public OkHttpClient getSafeOkHttpClient() {
        return SafeOkHttpClientUtil.createSafeHttpClient();
    }

    @Override
    public String[] getSupportedLocales() {
        String trustedDomains = GrsContentUtils.getGrsDomain("domainResourceCenterTrustlist");
        // The value is pipe-separated, and the pipe is escaped because split takes a regex; for
        // example "a|b|c" gives three entries. A null lookup returns null, not an empty array, so
        // callers must check.
        return trustedDomains == null ? null : trustedDomains.split("\\|");
    }

    @Override
    public void log(int level, String tag, String formatStr, Object... args) {
        // Only DEBUG, WARN and ERROR have their own logger methods; every other level, including
        // VERBOSE and INFO, is written as info.
        switch (level) {
            case Log.DEBUG -> Logger.logDebugFormatted(tag, formatStr, args);
            case Log.WARN -> Logger.logWarnFormatted(tag, formatStr, args);
            case Log.ERROR -> Logger.logErrorFormatted(tag, formatStr, args);
            default -> Logger.logInfoFormatted(tag, formatStr, args);
        }
    }

    @Override
    public boolean isAboutVisible() {
        return RegionManager.getInstance().isResourceCenterSupported();
    }
}
