package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * Decides whether the content provider behind a Uri may be used by this app.
 */
public class CheckProviderUtils {
    private static final String TAG = "CheckProviderUtils";

    /**
     * 构造函数
     */
    private CheckProviderUtils() {
    }

    /**
     * 验证Uri合法性。
     *
     * @param providerUri （providerUri为provider的Uri）
     * @param mContext    Context 上下文
     * @return true 合法，false 非法
     */
    public static boolean checkProvider(Uri providerUri, Context mContext) {
        // Starts as false, so any path that fails to find the provider or its application info
        // reports failure.
        boolean provederVerify = false;
        PackageManager packageManager = mContext.getPackageManager();

        //get provider info by uri
        ProviderInfo providerInfo = packageManager.resolveContentProvider(providerUri.getAuthority(), 0);
        // resolveContentProvider returns null when no provider is registered for the authority.
        // That case is logged and rejected.
        if (null != providerInfo) {
            // A provider with no application info cannot be checked, so it stays rejected without
            // a log.
            if (providerInfo.applicationInfo != null) {
                // check provier service's signature and flag with current APP
                provederVerify = checkProvider(mContext, packageManager, providerInfo.applicationInfo);
            }
        } else {
            // Only the unresolved-provider case reaches this log. Missing application info is
            // rejected silently.
            HiAILog.e(TAG, "CheckProviderUtils Invalid param");
        }
        // The result is logged in every case, including failure.
        HiAILog.d(TAG, "provider verification result：" + provederVerify);
        return provederVerify;
    }

    /**
     * 校验 provider；
     * 验证Uri合法性。
     *
     * @param mContext 上下文
     * @param packageManager PackageManager
     * @param serviceApplicationInfo  serviceApplicationInfo
     * @return true 合法，false 非法
     */
    private static boolean checkProvider(Context mContext, PackageManager packageManager, ApplicationInfo serviceApplicationInfo) {
        // 校验结果
        boolean provederVerify = false;

        // 签名匹配标志
        boolean pkgSigntureVerify = false;

        // 系统APP标志
        boolean sysProvider = false;

        // The package whose signature and flags decide the check.
        String packageName = serviceApplicationInfo.packageName;
        HiAILog.i(TAG, "CheckProviderUtils Target provider service's package name is : " + packageName);

        // An empty or null package name cannot be compared, so it is rejected before any
        // checkSignatures call.
        if (TextUtils.isEmpty(packageName)) {
            provederVerify = false;
        } else {
            // check the  signatrue between of the provider service and current app
            pkgSigntureVerify = (packageManager.checkSignatures(mContext.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH);

            // check the  signatrue between of the provider service and pre-installed  settings app
            boolean pkgSettingsSigntureVerify = (packageManager.checkSignatures("com.huawei.homevision.settings", packageName) == PackageManager.SIGNATURE_MATCH);

            // check is system provider.
            sysProvider = ((serviceApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);

            // Passing any one of the three checks is enough: same signature as this app, same
            // signature as the pre-installed settings package, or a system app. checkSignatures
            // does not return SIGNATURE_MATCH when the settings package is not installed, so that
            // check simply fails on devices without it.
            provederVerify = pkgSigntureVerify || pkgSettingsSigntureVerify || sysProvider;
        }
        // True only when a non-empty package name passed at least one of the three checks.
        return provederVerify;
    }
}
