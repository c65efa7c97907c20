package com.huawei.hinote.edit.asr;

/**
 * util class for asr
 *
 */
public class AsrHelper {
    /**
     * Private constructor blocks creating instances.
     */
    private AsrHelper(){}
}
