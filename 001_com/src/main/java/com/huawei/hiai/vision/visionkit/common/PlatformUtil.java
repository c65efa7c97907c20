package com.huawei.hiai.vision.visionkit.common;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class PlatformUtil {
    private PlatformUtil() {
    }

    /**
     * Is it Oversea
     *
     * @return boolean
     */
    public static boolean isOversea() {
        // Always reports not oversea.
        return false;
    }
}
