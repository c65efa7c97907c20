/*
 * Reads the vendor and country system properties and reports a demo device when either equals
 * "demo", ignoring case; a missing property reads as the empty string and so counts as not demo.
 */
package com.huawei.hinote.common.utils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.data.StringUtils;

public class MarketDeviceUtils {
    private MarketDeviceUtils() {
    }

    public static String getCountryProperty() {
        return SystemPropertiesEx.get("ro.hw.country", StringUtils.emptyString());
    }

    public static String getVendorProperty() {
        return SystemPropertiesEx.get("ro.hw.vendor", StringUtils.emptyString());
    }

    public static boolean isDemoDevice() {
        if (StringUtils.isEqualIgnoreCase(getVendorProperty(), "demo")) {
            return true;
        } else {
            return StringUtils.isEqualIgnoreCase(getCountryProperty(), "demo");
        }
    }
}
