/*
 * Static helpers for stylus handling: they expose the device ABIs, read a method name from the
 * current thread's stack, translate stylus type values between two numbering schemes, and query
 * the installed stylus feature package through PackageManager. The methods share no mutable state.
 * Both package queries log through EngineLog and fall back to false or 0 when the context is null
 * or the package is missing.
 */
package com.huawei.stylus.baseengine.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class StylusFeatureHelper {
    public static final String logTag = "a";

    public static final byte[] emptyBytes = new byte[0];

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * The depth indexes straight into the current thread's stack trace, so a negative depth or one
     * past the end of the stack throws ArrayIndexOutOfBoundsException.
     */
    public static String getCallerMethodName(int inCallerDepth) {
        int callerDepth;
        // This condition is always true, so the given depth is always used.
        if (inCallerDepth >= 1 || inCallerDepth <= 3) {
            callerDepth = inCallerDepth;
        } else {
            callerDepth = 1;
        }
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack[callerDepth].getMethodName();
    }

    /**
     * Unknown values fall to 0, the same code as type 2, so the result alone cannot tell type 2
     * from an unrecognised input.
     */
    public static int mapStylusTypeToCode(int typeInApi) {
        int typeCode;
        switch (typeInApi) {
            case 2:
                typeCode = 0;
                break;
            case 3:
                typeCode = 2;
                break;
            case 4:
                typeCode = 1;
                break;
            default:
                typeCode = 0;
                break;
        }
        return typeCode;
    }

    /**
     * Reverses mapCodeToStylusType: code 6 gives type 4, and any unlisted code, including 4, gives
     * type 1, so type 1 round-trips as 1 -> 4 -> 1.
     */
    public static int mapStylusTypeFromCode(int stylusCode) {
        int typeInApi;
        switch (stylusCode) {
            case 2:
                typeInApi = 2;
                break;
            case 3:
                typeInApi = 3;
                break;
            case 6:
                typeInApi = 4;
                break;
            default:
                typeInApi = 1;
                break;
        }
        return typeInApi;
    }

    /**
     * Types 2 and 3 keep their values while 4 becomes 6; every other input, such as 1, becomes 4.
     */
    public static int mapCodeToStylusType(int typeInApi) {
        int typeCode;
        switch (typeInApi) {
            case 2:
                typeCode = 2;
                break;
            case 3:
                typeCode = 3;
                break;
            case 4:
                typeCode = 6;
                break;
            default:
                typeCode = 4;
                break;
        }
        return typeCode;
    }

    public static boolean isHinoteSupported(Context context) {
        if (context == null) {
            EngineLog.error(logTag, "get meta data failed, context is null.");
            return false;
        }
        boolean isSupported = false;
        PackageManager pm = context.getPackageManager();
        try {
            // 128 is PackageManager.GET_META_DATA; without it metaData would not be filled in and
            // the flag could not be read.
            ApplicationInfo info = pm.getApplicationInfo("com.huawei.featurelayer.sharedfeature.stylus", 128);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                // A missing key yields false, the same result as an absent package.
                isSupported = bundle.getBoolean("hw_recg_support_hinote", false);
            } else {
                EngineLog.error(logTag, "get meta data failed, the meta doesn't exist.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            EngineLog.error(logTag, "get meta data failed, NameNotFoundException.");
        }
        return isSupported;
    }

    public static long getStylusVersionCode(Context context) {
        if (context == null) {
            EngineLog.error(logTag, "get stylus version failed, context is null.");
            return 0L;
        }
        long versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.huawei.featurelayer.sharedfeature.stylus", 0);
            // getLongVersionCode combines the major and minor version codes into one long; on
            // failure 0 stays the result.
            versionCode = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            EngineLog.error(logTag, "get stylus version failed, can't find this app.");
        }
        return versionCode;
    }
}
