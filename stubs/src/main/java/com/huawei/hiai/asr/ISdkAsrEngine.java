/*
 * Stand-in for com.huawei.hiai.asr.ISdkAsrEngine (HiAI speech SDK part the tree lacks): the
 * operations AsrRecognizer routes to the local or the cloud engine.
 */
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

import java.util.Optional;

public interface ISdkAsrEngine {
    int getEngineMode();

    Optional<Bundle> isFeatureSupport(Bundle bundle);

    Bundle getRegion();

    void init(Intent intent, AsrListener listener);

    void deleteUserData(Intent intent, AsrListener listener);

    void authenticate(Intent intent);

    void startListening(Intent intent);

    void startListening(Intent intent, AsrListener listener);

    void writePcm(byte[] bytes, int length);

    void writePcm(Intent intent, byte[] bytes, int length);

    void updateParams(Intent params);

    void stopListening();

    void stopListening(Intent intent);

    void cancel();

    void cancel(Intent intent);

    void setParameter(Intent intent);

    void updateLexicon(Intent intent);

    void destroy();
}
