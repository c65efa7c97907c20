/*
 * Stand-in for com.huawei.system.BuildEx (vendor framework the tree lacks): the OS brand, from the
 * property the vendor system sets ("android" on a plain host).
 */
package com.huawei.system;

import android.os.SystemProperties;

public class BuildEx {
    public static String getOsBrand() {
        return SystemProperties.get("ro.build.os.brand", "android");
    }
}
