/*
 * Answers OS-version questions from platform build fields and system properties: the default
 * locale's country, whether the OS brand is "harmony", a version string and whether the platform's
 * major version is at least 4. getOsVersion and isHarmonyOs4OrLater both depend on isHarmonyOs.
 */
package com.huawei.hinote.common.utils;

import android.text.TextUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Locale;

public class VersionCompatUtil {

    private VersionCompatUtil() {
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getOsVersion() {
        if (isHarmonyOs()) {
            // The platform version property is appended as is, so an unset property gives just
            // "HarmonyOS_".
            return "HarmonyOS_" + SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        } else {
            return BuildEx.EMUI_VERSION;
        }
    }

    public static boolean isHarmonyOs() {
        // Below SDK level 25 the brand query is skipped. A NoSuchMethodError from that query is
        // treated as the brand not matching.
        if (25 > BuildEx.VERSION.EMUI_SDK_INT) {
            return false;
        } else {
            try {
                return TextUtils.equals("harmony", com.huawei.system.BuildEx.getOsBrand());
            } catch (NoSuchMethodError e) {
                Logger.logError("VersionCompatUtil", "isHarmonyOs get exception");
                return false;
            }
        }
    }

    public static boolean isHarmonyOs4OrLater() {
        String platformVersion = SystemPropertiesEx.get("hw_sc.build.platform.version", "");
        if (StringUtils.isEmpty(platformVersion)) {
            return false;
        } else {
            // Only the part before the first dot is compared: "4.0.0" gives 4 and passes, while
            // "3.1" gives 3 and fails.
            return isHarmonyOs() && NumberUtils.parseIntOrZero(platformVersion.split("\\.")[0]) >= 4;
        }
    }
}
