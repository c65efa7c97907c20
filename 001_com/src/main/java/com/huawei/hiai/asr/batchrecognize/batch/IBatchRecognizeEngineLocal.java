/*
 * Lifecycle contract for a local batch recognition engine: init with a listener, start, cancel,
 * fetch results, destroy.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Intent;

public interface IBatchRecognizeEngineLocal {
    void init(Intent args, IBatchRecognizeListenerLocal listener);

    void startListening(Intent args);

    void cancelListening(Intent args);

    void getResult(Intent args);

    void destroy();
}
