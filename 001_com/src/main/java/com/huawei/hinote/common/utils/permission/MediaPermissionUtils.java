/*
 * Picks an external-storage permission name from a boolean and checks whether the given context
 * holds it, using ContextCompat.
 */
package com.huawei.hinote.common.utils.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.huawei.hinote.common.utils.Logger;

/**
 * Media permission utils
 */
public class MediaPermissionUtils {
    /**
     * get media permission name
     * @param isReadPermission true for the write permission, false for the read permission
     * @return name of media permission
     */
    public static String getMediaPermission(boolean isReadPermission) {
        Logger.logInfoFormatted("MediaPermissionUtils", "getMediaPermission -> {0}", isReadPermission);
        // true yields WRITE_EXTERNAL_STORAGE and false yields READ_EXTERNAL_STORAGE.
        return isReadPermission ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE : android.Manifest.permission.READ_EXTERNAL_STORAGE;
    }
    /**
     * check PermissionGranted
     * @param context context
     * @param isReadPermission passed to getMediaPermission
     * @return is PermissionGranted
     */
    public static boolean isMediaPermissionGranted(Context context, boolean isReadPermission) {
        boolean isGranted = false;
        // A null context returns false without any permission check.
        if (context == null) {
            Logger.logWarnWithTag("MediaPermissionUtils", "isExternalStorageReadPermissionGranted the context is null.");
            return isGranted;
        }
        Logger.logInfoFormatted("MediaPermissionUtils", "isExternalStorageReadPermissionGranted -> {0}", isReadPermission);
        // -1 is PackageManager.PERMISSION_DENIED, so any other result counts as granted.
        return ContextCompat.checkSelfPermission(context, MediaPermissionUtils.getMediaPermission(isReadPermission)) != -1;
    }
}
