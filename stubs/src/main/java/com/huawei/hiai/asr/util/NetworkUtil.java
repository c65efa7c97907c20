/*
 * Stand-in for com.huawei.hiai.asr.util.NetworkUtil (HiAI speech SDK part the tree lacks): whether
 * the calling app holds the internet permission.
 */
package com.huawei.hiai.asr.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean hasInternetPermission(Context context) {
        return context != null
            && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
