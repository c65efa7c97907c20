package com.huawei.hiai.asr.batchrecognize.batch;

/**
 * eventId and errorId are numeric codes; in BatchRecognizerImpl, msg is the audio uri, and
 * eventMsg holds a JSON event.
 */
public interface IBatchRecognizeListenerLocal {
    /* OnXXX是回调 */
    /**
     * event callback
     *
     * @param eventId eventId
     * @param eventMsg eventMsg
     */
    void onEvent(int eventId, String eventMsg);

    /**
     * error callback
     *
     * @param errorId errorId
     * @param msg msg
     */
    void onError(int errorId, String msg);
}
