/*
 * Applies and queries a "SecurityLevel" file label through HwSfpPolicyManager, using the
 * application context from AppGlobalContext. Every path is first rewritten by
 * getCanonicalFilePath, so a /data/data path is labelled in its /data/user/0 form. The S2 and S3
 * entry points both go through setSecurityLevel. It checks the version flags computed once in the
 * static block before it touches the policy manager. Every failure is logged instead of thrown.
 */
package com.huawei.hinote.common.utils.file;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.File;

/**
 * setSecurityLevel, set S3 label, 获取SFP安全等级，安全设置
 */

public abstract class DataSafeUtils {
    /**
     * Prefix that getCanonicalFilePath replaces with userDataPath; built with File.separator, so
     * on Android it reads /data/data.
     */
    private static final String dataPathPrefix;

    private static final String userDataPath;

    /**
     * Computed once at class load from BuildEx.VERSION.EMUI_SDK_INT; when false, setSecurityLevel
     * returns without labelling anything.
     */
    private static final boolean isEmuiSdkAtLeast26;

    /**
     * Platform SDK level 31 or higher; below it, setSecurityLevel refuses S3 combined with flag 2.
     */
    private static final boolean isSdkAtLeast31;

    static {
        dataPathPrefix = File.separator + "data" + File.separator + "data";
        userDataPath = File.separator + "data" + File.separator + "user" + File.separator + "0";
        isEmuiSdkAtLeast26 = BuildEx.VERSION.EMUI_SDK_INT >= 26;
        isSdkAtLeast31 = 31 <= Build.VERSION.SDK_INT;
    }

    /**
     * Returns true when the canonical path already carries a non-empty SecurityLevel label. An
     * empty path, an empty canonical path, or a missing context or policy manager also return
     * true, the same answer as a labelled file.
     */
    public static boolean hasSecurityLevel(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("DataSafeUtils", "isHasSecurityLevel filePath is null");
            return true;
        }
        String canonicalPath = getCanonicalFilePath(filePath);
        if (TextUtils.isEmpty(canonicalPath)) {
            Logger.logWarnWithTag("DataSafeUtils", "isHasSecurityLevel invalid file path");
            return true;
        }
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        Context context = AppGlobalContext.getApplication().getApplicationContext();
        if (context == null || policyManager == null) {
            Logger.logError("DataSafeUtils", "isHasSecurityLevel -> context or policyManager null.");
            return true;
        }
        String level = policyManager.getLabel(context, canonicalPath, "SecurityLevel");
        return !StringUtils.isEmpty(level);
    }

    /**
     * Maps a /data/data path onto /data/user/0, e.g. /data/data/pkg/files/a becomes
     * /data/user/0/pkg/files/a. Other paths come back unchanged, and a null or empty path gives an
     * empty string. replaceFirst reads the prefix as a regular expression, but it contains no
     * special characters, so it matches literally.
     */
    private static String getCanonicalFilePath(String filePath) {
        String pathBefore;
        if (TextUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("DataSafeUtils", "getCanonicalFilePath filePath is empty");
            return "";
        }
        if (filePath.startsWith(dataPathPrefix)) {
            pathBefore = filePath.replaceFirst(dataPathPrefix, userDataPath);
        } else {
            pathBefore = filePath;
        }
        return pathBefore;
    }

    /**
     * set S2/S3 label
     *
     * @param filePath file path
     * @param securityLevel security level
     * @param flag label flag
     */
    private static void setSecurityLevel(String filePath, String securityLevel, int flag) {
        Logger.logInfoFormatted("DataSafeUtils", "start set security label");
        // The gates run in order: version flag, then the S3-with-flag-2 rule, then the path, then
        // the context and policy manager. Each failed gate logs and returns without setting a
        // label.
        if (!isEmuiSdkAtLeast26) {
            Logger.logError("DataSafeUtils", "setSecurityLevel system version less than 11.0.1");
            return;
        }
        if (!isSdkAtLeast31 && TextUtils.equals(securityLevel, "S3") && flag == 2) {
            Logger.logError("DataSafeUtils", "setSecurityLevel system version less than API 31 , S3 Can't set flag = 2 ");
            return;
        }
        String canonicalPath = getCanonicalFilePath(filePath);
        if (TextUtils.isEmpty(canonicalPath)) {
            Logger.logError("DataSafeUtils", "setSecurityLevel invalid file path");
            return;
        }
        int result;
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        Context context = AppGlobalContext.getApplication().getApplicationContext();
        if (context == null || policyManager == null) {
            Logger.logError("DataSafeUtils", "setSecurityLevel -> context or policyManager null.");
            return;
        }
        // The integer from setLabel is only logged. NoSuchMethodError covers a policy manager
        // without this setLabel signature, and both runtime exceptions are swallowed, so a failed
        // label never reaches the caller.
        try {
            String label = "SecurityLevel";
            result = policyManager.setLabel(context, canonicalPath, label, securityLevel, flag);
            Logger.logDebugFormatted("DataSafeUtils", "setSecurityLevel result: {0}", result);
        } catch (NoSuchMethodError error) {
            Logger.logError("DataSafeUtils", "isSecurityLevelSet -> error method.");
        } catch (IllegalArgumentException e) {
            Logger.logError("DataSafeUtils", "isSecurityLevelSet -> error illegal argument.");
        } catch (IllegalStateException e) {
            Logger.logError("DataSafeUtils", "isSecurityLevelSet -> error illegal state.");
        }
    }

    /**
     * set S2 label
     *
     * @param filePath file path
     */
    public static void setSecurityLevelS2(String filePath) {
        setSecurityLevel(filePath, "S2", 0);
    }

    /**
     * set S3 label
     *
     * @param filePath file path
     */
    public static void setSecurityLevelS3(String filePath) {
        // Both public entry points pass flag 0, so the flag 2 restriction in setSecurityLevel does
        // not apply to them.
        setSecurityLevel(filePath, "S3", 0);
    }
}
