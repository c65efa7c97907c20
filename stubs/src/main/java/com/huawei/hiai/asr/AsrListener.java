/*
 * Stand-in for com.huawei.hiai.asr.AsrListener (HiAI speech SDK part the tree lacks): what a
 * recognition engine tells its client.
 */
package com.huawei.hiai.asr;

import android.os.Bundle;

public interface AsrListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onError(int error);

    void onError(int error, Bundle bundle);

    void onEvent(int eventType, Bundle bundle);

    void onBufferReceived(byte[] buffer);

    void onSubText(Bundle bundle);

    void onInit(Bundle bundle);

    void onLexiconUpdated(String lexicon, int code);

    void onPartialResults(Bundle partialResults);

    void onResults(Bundle results);

    default void onUpdateParams(Bundle bundle) {
    }

    void onRmsChanged(float rmsdB);

    void onServiceConnected();

    void onServiceDisconnected();

    void onEnd();

    void onRecordStart();

    void onRecordEnd();

    default void onAuthenticate(Bundle bundle) {
    }

    default void onDeleteUserData(Bundle bundle) {
    }
}
