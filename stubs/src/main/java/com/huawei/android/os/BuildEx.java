/*
 * Stand-in for com.huawei.android.os.BuildEx (vendor framework the tree lacks): the vendor UI version,
 * read from the system property the framework sets (empty/0 on a plain Android host).
 */
package com.huawei.android.os;

import android.os.SystemProperties;

public class BuildEx {
    public static final String EMUI_VERSION = SystemProperties.get("ro.build.version.emui", "");

    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }
}
