package com.huawei.hiai.asr.batchrecognize.net;

/**
 * Holds path constants only; the private constructor blocks instances.
 */
public class ApiEndPoints {
    /**
     * Path of the non-real-time recognition api.
     */
    public static final String API_NON_REAL_TIME = "/hivoice/v3/text";

    private ApiEndPoints() {
    }
}
