/*
 * Stand-in for com.huawei.hiai.asr.util.DeviceUtil2 (HiAI speech SDK part the tree lacks): the
 * device facts the cloud engine routes by, read from the device's system properties.
 */
package com.huawei.hiai.asr.util;

import com.huawei.hiai.asr.batchrecognize.log.SystemPropertiesUtil;

public final class DeviceUtil2 {
    /**
     * Operator code of the devices sold in China; every other code is an overseas build.
     */
    private static final String CHINA_OPTB = "156";

    private DeviceUtil2() {
    }

    public static boolean isOverseaVersion() {
        return !CHINA_OPTB.equals(SystemPropertiesUtil.getStringProp("ro.config.hw_optb", CHINA_OPTB));
    }

    /**
     * Whether the device routes short recognition to the input method's service.
     */
    public static boolean isImeMode() {
        return Boolean.parseBoolean(SystemPropertiesUtil.getStringProp("ro.config.hiai_asr_ime", "false"));
    }
}
