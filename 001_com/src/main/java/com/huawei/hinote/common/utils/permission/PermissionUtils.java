/*
 * Stateless helpers that answer or enforce permission questions through the passed Context. They
 * draw on secure system settings for app lock, Binder caller identity for enforcement, and
 * PackageManager for other packages' permissions and share targets. handlePermissionResult is the
 * only one that runs caller code, choosing one of two Runnables from the first grant result.
 */
package com.huawei.hinote.common.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.List;

/**
 * permission util
 */
public class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * check APP Locked
     * @param context context
     * @return APP Locked
     */
    public static boolean isAppLocked(Context context) {
        if (context == null || context.getContentResolver() == null) {
            return false;
        }
        // Locked only when app_lock_func_status is 1 and this package appears in the
        // semicolon-separated app_lock_list. Appending ';' to both sides lets the last entry match
        // too: "a.b;c.d" becomes "a.b;c.d;", which contains "c.d;".
        return Settings.Secure.getInt(context.getContentResolver(), "app_lock_func_status", 0) == 1
                && (Settings.Secure.getString(context.getContentResolver(), "app_lock_list") + ";").contains(context.getPackageName() + ";");
    }

    /**
     * enforce Calling Permission
     * @param context context
     * @param permission permission
     */
    public static void enforceCallingPermission(Context context, String permission) {
        // Pid and uid of the process in the current Binder transaction. enforcePermission throws
        // SecurityException when that caller lacks the permission, while a null context or
        // permission skips the check silently.
        int callingUid = Binder.getCallingUid();
        int callingPid = Binder.getCallingPid();
        if (permission != null && context != null) {
            context.enforcePermission(permission, callingPid, callingUid, "Permission Denial: reading  from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid() + " requires " + permission);
        }
    }
    /**
     * check Permission Granted
     * @param context context
     * @param packageName package name
     * @param permission permission
     * @return Permission Granted
     */
    public static boolean isPermissionGranted(Context context, String packageName, String permission) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName) || permission == null || context == null) {
            Logger.logWarnWithTag("PermissionUtils", "params is invalid.");
            return false;
        }
        // app获得自身权限
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.logWarnWithTag("PermissionUtils", "packageManager is null ");
            return false;
        }
        // 0 is PERMISSION_GRANTED; every other value leaves the result false.
        int i = packageManager.checkPermission(permission, packageName);
        boolean isPermitted = i == 0;
        if (isPermitted) {
            result = true;
        }
        return result;
    }

    /**
     * 给分享目标添加读权限，并给部分系统应用添加读写权限
     *
     * @param context context
     * @param uri     分享源 uri
     */
    public static void grantUriToShareTargets(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        // A send intent carrying the Uri's MIME type finds every activity that could receive the
        // share, and each one's package gets read access.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = context.getContentResolver().getType(uri);
        intent.setType(type);
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Fixed system packages then receive read and write access; the second only when
        // AppCommonUtils reports it enabled.
        context.grantUriPermission("com.huawei.desktop.explorer", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (AppCommonUtils.isPackageEnabled(context, "com.huawei.desktop.systemui")) {
            context.grantUriPermission("com.huawei.desktop.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        context.grantUriPermission("com.huawei.pcassistant", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }


    /**
     * handle permission result
     * @param grantResults permission list
     * @param grantedRun to grant when granted
     * @param deniedRun to deny when denied
     */
    public static void handlePermissionResult(int[] grantResults, Runnable grantedRun, Runnable deniedRun) {
        // Only the first entry decides: -1 (PERMISSION_DENIED) runs deniedRun and any other value
        // runs grantedRun. An empty array runs neither, and null Runnables are skipped.
        if (grantResults.length <= 0) {
            Logger.logDebugFormatted("PermissionUtils", "grantResults length is 0");
        } else if (grantResults[0] == -1) {
            if (deniedRun != null) {
                deniedRun.run();
            }
        } else {
            if (grantedRun != null) {
                grantedRun.run();
            }
        }
    }
}
