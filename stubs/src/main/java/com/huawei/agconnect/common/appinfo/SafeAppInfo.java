/*
 * Stand-in for com.huawei.agconnect.common.appinfo.SafeAppInfo (the vendor's app-gallery connect
 * SDK, which the tree lacks): getPackageInfo gives a package's info, null when missing.
 */
package com.huawei.agconnect.common.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SafeAppInfo {
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) {
        try {
            return packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
