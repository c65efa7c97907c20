package com.huawei.hiai.asr.batchrecognize;

/**
 * Callback for batch recognition clients; BatchRecognizer's InternalListener forwards service
 * events here.
 */
public interface BatchRecognizeListener {
    /**
     * Success callback
     * @param eventType event type
     * @param params callback event data
     */
    void onEvent(int eventType, String params);

    /**
     * error
     * @param errorCode errorCode
     * @param errorMessage errorMessage
     */
    void onError(int errorCode, String errorMessage);
}
