/*
 * Reports the hardware name from Build.HARDWARE, which is fixed for the device.
 */
package com.huawei.agconnect.common.api;

import android.os.Build;

/**
 * The device's chip, as the build names it.
 */
public class CPUModelUtil {
    public static String getCpuModel() {
        return Build.HARDWARE;
    }
}
