/*
 * Treats any model matching the BTK or AGS code groups as low-performance; all other models as
 * high-performance.
 */
package com.huawei.hinote.common;

/**
 * 性能设备划分.
 */
public class PerformanceStrategy {

    /**
     * 判断是否高性能设备.
     *
     * @return true 高性能设备
     */
    public static boolean isHighPerformanceDevice() {
        return !(DeviceUtil.isInModelGroupBtk() || DeviceUtil.isInModelGroupAgs());
    }
}
