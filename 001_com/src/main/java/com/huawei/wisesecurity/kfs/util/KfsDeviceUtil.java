/*
 * Reads two system API-level properties once at class load, with each defaulting to 0, and holds
 * two empty cached strings.
 */
package com.huawei.wisesecurity.kfs.util;

public class KfsDeviceUtil {
    private static String cachedModel = "";
    private static String cachedVersion = "";
    public static final int emuiApiLevel = PropertyUtil.getInt("ro.build.hw_emui_api_level", 0);
    public static final int magicApiLevel = PropertyUtil.getInt("ro.build.magic_api_level", 0);
}
